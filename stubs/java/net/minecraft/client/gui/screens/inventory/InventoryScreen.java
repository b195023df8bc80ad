/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /** The host renders the entity model here; this stand-in draws a blank figure where it would stand. */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        int cx = (x1 + x2) / 2, bottom = (y1 + y2) / 2 + scale / 2;
        graphics.fill(cx - scale / 6, bottom - scale, cx + scale / 6, bottom, 0x40FFFFFF);
    }
}
