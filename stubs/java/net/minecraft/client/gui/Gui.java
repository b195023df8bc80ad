/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The GUI, in scaled pixels, and the screen open on it. */
public class Gui {
    private final Minecraft minecraft;
    public int width = 480;
    public int height = 270;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Replaces the open screen; a new one is sized and initialised, then AFTER_INIT fires. */
    public void setScreen(Screen next) {
        if (screen != null) {
            System.out.println("[client] screen closed: " + screen.getClass().getSimpleName());
        }
        screen = next;
        if (next != null) {
            next.init(minecraft, width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, next, width, height);
            System.out.println("[client] screen opened: " + next.getClass().getSimpleName() + " \"" + next.getTitle().getString() + "\"");
        }
    }
}
