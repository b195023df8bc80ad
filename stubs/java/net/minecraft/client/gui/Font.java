/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The GUI font: a monospaced face with a 6-px advance and 9-px lines. */
public class Font {
    private static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
