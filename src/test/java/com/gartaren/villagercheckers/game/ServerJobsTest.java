/*
 * Exercises the server side of each job: payload registration per direction, challenges, move
 * checks, the villager's reply, and endings by win, resignation, distance, death and disconnect.
 * Actions arrive either as host commands or straight on the player's connection through
 * ClientPlayNetworking. Results are read from the packets and printed lines the harness collects.
 * Where a second challenger is needed, a player named Alex joins on its own Connection. Halting
 * the server after each test stops anything still running.
 */
package com.gartaren.villagercheckers.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.Fen;
import com.gartaren.villagercheckers.checkers.Move;
import com.gartaren.villagercheckers.net.CheckersChallengeC2S;
import com.gartaren.villagercheckers.net.CheckersMoveC2S;
import com.gartaren.villagercheckers.net.CheckersOpenS2C;
import com.gartaren.villagercheckers.net.CheckersOutcome;
import com.gartaren.villagercheckers.net.CheckersResignC2S;
import com.gartaren.villagercheckers.net.CheckersStateS2C;
import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MerchantMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server half of each job, through the mod as onInitialize joins it to the stand-in host. */
class ServerJobsTest {
    private final Harness harness = new Harness();

    @AfterEach
    void stopServer() {
        harness.host.server.halt();
    }

    /**
     * Puts Alex one block from the villager with the trade menu already open, then sends a
     * challenge over the given link.
     */
    private ServerPlayer secondPlayerAtTheTrades(Connection link) {
        var other = new ServerPlayer(harness.host.server.overworld(), new GameProfile(UUID.randomUUID(), "Alex"));
        harness.host.server.getPlayerList().placeNewPlayer(link, other);
        other.setPos(1, 64, 0);
        other.containerMenu = new MerchantMenu(harness.host.villager);
        link.sendToServer(new CheckersChallengeC2S());
        return other;
    }

    @Test
    void registersEachPayloadForItsDirection() {
        var link = new Connection();
        List<CustomPacketPayload> toServer = List.of(new CheckersChallengeC2S(), new CheckersMoveC2S(3, List.of(8, 17, 26)),
                new CheckersResignC2S(3));
        List<CustomPacketPayload> toClient = List.of(new CheckersOpenS2C(3, "Nitwit", 2, Fen.START, 7, false),
                new CheckersStateS2C(3, Fen.START, List.of(21, 17), 4, true));
        toServer.forEach(link::sendToServer);
        toClient.forEach(link::sendToClient);
        // Both sides receive before the delivered lists are read, as elsewhere in these tests.
        link.receiveOnServer(p -> { });
        link.receiveOnClient(p -> { });

        assertEquals(toServer, link.deliveredToServer);
        assertEquals(toClient, link.deliveredToClient);
        // A client-bound payload sent toward the server is refused with IllegalArgumentException,
        // and a move path of 17 squares with IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> link.sendToServer(new CheckersStateS2C(3, Fen.START, List.of(), 0, true)));
        assertThrows(IllegalStateException.class, () -> link.sendToServer(new CheckersMoveC2S(3, Collections.nCopies(17, 1))));
    }

    @Test
    void challengeOpensTheGameAndABusyVillagerSaysSo() throws Exception {
        harness.run("trade", Harness.CLICK_PLAY, "wait 100");

        CheckersOpenS2C open = harness.toClient(CheckersOpenS2C.class).get(0);
        // Only gameId comes from the packet itself. The rest is fixed by the harness: the name,
        // level 1, the start FEN and the villager's entity id.
        assertEquals(new CheckersOpenS2C(open.gameId(), "Villager", 1, Fen.START, harness.host.villager.getId(), true), open);
        assertFalse(harness.host.player.containerMenu instanceof MerchantMenu);

        var link = new Connection();
        secondPlayerAtTheTrades(link);
        // Alex's challenge meets a villager already in a game, so Alex gets an overlay line and no
        // open packet.
        String out = harness.run("wait 100");
        assertTrue(out.contains("[server] overlay to Alex: This villager is already playing checkers."), out);
        link.receiveOnClient(p -> { });
        assertTrue(link.deliveredToClient.isEmpty());
    }

    @Test
    void challengeIsIgnoredWithoutTradesFromAfarOrFromTheDead() throws Exception {
        // Three challenges, all ignored: one sent without the trade menu, one from 9 blocks past
        // the villager, and one after the villager is killed.
        ClientPlayNetworking.send(new CheckersChallengeC2S());
        harness.run("wait 100", "walk 9", "trade", Harness.CLICK_PLAY, "wait 100", "walk 2", "kill", "trade",
                Harness.CLICK_PLAY, "wait 100");

        assertEquals(3, harness.toServer(CheckersChallengeC2S.class).size());
        assertTrue(harness.toClient(CheckersOpenS2C.class).isEmpty());
        // The merchant screen remains because no open packet ever came.
        assertInstanceOf(MerchantScreen.class, harness.host.client.gui.screen());
    }

