/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The villager's trading screen: here a plain 276x166 window in the middle, with no trades. */
public class MerchantScreen extends Screen {
    private static final int WIDTH = 276;
    private static final int HEIGHT = 166;

    public MerchantScreen(Component title) {
        super(title);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = (width - WIDTH) / 2, top = (height - HEIGHT) / 2;
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, 0xFF555555);
        graphics.fill(left + 2, top + 2, left + WIDTH - 2, top + HEIGHT - 2, 0xFFC6C6C6);
        graphics.centeredText(font, title, width / 2, top + 6, 0xFF404040);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
