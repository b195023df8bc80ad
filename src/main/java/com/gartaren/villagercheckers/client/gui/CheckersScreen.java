/*
 * Runs one checkers game against a villager on the client, drawing from and driving the
 * ClientCheckersGame mirror it is given. Each frame advances the mirror's animation through
 * tick(), plays the sound cue it returns, then draws the board with its overlays and pieces, the
 * villager panel, the captures and move list, the status line and, once play has ended and the
 * animation has finished, the end banner. Clicks become square indices through squareAt and go to
 * the mirror's selection and hop logic. A finished move is applied locally and sent as
 * CheckersMoveC2S, and server states arrive through onServerState. init must run before drawing or
 * clicking, because it sets every layout field.
 */
package com.gartaren.villagercheckers.client.gui;

import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.Move;
import com.gartaren.villagercheckers.checkers.Sq;
import com.gartaren.villagercheckers.net.CheckersMoveC2S;
import com.gartaren.villagercheckers.net.CheckersOutcome;
import com.gartaren.villagercheckers.net.CheckersResignC2S;
import com.gartaren.villagercheckers.net.CheckersStateS2C;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The checkers screen: the board with its overlays and animated pieces, the villager panel,
 * the captures and move list, and the end banner.
 */
public class CheckersScreen extends Screen {
    /**
     * ARGB colours. Each tint has an alpha below FF, so it blends over the square beneath it;
     * SELECTED_TINT at 0x80 is roughly half opaque.
     */
    private static final int LIGHT_SQUARE = 0xFFEBD6B0;
    private static final int DARK_SQUARE = 0xFFA97A50;
    private static final int FRAME_OUTER = 0xFF3A2E20;
    private static final int FRAME_INNER = 0xFF6B573F;
    private static final int SELECTED_TINT = 0x80FFE94D;
    private static final int LAST_MOVE_TINT = 0x5FFFC83C;
    private static final int TARGET_DOT = 0xB33FA34D;
    private static final int FORCED_TINT = 0x70FF3030;
    private static final int HOVER_TINT = 0x28FFFFFF;
    private static final int CAPTURE_HINT_TINT = 0x4438C0D8;
    private static final int REFUSED_TINT = 0x90FF3030;
    private static final int PANEL = 0xE0242018;
    private static final int COORD_COLOR = 0x60FFFFFF;
    private static final int MUTED_TEXT = 0xFFB0A890;
    private static final int VILLAGER_PANEL_W = 70;
    private static final int INFO_PANEL_W = 96;
    /**
     * Square numbers are drawn only when a square is at least this many pixels wide, so small
     * boards stay uncluttered.
     */
    private static final int SQUARE_LABEL_MIN = 20;
    /**
     * How long a refused selection keeps its red flash.
     */
    private static final long REFUSED_FLASH_MS = 220;
    /**
     * Opacity of captured pieces that are still on the board once the animation has settled.
     */
    private static final float CONDEMNED_ALPHA = 0.35f;
    /** Piece rise at the jump apex, and growth there, as fractions of the square size. */
    private static final float HOP_RISE = 0.22f;
    private static final float HOP_GROWTH = 0.16f;

    /**
     * Shared mirror state: read every frame, changed by clicks, and replaced in part by server
     * pushes.
     */
    private final ClientCheckersGame game;

    /** Square edge in GUI px, computed at init from the window size. */
    private int square;
    /**
     * Top-left corner of the board, where drawn row 7 starts; set in init.
     */
    private int boardX;
    private int boardY;
    private int villagerX;
    private int infoX;
    /**
     * Null until init runs, which is why onServerState checks it first.
     */
    private Button actionButton;
    /**
     * Makes sure the end sound plays only once per screen instance.
     */
    private boolean playedEndSound;
    /**
     * A value of -1 means no square is flashing; the flash shows only while the clock is before
     * refusedUntilMs.
     */
    private int refusedSquare = -1;
    private long refusedUntilMs;

