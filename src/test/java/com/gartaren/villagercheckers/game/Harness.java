package com.gartaren.villagercheckers.game;

import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.Fen;
import com.gartaren.villagercheckers.checkers.Sq;
import com.gartaren.villagercheckers.net.CheckersOpenS2C;
import com.gartaren.villagercheckers.net.CheckersStateS2C;

import example.HostExample;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/** The example host with the mod loaded, a level-1 villager, and what the tests read off it. */
public final class Harness {
    /** Where the Play checkers button lands on the 480x270 GUI. */
    public static final String CLICK_PLAY = "click 400 60";
    private static final int BOARD_X = 137;
    private static final int BOARD_Y = 25;
    private static final int SQUARE = 25;

    public final HostExample host = new HostExample(1);

    /** Runs host commands and returns what they printed. */
    public String run(String... commands) throws Exception {
        PrintStream original = System.out;
        var captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            for (String command : commands) {
                host.run(command);
            }
        } finally {
            System.setOut(original);
        }
        String out = captured.toString(StandardCharsets.UTF_8);
        original.print(out);
        return out;
    }

    public <T> List<T> toClient(Class<T> type) {
        return host.client.connection.deliveredToClient.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public <T> List<T> toServer(Class<T> type) {
        return host.client.connection.deliveredToServer.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public CheckersStateS2C lastState() {
        List<CheckersStateS2C> states = toClient(CheckersStateS2C.class);
        return states.get(states.size() - 1);
    }

    /** Opens the trades and presses Play checkers; returns the new game's id. */
    public int startGame() throws Exception {
        run("trade", CLICK_PLAY, "wait 100");
        List<CheckersOpenS2C> opened = toClient(CheckersOpenS2C.class);
        return opened.get(opened.size() - 1).gameId();
    }

    /** Puts the running game at a position, Red to move, on the server and then on the client. */
    @SuppressWarnings("unchecked")
    public void setPosition(String fen) throws Exception {
        Field byPlayer = CheckersSessionManager.class.getDeclaredField("byPlayer");
        byPlayer.setAccessible(true);
        CheckersSession session = ((Map<UUID, CheckersSession>) byPlayer.get(CheckersSessionManager.INSTANCE))
                .get(host.player.getUUID());
        Method parse = Fen.class.getDeclaredMethod("parse", String.class, Board.class);
        parse.setAccessible(true);
        parse.invoke(null, fen, session.board);
        ServerPlayNetworking.send(host.player, new CheckersStateS2C(session.gameId, fen, List.of(), 0, true));
        run("wait 60");
    }

    /** A left click on the centre of a square, by its number. */
    public static String click(int pdn) {
        int sq = Sq.ofPdn(pdn);
        return "click " + centreX(sq) + " " + centreY(sq);
    }

    private static int centreX(int sq) {
        return BOARD_X + Sq.col(sq) * SQUARE + SQUARE / 2;
    }

    private static int centreY(int sq) {
        return BOARD_Y + (7 - Sq.row(sq)) * SQUARE + SQUARE / 2;
    }

    /** 1 for a red piece, -1 for a white one, 0 for none, on each square of the last frame. */
    public int[] drawnPieces() {
        BufferedImage frame = host.client.lastFrame();
        int[] sides = new int[32];
        for (int sq = 0; sq < 32; sq++) {
            int rgb = frame.getRGB(centreX(sq), centreY(sq));
            sides[sq] = rgb == 0xFFD24B3A ? 1 : rgb == 0xFFF2E6D0 ? -1 : 0;
        }
        return sides;
    }

    /** The sides on each square of a FEN, as drawnPieces gives them. */
    public static int[] pieces(String fen) {
        Board board = Board.fromFen(fen);
        int[] sides = new int[32];
        for (int sq = 0; sq < 32; sq++) {
            sides[sq] = Integer.signum(board.pieceAt(sq));
        }
        return sides;
    }
}
