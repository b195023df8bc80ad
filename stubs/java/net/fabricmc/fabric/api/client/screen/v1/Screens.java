/* Stand-in for Fabric API, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    /** The screen's own widget list: what is added here is drawn and clicked with the rest. */
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return screen.widgets();
    }
}