    public CheckersScreen(ClientCheckersGame game) {
        // The title carries the villager's name as its translation argument.
        super(Component.translatable("villagercheckers.title", game.villagerName));
        this.game = game;
    }

    /**
     * The state receiver compares this with the payload's gameId before it forwards a state.
     */
    public int gameId() {
        return game.gameId;
    }

    /** S2C state push: update the mirror and, if the game ended, swap the button to "Close". */
    public void onServerState(CheckersStateS2C payload) {
        // The state is applied first, so the outcome check below sees the new result.
        game.applyServerState(payload);
        if (actionButton != null && game.outcome.isOver()) {
            actionButton.setMessage(Component.translatable("villagercheckers.close"));
        }
    }

    @Override
    protected void init() {
        // Eight rows must fit in the height less 70 px for the title, status and button. For a
        // 427×240 GUI, availH = 170/8 = 21 and availW = (427-70-96-44)/8 = 27, so square =
        // clamp(21, 14, 32) = 21.
        int availH = (this.height - 70) / 8;
        int availW = (this.width - VILLAGER_PANEL_W - INFO_PANEL_W - 44) / 8;
        this.square = Math.clamp(Math.min(availH, availW), 14, 32);

        // With square 21: clusterW = 70+8+168+8+96 = 350 and clusterX = max(4, 77/2) = 38. The
        // board then starts 18 px past the villager panel at 126, and infoX = 126+168+8 = 302.
        int clusterW = VILLAGER_PANEL_W + 8 + 8 * square + 8 + INFO_PANEL_W;
        int clusterX = Math.max(4, (this.width - clusterW) / 2);
        this.villagerX = clusterX;
        this.boardX = clusterX + VILLAGER_PANEL_W + 8 + 10;
        this.infoX = boardX + 8 * square + 8;
        // clusterH = 168+48 = 216, so boardY = max(24, 12+14) = 26; the floor of 24 leaves room
        // for the title drawn 16 px above.
        int clusterH = 8 * square + 48;
        this.boardY = Math.max(24, (this.height - clusterH) / 2 + 14);

        // Rebuilt on every init, including resizes, so the label follows the current outcome. Both
        // labels call onClose, which resigns only while the game is still going.
        this.actionButton = addRenderableWidget(Button.builder(
                        Component.translatable(game.outcome.isOver()
                                ? "villagercheckers.close" : "villagercheckers.resign"),
                        b -> onClose())
                .bounds(boardX + 8 * square - 60, boardY + 8 * square + 26, 60, 16)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float a) {
        // Super draws the background and widgets; the next stratum puts everything after on top.
        super.extractRenderState(gg, mouseX, mouseY, a);
        gg.nextStratum();

        // Play any sound cue the animation produced this frame.
        playSound(game.tick());

        // Title and status.
        gg.centeredText(font, this.title, width / 2, boardY - 16, 0xFFFFFFFF);
        drawBoard(gg, mouseX, mouseY);
        drawVillagerPanel(gg, mouseX, mouseY);
        drawInfoPanel(gg);
        // The status is centred under the board, in the gap above the action button.
        gg.centeredText(font, statusLine(), boardX + 4 * square, boardY + 8 * square + 15, MUTED_TEXT);

        // Waiting for the animation to finish keeps the banner from covering the last move while
        // it is still in flight.
        if (game.outcome.isOver() && !game.animating()) {
            if (!playedEndSound) {
                playedEndSound = true;
                // Only a win gets a fanfare; any other outcome stays silent.
                if (game.outcome == CheckersOutcome.PLAYER_WON) {
                    // SimpleSoundInstance.forUI takes pitch before volume, and the ui helper
                    // passes them in that order.
                    ui(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1f, 0.9f);
                }
            }
            drawEndBanner(gg);
        }
    }

    private void drawBoard(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        // Two nested fills give a 4 px outer frame and a 2 px inner frame.
        gg.fill(boardX - 6, boardY - 6, boardX + 8 * square + 6, boardY + 8 * square + 6, FRAME_OUTER);
        gg.fill(boardX - 2, boardY - 2, boardX + 8 * square + 2, boardY + 8 * square + 2, FRAME_INNER);

        // Squares.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // A square is dark when row+col is odd, the same parity that squareAt uses to
                // accept clicks.
                boolean dark = (row + col) % 2 == 1;
                int x = cellX(col), y = cellY(row);
                gg.fill(x, y, x + square, y + square, dark ? DARK_SQUARE : LIGHT_SQUARE);
            }
        }

