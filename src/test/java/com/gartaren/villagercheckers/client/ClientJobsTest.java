/*
 * Drives the client through the example host's text commands: clicks aimed at square centres,
 * packets read off the connection, and pixels of the last frame. Each test gets a fresh harness
 * with a level-1 villager. quit runs after each test, so packets the player sent still reach the
 * server before it halts.
 */
package com.gartaren.villagercheckers.client;

import static com.gartaren.villagercheckers.game.Harness.click;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartaren.villagercheckers.checkers.Fen;
import com.gartaren.villagercheckers.client.gui.CheckersScreen;
import com.gartaren.villagercheckers.game.Harness;
import com.gartaren.villagercheckers.net.CheckersMoveC2S;
import com.gartaren.villagercheckers.net.CheckersResignC2S;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The player's side of each job, through the mod as the host joins it, on a 480x270 GUI. */
class ClientJobsTest {
    private final Harness harness = new Harness();

    @AfterEach
    void quit() throws Exception {
        harness.run("quit");
    }

    private List<CheckersMoveC2S> movesSent() {
        return harness.toServer(CheckersMoveC2S.class);
    }

    @Test
    void playButtonSitsRightOfTheTradesAndStartsAGame() throws Exception {
        harness.run("trade");
        AbstractWidget play = Screens.getWidgets(harness.host.client.gui.screen()).get(0);
        // The expected bounds run from x 382 to 470 and from y 52 to 72, so Harness.CLICK_PLAY at
        // 400, 60 falls inside them.
        assertEquals(List.of(382, 52, 88, 20, "Play checkers"),
                List.of(play.getX(), play.getY(), play.getWidth(), play.getHeight(), play.getMessage().getString()));

        // The wait lets ticks carry the challenge to the server and the open packet back before
        // the screen is checked.
        harness.run(Harness.CLICK_PLAY, "wait 100");
        assertInstanceOf(CheckersScreen.class, harness.host.client.gui.screen());
    }

    @Test
    void playButtonStepsBelowWidgetsInItsColumnAndStaysOnScreen() {
        // With one widget at y 52, the button steps one 22-pixel row down to 74. With twelve
        // widgets the column reaches past the 270-pixel GUI, and the button is expected at 248,
        // with its 20-pixel height still on screen.
        for (int taken : new int[] {1, 12}) {
            harness.host.client.gui.setScreen(new MerchantScreen(Component.literal("Villager")) {
                @Override
                protected void init() {
                    for (int i = 0; i < taken; i++) {
                        // These buttons sit at x 390, in the same column as the Play button, 22
                        // apart from y 52.
                        addRenderableWidget(Button.builder(Component.literal("Other"), b -> { }).bounds(390, 52 + 22 * i, 40, 20).build());
                    }
                }
            });
            List<AbstractWidget> widgets = Screens.getWidgets(harness.host.client.gui.screen());
            // The Play button is added after the screen's own widgets, so it sits at index taken.
            assertEquals(taken == 1 ? 74 : 248, widgets.get(taken).getY());
        }
    }

    @Test
    void clicksSelectHopAndSendAndARefusedPieceBuzzes() throws Exception {
        harness.startGame();
        harness.setPosition("B:B1,9:W14,23");
        // Under the mandatory rule the man on 1 has no legal move while 9 can capture.
        String out = harness.run(click(1), click(9), click(18), "rclick 0 0", click(27), click(9), click(18), "wait 100");
        assertTrue(out.contains("[client] sound minecraft:block.note_block.bass"), out);
        assertTrue(movesSent().isEmpty());
        harness.run(click(27), "wait 100");
        // Clicks on PDN 9, 18 and 27 reach the server as internal squares 8, 17 and 26.
        assertEquals(List.of(8, 17, 26), movesSent().get(0).path());
    }

    @Test
    void theReplyIsShownAndTheEndBannerWaitsForTheAnimation() throws Exception {
        harness.startGame();
        // After 2500 ms the villager has replied, it is the player's turn again, and the frame
        // must show the reply's position square by square.
        harness.run(click(11), click(15), "wait 2500");
        assertTrue(harness.lastState().playerToMove());
        assertArrayEquals(Harness.pieces(harness.lastState().fen()), harness.drawnPieces());

        harness.setPosition("B:B9:W14");
        // Taking White's last piece wins. The click at 5,5 comes before the end banner is up, so
        // the screen must stay open; the later click, once the banner shows, closes it.
        String out = harness.run(click(9), click(18), "wait 100", "click 5 5", "wait 600");
        assertInstanceOf(CheckersScreen.class, harness.host.client.gui.screen());
        assertTrue(out.contains("ui.toast.challenge_complete"), out);
        // Pixel 5,5 lies outside the board, which starts at x 137 and y 25.
        assertTrue((harness.host.client.lastFrame().getRGB(5, 5) & 0xFF) < 0x8A, "the banner dims the screen");
        harness.run("click 5 5");
        assertNull(harness.host.client.gui.screen());
    }

    @Test
    void escapeResigns() throws Exception {
        int game = harness.startGame();
        // Escape both closes the screen and resigns, so exactly one resign for this game id is
        // expected.
        harness.run("esc", "wait 100");
        assertNull(harness.host.client.gui.screen());
        assertEquals(List.of(new CheckersResignC2S(game)), harness.toServer(CheckersResignC2S.class));
    }

    @Test
    void aFramePutsEachSidesColourOnItsSquares() throws Exception {
        harness.startGame();
        // In the start position, each square's drawn colour must match the side the FEN puts
        // there.
        assertArrayEquals(Harness.pieces(Fen.START), harness.drawnPieces());
    }
}
