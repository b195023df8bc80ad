package com.gartaren.villagercheckers.client;

import com.gartaren.villagercheckers.client.gui.CheckersScreen;
import com.gartaren.villagercheckers.client.gui.ClientCheckersGame;
import com.gartaren.villagercheckers.net.CheckersChallengeC2S;
import com.gartaren.villagercheckers.net.CheckersOpenS2C;
import com.gartaren.villagercheckers.net.CheckersStateS2C;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;

/**
 * Client-side wiring:
 *
 * <ul>
 *   <li>The S2C receivers open / advance the checkers screen. The state receiver only forwards
 *       a state to the open screen when its {@code gameId} matches.</li>
 *   <li>{@link ScreenEvents#AFTER_INIT} adds a "Play checkers" button to vanilla's merchant
 *       screen through Fabric's {@code Screens} helper.</li>
 * </ul>
 */
public class VillagerCheckersClient implements ClientModInitializer {
    /** {@code MerchantScreen} background size. */
    private static final int MERCHANT_GUI_WIDTH = 276;
    private static final int MERCHANT_GUI_HEIGHT = 166;
    private static final int BUTTON_W = 70;
    private static final int BUTTON_H = 20;
    /** Vertical step per widget already placed in the button's column. */
    private static final int STACK_STEP = 22;
    private static final int LABEL_PADDING = 10;

    @Override
    public void onInitializeClient() {
        // A new game replaces whatever screen is open, including the merchant screen.
        ClientPlayNetworking.registerGlobalReceiver(CheckersOpenS2C.TYPE,
                (payload, context) -> Minecraft.getInstance().gui.setScreen(
                        new CheckersScreen(new ClientCheckersGame(payload))));

        ClientPlayNetworking.registerGlobalReceiver(CheckersStateS2C.TYPE,
                (payload, context) -> {
                    // States for any other game or screen are dropped.
                    Screen current = Minecraft.getInstance().gui.screen();
                    // Guard by gameId only; instanceof already implies non-null.
                    if (current instanceof CheckersScreen checkers
                            && checkers.gameId() == payload.gameId()) {
                        checkers.onServerState(payload);
                    }
                });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof MerchantScreen)) {
                return;
            }
            Component label = Component.translatable("villagercheckers.play");
            // Sit just right of the trade GUI, below widgets already placed in that column.
            int guiRight = (scaledWidth + MERCHANT_GUI_WIDTH) / 2;
            int x = guiRight + 4;
            // The button is at least 70 px wide, or wider to fit the translated label plus 10 px
            // of padding.
            int width = Math.max(BUTTON_W, client.font.width(label) + LABEL_PADDING);
            // Shrink the button to the space left before a 2-px right margin, but never below 70
            // px. On a narrow screen it can therefore run past the edge.
            width = Math.min(width, Math.max(BUTTON_W, scaledWidth - x - 2));
            int guiTop = (scaledHeight - MERCHANT_GUI_HEIGHT) / 2;
            // Each widget already overlapping this column pushes the button down by one 22-px
            // step.
            int y = guiTop + STACK_STEP * occupiedRows(screen, x, width);
            // Keep the button on screen even when many other mods have stacked rows.
            y = Math.min(y, scaledHeight - BUTTON_H - 2);

            // The button goes into the screen's widget list, so it is cleared and added again on
            // every re-init of the merchant screen.
            Screens.getWidgets(screen).add(
                    Button.builder(label, button -> ClientPlayNetworking.send(new CheckersChallengeC2S()))
                            .bounds(x, y, width, BUTTON_H)
                            .build());
        });
    }

    /** Number of widgets already placed in the right-hand column the button is about to occupy. */
    private static int occupiedRows(Screen screen, int x, int width) {
        int count = 0;
        for (AbstractWidget widget : Screens.getWidgets(screen)) {
            // Only horizontal overlap with the button's span counts. A widget's y position is
            // ignored, so anywhere in the column counts as one row.
            if (widget.getX() + widget.getWidth() > x && widget.getX() < x + width) {
                count++;
            }
        }
        return count;
    }
}