        // Overlays belong to the real position, so they wait out the animation.
        boolean settled = !game.animating();
        // While animating, the list overlays are empty; only the capture tint colour is chosen
        // regardless of state.
        List<Integer> hops = settled ? game.nextHops() : List.of();
        List<Integer> canCapture = settled ? game.piecesWithCaptures() : List.of();
        int captureTint = game.captureForced() ? FORCED_TINT : CAPTURE_HINT_TINT;
        List<Integer> condemned = settled ? game.condemnedSquares() : List.of();
        // The travelled path is not held back by the animation, so it shows while pieces move.
        List<Integer> travelled = game.highlightPath();
        int inHand = settled ? game.inHandSquare() : -1;
        // Hover is shown only when the player may act.
        int hovered = game.interactive() ? squareAt(mouseX, mouseY) : -1;

        for (int sq = 0; sq < 32; sq++) {
            int x = squareX(sq), y = squareY(sq);
            // The fill order sets the layering: path, capture hint, selection, hover, then the
            // refused flash on top.
            if (travelled.contains(sq)) {
                gg.fill(x, y, x + square, y + square, LAST_MOVE_TINT);
            }
            if (canCapture.contains(sq)) {
                gg.fill(x, y, x + square, y + square, captureTint);
            }
            if (sq == inHand) {
                gg.fill(x, y, x + square, y + square, SELECTED_TINT);
            }
            if (sq == hovered) {
                gg.fill(x, y, x + square, y + square, HOVER_TINT);
            }
            // The flash expires by comparing against the wall clock each frame, so nothing needs
            // to reset refusedSquare.
            if (sq == refusedSquare && System.currentTimeMillis() < refusedUntilMs) {
                gg.fill(x, y, x + square, y + square, REFUSED_TINT);
            }
            if (square >= SQUARE_LABEL_MIN) {
                gg.text(font, String.valueOf(Sq.pdn(sq)), x + 2, y + 2, COORD_COLOR);
            }
        }

        // Pieces. The airborne piece is left out here and drawn in flight afterwards.
        Board shown = game.visibleBoard();
        // -1 when no piece is in flight, hence the >= 0 check below.
        int airborne = game.airborneSquare();
        for (int sq = 0; sq < 32; sq++) {
            int piece = shown.pieceAt(sq);
            if (piece == 0 || sq == airborne) {
                continue;
            }
            // Captured pieces still on the board are drawn faded.
            float alpha = settled ? (condemned.contains(sq) ? CONDEMNED_ALPHA : 1f)
                    : game.animationAlpha(sq);
            // Nearly invisible pieces are skipped instead of being drawn at a tiny alpha.
            if (alpha <= 0.02f) {
                continue;
            }
            Discs.draw(gg, font, piece, squareX(sq), squareY(sq), square, alpha);
        }
        if (airborne >= 0) {
            // The flying piece is drawn last so it passes over the resting pieces.
            drawMovingPiece(gg, shown.pieceAt(airborne));
        }