    @Test
    void onlyALegalMoveOnThePlayersTurnIsPlayed() throws Exception {
        // These are internal squares. 10 to 17 is not a step, a one-square path is too short, and
        // game+1 names no game. 10 to 14 (PDN 11-15) is then played, and the last move arrives on
        // the villager's turn.
        int game = harness.startGame();
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(10, 17)));
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(10)));
        ClientPlayNetworking.send(new CheckersMoveC2S(game + 1, List.of(10, 14)));
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(10, 14)));
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(9, 13)));
        harness.run("wait 100");

        // Exactly one state is expected: White to move, with the man moved from 11 to 15 and
        // lastPath holding 10, 14.
        assertEquals(List.of(new CheckersStateS2C(game, "W:B1,2,3,4,5,6,7,8,9,10,12,15:W21,22,23,24,25,26,27,28,29,30,31,32:0:1",
                List.of(10, 14), 0, false)), harness.toClient(CheckersStateS2C.class));
    }

    @Test
    void theVillagersReplyFollowsFromThePlayersMove() throws Exception {
        int game = harness.startGame();
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(10, 14)));
        harness.run("wait 2000");

        List<CheckersStateS2C> states = harness.toClient(CheckersStateS2C.class);
        assertEquals(2, states.size());
        CheckersStateS2C reply = states.get(1);
        assertTrue(reply.playerToMove());
        // The reply is checked by replaying its lastPath on the position after the player's move.
        // That path must be a legal move, and it must lead exactly to the FEN the server sent.
        Board board = Board.fromFen(states.get(0).fen());
        int[] path = reply.lastPath().stream().mapToInt(Integer::intValue).toArray();
        Move played = Arrays.stream(board.legalMoves()).filter(m -> Arrays.equals(m.path(), path)).findFirst().orElseThrow();
        board.makeMove(played);
        assertEquals(board.toFen(), reply.fen());
    }

    @Test
    void aWinningMoveEndsTheGameAndTheVillagerSaysNo() throws Exception {
        int game = harness.startGame();
        harness.setPosition("B:B9:W14");
        // Internal 8, 17 is PDN 9x18, which takes White's only piece.
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(8, 17)));
        String out = harness.run("wait 100");

        assertEquals(CheckersOutcome.PLAYER_WON, harness.lastState().outcome());
        assertTrue(out.contains("[server] sound minecraft:entity.villager.no from Villager"), out);
    }

    @Test
    void resignMakesTheVillagerCelebrateAndEndsTheSession() throws Exception {
        int game = harness.startGame();
        ClientPlayNetworking.send(new CheckersResignC2S(game));
        // The move sent after resigning must be ignored, so only the one ending state is expected.
        ClientPlayNetworking.send(new CheckersMoveC2S(game, List.of(10, 14)));
        String out = harness.run("wait 100");

        assertTrue(out.contains("[server] sound minecraft:entity.villager.celebrate from Villager"), out);
        assertEquals(1, harness.toClient(CheckersStateS2C.class).size());
        assertEquals(CheckersOutcome.PLAYER_RESIGNED, harness.lastState().outcome());
    }

    @Test
    void walkingAwayOrTheVillagersDeathAbandonsTheGame() throws Exception {
        harness.startGame();
        // Walking 17 blocks away, then 1100 ms of ticks, is expected to end the game as abandoned.
        harness.run("walk 17", "wait 1100");
        assertEquals(CheckersOutcome.ABANDONED, harness.lastState().outcome());

        // Walking back to within 2 blocks allows a new game, and the kill abandons it, for two
        // states in all.
        harness.run("walk 2");
        harness.startGame();
        harness.run("kill", "wait 1100");
        assertEquals(2, harness.toClient(CheckersStateS2C.class).size());
        assertEquals(CheckersOutcome.ABANDONED, harness.lastState().outcome());
    }

    @Test
    void disconnectFreesTheVillagerAndStopEndsTheEngine() throws Exception {
        harness.startGame();
        // Alex's challenge right after this is expected to get an open packet, so the disconnect
        // must free the villager.
        harness.host.player.connection.disconnect();
        var link = new Connection();
        ServerPlayer other = secondPlayerAtTheTrades(link);
        harness.run("wait 100");
        link.receiveOnClient(p -> { });
        assertInstanceOf(CheckersOpenS2C.class, link.deliveredToClient.get(0));

        // Alex's move starts a search on the engine thread. The halt must end that thread within
        // 50 polls of 20 ms, and Alex must have left the player list.
        link.sendToServer(new CheckersMoveC2S(((CheckersOpenS2C) link.deliveredToClient.get(0)).gameId(), List.of(10, 14)));
        harness.run("wait 100");
        assertNotNull(engineThread());
        harness.host.server.halt();
        for (int i = 0; i < 50 && engineThread() != null; i++) {
            Thread.sleep(20);
        }
        assertNull(engineThread());
        assertNull(harness.host.server.getPlayerList().getPlayer(other.getUUID()));
    }

    /**
     * Finds a live thread with the engine's name, or null when there is none.
     */
    private static Thread engineThread() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("villagercheckers-engine") && t.isAlive()).findFirst().orElse(null);
    }
}
