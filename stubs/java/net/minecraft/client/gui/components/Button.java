/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A button that runs its action on a left click inside its bounds. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event) {
        // This stub presses the button on any left click inside its bounds and plays no sound,
        // unlike Minecraft, which ignores inactive or hidden buttons and plays the click sound
        // when one is pressed.
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        graphics.fill(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
        graphics.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1,
                isMouseOver(mouseX, mouseY) ? 0xFF8080A0 : 0xFF6F6F6F);
        var font = Minecraft.getInstance().font;
        graphics.centeredText(font, getMessage(), x + getWidth() / 2, y + (getHeight() - 8) / 2, 0xFFFFFFFF);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