        // Legal next-hop targets, shown as dots.
        for (int hop : hops) {
            // Dot size is at least 3. With square 21 the dot is 5 and spans cx-2 to cx+3, and
            // cx+dot-dot/2 keeps odd sizes at full width.
            int dot = Math.max(3, square / 4);
            int cx = squareX(hop) + square / 2, cy = squareY(hop) + square / 2;
            gg.fill(cx - dot / 2, cy - dot / 2, cx + dot - dot / 2, cy + dot - dot / 2, TARGET_DOT);
        }
    }

    /** The piece in flight: interpolated between its squares, raised and enlarged by the
     *  current lift, with a shadow left below it. */
    private void drawMovingPiece(GuiGraphicsExtractor gg, int piece) {
        // A piece value of 0 means the square is empty, so there is nothing to fly.
        if (piece == 0) {
            return;
        }
        int from = game.movingFrom(), to = game.movingTo();
        float t = game.movingProgress(), lift = game.movingLift();
        // Linear interpolation: with from x 126, to x 168 and t 0.5, x = 147.
        int x = Math.round(squareX(from) + (squareX(to) - squareX(from)) * t);
        int y = Math.round(squareY(from) + (squareY(to) - squareY(from)) * t);
        // The shadow is skipped for a negligible lift.
        if (lift > 0.02f) {
            // The shadow stays down at the ground while the sprite leaves it.
            Discs.shadow(gg, x, y, square, lift * 0.3f);
        }
        // With lift 1 and square 21, grow = round(3.36) = 3 and rise = round(4.62) = 5. Half of
        // grow is taken off the position, so the larger disc stays centred horizontally.
        int grow = Math.round(lift * square * HOP_GROWTH);
        int rise = Math.round(lift * square * HOP_RISE);
        Discs.draw(gg, font, piece, x - grow / 2, y - rise - grow / 2, square + grow, 1f);
    }

    private void drawVillagerPanel(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        // The panel matches the board's height.
        int right = villagerX + VILLAGER_PANEL_W, bottom = boardY + 8 * square;
        gg.fill(villagerX - 2, boardY - 2, right + 2, bottom + 2, FRAME_OUTER);
        gg.fill(villagerX, boardY, right, bottom, PANEL);
        // The villager itself, following the mouse.
        if (game.villagerEntity != null && !game.villagerEntity.isRemoved()) {
            // Scale follows the board height: 168 × 0.34 gives 57 at square 21.
            int scale = (int) (8 * square * 0.34f);
            InventoryScreen.extractEntityInInventoryFollowsMouse(gg, villagerX, boardY, right, bottom,
                    scale, 0.0625f, mouseX, mouseY, game.villagerEntity);
        }
        // Animated dots while the villager is thinking.
        if (!game.playerToMove && !game.outcome.isOver()) {
            // Cycles through 0 to 3 dots, one step every 300 ms.
            int dots = (int) ((System.currentTimeMillis() / 300) % 4);
            gg.centeredText(font, Component.translatable("villagercheckers.thinking")
                            .append(".".repeat(dots)),
                    villagerX + VILLAGER_PANEL_W / 2, bottom - 12, 0xFFFFF0A0);
        }
        gg.centeredText(font, Component.literal(game.villagerName),
                villagerX + VILLAGER_PANEL_W / 2, bottom + 4, 0xFFFFFFFF);
        // Reuses the game's merchant level keys, built from the numeric level.
        gg.centeredText(font, Component.translatable("merchant.level." + game.villagerLevel),
                villagerX + VILLAGER_PANEL_W / 2, bottom + 14, MUTED_TEXT);
    }

    private void drawInfoPanel(GuiGraphicsExtractor gg) {
        int mini = 8;
        // Captured pieces of each colour, one row each; the piece difference to the right.
        drawCaptureRow(gg, game.capturedCount(Board.WHITE), Board.WHITE, infoX, boardY, mini);
        drawCaptureRow(gg, game.capturedCount(Board.RED), Board.RED, infoX, boardY + 12, mini);
        int diff = game.pieceDiff();
        if (diff != 0) {
            // A positive difference gets a '+' and green, a negative one red; zero is not drawn.
            gg.text(font, (diff > 0 ? "+" : "") + diff, infoX + INFO_PANEL_W - 18, boardY + 1,
                    diff > 0 ? 0xFF7FD87F : 0xFFD87F7F);
        }

        int listY = boardY + 28;
        // Lines are 10 px apart below a 32 px header: (168-32)/10 = 13 lines at square 21, and
        // never fewer than 1.
        int maxLines = Math.max(1, (8 * square - 32) / 10);
        List<String> lines = moveLines();
        // Only the most recent lines that fit are shown.
        int start = Math.max(0, lines.size() - maxLines);
        for (int i = start; i < lines.size(); i++) {
            gg.text(font, lines.get(i), infoX + 2, listY + (i - start) * 10, MUTED_TEXT);
        }
    }

    private void drawCaptureRow(GuiGraphicsExtractor gg, int count, int color, int x, int y, int size) {
        // Spacing shrinks so the row stays within 72 px. For 12 captures, step = min(8, 72/12) =
        // 6, so the discs overlap.
        int step = count <= 1 ? size : Math.min(size, 72 / Math.max(1, count));
        for (int i = 0; i < count; i++) {
            // Each captured piece is drawn as a man of the row's colour.
            Discs.draw(gg, font, Board.MAN * color, x + i * step, y, size, 1f);
        }
    }

    private List<String> moveLines() {
        List<String> lines = new ArrayList<>();
        // History entries are paired into numbered lines. ["a","b","c"] becomes "1. a  b" and "2.
        // c".
        for (int i = 0; i < game.history.size(); i += 2) {
            StringBuilder sb = new StringBuilder();
            sb.append(i / 2 + 1).append(". ").append(game.history.get(i));
            if (i + 1 < game.history.size()) {
                sb.append("  ").append(game.history.get(i + 1));
            }
            lines.add(sb.toString());
        }
        return lines;
    }

    private void drawEndBanner(GuiGraphicsExtractor gg) {
        // A fresh stratum puts the dimming overlay and banner above everything drawn so far.
        gg.nextStratum();
        gg.fill(0, 0, width, height, 0x70101010);
        int cx = boardX + 4 * square, cy = boardY + 4 * square;
        gg.fill(cx - 90, cy - 26, cx + 90, cy + 26, 0xF01E1A14);
        gg.fill(cx - 90, cy - 26, cx + 90, cy - 24, FRAME_INNER);
        gg.fill(cx - 90, cy + 24, cx + 90, cy + 26, FRAME_INNER);
        gg.pose().pushMatrix();
        // Under the 2× scale, coordinates are halved, so cx/2 lands back on cx on screen.
        gg.pose().scale(2f, 2f);
        gg.centeredText(font, bannerTitle(), cx / 2, (cy - 14) / 2, 0xFFFFE080);
        gg.pose().popMatrix();
        gg.centeredText(font, Component.translatable("villagercheckers.banner.close_hint"),
                cx, cy + 8, MUTED_TEXT);
    }

    private Component bannerTitle() {
        return switch (game.outcome) {
            case PLAYER_WON -> Component.translatable("villagercheckers.banner.win");
            case VILLAGER_WON -> Component.translatable("villagercheckers.banner.loss");
            case PLAYER_RESIGNED -> Component.translatable("villagercheckers.status.resigned");
            case ABANDONED -> Component.translatable("villagercheckers.status.abandoned");
            // Any outcome not listed, including ONGOING, falls back to the draw title.
            default -> Component.translatable("villagercheckers.banner.draw");
        };
    }

    private Component statusLine() {
        // Once the game has ended, the banner replaces the status line.
        if (game.outcome != CheckersOutcome.ONGOING) {
            return Component.empty();
        }
        // The villager's move animation is checked before its thinking state, so "moving" takes
        // precedence.
        if (game.villagerMoving()) {
            return Component.translatable("villagercheckers.status.moving", game.villagerName);
        }
        if (!game.playerToMove) {
            return Component.translatable("villagercheckers.status.thinking", game.villagerName);
        }
        if (game.captureForced()) {
            return Component.translatable("villagercheckers.status.must_capture");
        }
        return game.captureAvailable()
                ? Component.translatable("villagercheckers.status.may_capture")
                : Component.translatable("villagercheckers.status.your_move");
    }

    // ---- input ----

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so the action button is never also read as a board click.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        int x = (int) event.x(), y = (int) event.y();

        // After the game ends, any click closes the screen, but not until the animation finishes.
        // The click is consumed either way.
        if (game.outcome.isOver()) {
            if (!game.animating()) {
                onClose();
            }
            return true;
        }
        // A right click cancels a partial multi-jump or selection.
        if (event.button() == 1) {
            game.clearJump();
            return true;
        }
        if (event.button() == 0 && game.interactive()) {
            int sq = squareAt(x, y);
            // Clicks off the board or on a light square clear the jump and leave the event
            // unhandled.
            if (sq == -1) {
                game.clearJump();
                return false;
            }

            if (game.nextHops().contains(sq)) {
                // addHop returns the finished Move once the path is complete, and null while
                // further hops are still required.
                Move completed = game.addHop(sq);
                if (completed != null) {
                    send(completed);
                }
                return true;
            }

            // Clicking one of the player's own pieces tries to select it.
            if (Integer.signum(game.board.pieceAt(sq)) == Board.RED) {
                if (!game.selectPiece(sq)) {
                    refuse(sq); // selection refused: flash the square.
                }
            } else {
                // Clicking an empty square or a villager piece drops the current selection.
                game.clearJump();
            }
            return true;
        }
        return false;
    }

    private void refuse(int sq) {
        refusedSquare = sq;
        refusedUntilMs = System.currentTimeMillis() + REFUSED_FLASH_MS;
        ui(SoundEvents.NOTE_BLOCK_BASS.value(), 0.7f, 0.4f);
    }

    private void send(Move move) {
        // The move is applied locally before sending, so the board updates without waiting for the
        // server. The int[] path is boxed into the list the packet takes.
        game.applyLocalMove(move);
        List<Integer> path = new ArrayList<>(move.path().length);
        for (int p : move.path()) {
            path.add(p);
        }
        ClientPlayNetworking.send(new CheckersMoveC2S(game.gameId, path));
    }

    // ---- sound ----

    private void playSound(ClientCheckersGame.MoveSound sound) {
        switch (sound) {
            case SLIDE -> ui(SoundEvents.WOOD_PLACE, 1.4f, 0.5f);
            case JUMP -> ui(SoundEvents.WOOD_BREAK, 1.1f, 0.6f);
            // Any other cue plays nothing.
            default -> { }
        }
    }

    private void ui(SoundEvent event, float pitch, float volume) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(event, pitch, volume));
    }

    // ---- geometry helpers ----

    private int cellX(int col) {
        return boardX + col * square;
    }

    private int cellY(int row) {
        // Rows are flipped so that row 0 is drawn at the bottom.
        return boardY + (7 - row) * square;
    }

    private int squareX(int sq) {
        return cellX(Sq.col(sq));
    }

    private int squareY(int sq) {
        return cellY(Sq.row(sq));
    }

    private int squareAt(int x, int y) {
        // floorDiv makes clicks just left of or above the board negative. With plain division, x =
        // boardX-1 would give 0 and be taken as the first column.
        int col = Math.floorDiv(x - boardX, square);
        int drawnRow = Math.floorDiv(y - boardY, square);
        if (col < 0 || col > 7 || drawnRow < 0 || drawnRow > 7) {
            return -1;
        }
        int row = 7 - drawnRow;
        // Light squares have even parity and hold no pieces.
        if ((row + col) % 2 == 0) {
            return -1; // light square
        }
        // Four dark squares per row: row 2, col 5 gives 8 + 2 = 10.
        return row * 4 + (col >> 1);
    }

    @Override
    public void onClose() {
        // Leaving mid-game counts as a resignation. After the end, closing sends nothing.
        if (!game.outcome.isOver()) {
            ClientPlayNetworking.send(new CheckersResignC2S(game.gameId));
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the screen.
        return false;
    }
}
