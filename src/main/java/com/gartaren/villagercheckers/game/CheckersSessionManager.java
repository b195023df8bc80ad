/*
 * Keeps every live checkers match on the server, indexed both by player and by villager, so a
 * villager hosts at most one game and a player holds at most one. A player's move is matched
 * against the server's own legal moves, applied and echoed back as state, and then a copy of the
 * board goes to one background thread that searches for the villager's reply. Finished searches
 * wait in a concurrent queue that tick drains on the server thread, skipping any whose game id or
 * move count no longer match. Every 20 ticks, tick also checks that each player is online and that
 * the villager is alive and within range. endSession raises the session's stop flag so a search
 * still running drops its result.
 */
package com.gartaren.villagercheckers.game;

import com.gartaren.villagercheckers.VillagerCheckers;
import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.GameStatus;
import com.gartaren.villagercheckers.checkers.Move;
import com.gartaren.villagercheckers.checkers.engine.Engine;
import com.gartaren.villagercheckers.mixin.MerchantMenuAccessor;
import com.gartaren.villagercheckers.net.CheckersMoveC2S;
import com.gartaren.villagercheckers.net.CheckersOpenS2C;
import com.gartaren.villagercheckers.net.CheckersOutcome;
import com.gartaren.villagercheckers.net.CheckersStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;

/**
 * Owns all live games on the server side. A single-thread executor runs the
 * searches so the server tick never blocks on the engine.
 */
public final class CheckersSessionManager {

	public static final CheckersSessionManager INSTANCE = new CheckersSessionManager();

	/**
	 * These are squared so they compare directly with distanceToSqr: 8 blocks to start a game, and
	 * 16 blocks before a running game is abandoned.
	 */
	private static final double START_DISTANCE_SQ = 8.0 * 8.0;
	private static final double ABANDON_DISTANCE_SQ = 16.0 * 16.0;
	private static final int VALIDATE_EVERY_TICKS = 20;
	/** Floor on the artificial "thinking" pause. */
	private static final int MIN_THINK_MS = 300;
	/** Extra random pause on top of the floor, so AI moves arrive at varied intervals. */
	private static final int EXTRA_THINK_MS = 1200;

	/**
	 * expectedMovesMade is the session's move count when the search began; tick drops the reply if
	 * the board has changed since.
	 */
	private record PendingAiMove(UUID playerId, int gameId, int expectedMovesMade, Move move) {}

	/**
	 * Both maps hold the same session object and must stay paired; endSession removes it from
	 * both.
	 */
	private final Map<UUID, CheckersSession> byPlayer = new HashMap<>();
	private final Map<UUID, CheckersSession> byVillager = new HashMap<>();
	/**
	 * The engine thread adds to this queue, and only tick removes from it, on the server thread.
	 */
	private final ConcurrentLinkedQueue<PendingAiMove> completedSearches = new ConcurrentLinkedQueue<>();
	private final AtomicInteger nextGameId = new AtomicInteger(1);
	/**
	 * Created lazily by executor(); shutdown resets it to null so a later search builds a fresh
	 * one.
	 */
	private ExecutorService engineExecutor;
	private int tickCounter;

	private CheckersSessionManager() {}

	// ---- entry points (always on the server thread) ----

	public void startGame(ServerPlayer player) {
		if (!(player.containerMenu instanceof MerchantMenu menu)) return;
		MerchantMenuAccessor accessor = (MerchantMenuAccessor) menu;
		if (!(accessor.villagercheckers$getTrader() instanceof Villager villager)) return;
		if (!villager.isAlive() || villager.distanceToSqr(player) > START_DISTANCE_SQ) return;

		// The busy check comes before the player's own old game is ended, so a refused start
		// leaves that game running.
		if (byVillager.containsKey(villager.getUUID())) {
			player.sendOverlayMessage(Component.translatable("villagercheckers.busy"));
			return;
		}
		// A null announce sends the client nothing, and endSession returns at once if there is no
		// old game.
		endSession(byPlayer.get(player.getUUID()), null); // drop any stale game for this player

		int level = villager.getVillagerData().level();
		CheckersSession session = new CheckersSession(nextGameId.getAndIncrement(), player.getUUID(), villager, level);
		byPlayer.put(player.getUUID(), session);
		byVillager.put(villager.getUUID(), session);

		player.closeContainer();
		// The client builds its board from this FEN and the compels flag, so both sides start from
		// the same position and rule.
		ServerPlayNetworking.send(player, new CheckersOpenS2C(session.gameId,
				villager.getDisplayName().getString(), level, session.board.toFen(), villager.getId(), session.board.captureRule().compels()));
		VillagerCheckers.LOGGER.debug("checkers game {} started: {} vs villager level {}", session.gameId,
				player.getGameProfile().name(), level);
	}

	public void handleMove(ServerPlayer player, CheckersMoveC2S payload) {
		CheckersSession session = byPlayer.get(player.getUUID());
		// Ignores the request if there is no game, if the game id is different (a packet from an
		// earlier game), or if a villager reply is pending or White is to move.
		if (session == null || session.gameId != payload.gameId() || !session.isPlayersTurn()) return;

		Move move = findLegalMove(session.board, payload.path());
		if (move == null) return; // illegal / malformed request: ignore silently

		applyMove(session, move);
		CheckersOutcome outcome = currentOutcome(session.board);
		sendState(player, session, move, outcome);

		// If the player's move ends the game, no search is scheduled.
		if (outcome.isOver()) {
			villagerReaction(session, outcome);
			endSession(session, null);
		} else {
			scheduleAiMove(session);
		}
	}

	public void handleResign(ServerPlayer player, int gameId) {
		CheckersSession session = byPlayer.get(player.getUUID());
		if (session == null || session.gameId != gameId) return;
		// The reaction plays before endSession, and the non-null announce makes endSession send
		// the resignation to the client.
		villagerReaction(session, CheckersOutcome.PLAYER_RESIGNED);
		endSession(session, CheckersOutcome.PLAYER_RESIGNED);
	}

	public void onDisconnect(ServerPlayer player) {
		endSession(byPlayer.get(player.getUUID()), null);
	}

	/** Server-tick maintenance: apply finished AI moves and enforce proximity. */
	public void tick(MinecraftServer server) {
		PendingAiMove ready;
		while ((ready = completedSearches.poll()) != null) {
			CheckersSession session = byPlayer.get(ready.playerId());
			if (session == null || session.gameId != ready.gameId()
					|| session.movesMade != ready.expectedMovesMade()) continue; // stale search
			// Clearing this before applying the reply lets isPlayersTurn become true once the move
			// hands the turn back to Red.
			session.aiThinking = false;
			ServerPlayer player = server.getPlayerList().getPlayer(ready.playerId());
			// A missing player or a null engine result voids the game quietly, because a null
			// announce sends no message.
			if (player == null || ready.move() == null) {
				endSession(session, null); // player gone or no move found: void the game
				continue;
			}
			applyMove(session, ready.move());
			CheckersOutcome outcome = currentOutcome(session.board);
			sendState(player, session, ready.move(), outcome);
			if (outcome.isOver()) {
				villagerReaction(session, outcome);
				endSession(session, null);
			}
		}

		// The pre-increment makes the proximity pass run on ticks 20, 40, 60 and so on.
		if (++tickCounter % VALIDATE_EVERY_TICKS != 0) return;
		// This iterates over a copy, because endSession removes entries from byPlayer inside the
		// loop.
		for (CheckersSession session : byPlayer.values().toArray(new CheckersSession[0])) {
			ServerPlayer player = server.getPlayerList().getPlayer(session.playerId);
			if (player == null) {
				endSession(session, null);
				continue;
			}
			boolean gone = !session.villager.isAlive() || session.villager.isRemoved()
					|| session.villager.distanceToSqr(player) > ABANDON_DISTANCE_SQ;
			if (gone) {
				// The abandon notice goes out here, so endSession is passed null to avoid sending
				// a second message.
				notifyEnd(player, session, CheckersOutcome.ABANDONED);
				endSession(session, null);
			}
		}
	}

	public void shutdown() {
		// Stop flags are raised before the maps are cleared, so queued or sleeping searches
		// discard their results.
		for (CheckersSession session : byPlayer.values()) session.stop.set(true);
		byPlayer.clear();
		byVillager.clear();
		completedSearches.clear();
		if (engineExecutor != null) {
			// shutdownNow interrupts a sleeping worker, and the InterruptedException branch then
			// returns without queuing anything.
			engineExecutor.shutdownNow();
			engineExecutor = null;
		}
	}

	// ---- internals ----

	private void scheduleAiMove(CheckersSession session) {
		session.aiThinking = true;
		// The search works on a copy, so later changes to the live board cannot disturb it, and
		// expectedMovesMade records which position it answered.
		Board snapshot = session.board.copy();
		int expectedMovesMade = session.movesMade;
		executor().submit(() -> {
			// Run the search, then pad the reply out to a randomised "thinking"
			// duration so it lands at a natural interval instead of instantly.
			long started = System.nanoTime();
			Move found = Engine.findMove(snapshot, session.profile, session.random, session.stop::get);
			// nextInt(1200) gives 0 to 1199, so the target is 300 to 1499 ms; for example, a 200
			// ms search with a 900 ms target sleeps 700 ms.
			long targetMs = MIN_THINK_MS + session.random.nextInt(EXTRA_THINK_MS);
			long elapsedMs = (System.nanoTime() - started) / 1_000_000L;
			if (elapsedMs < targetMs && !session.stop.get()) {
				try {
					Thread.sleep(targetMs - elapsedMs);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			// The flag is checked again after the pause, because the game may have ended while
			// this thread slept.
			if (session.stop.get()) return; // game ended or shutting down: discard
			completedSearches.add(new PendingAiMove(session.playerId, session.gameId, expectedMovesMade, found));
		});
	}

	private void applyMove(CheckersSession session, Move move) {
		session.board.makeMove(move);
		// This increment is what makes searches queued against the previous position stale.
		session.movesMade++;
	}

	private void sendState(ServerPlayer player, CheckersSession session, Move lastMove, CheckersOutcome outcome) {
		// The client's playerToMove flag is derived from the side to move after this move.
		ServerPlayNetworking.send(player, new CheckersStateS2C(session.gameId, session.board.toFen(),
				pathOf(lastMove), outcome.ordinal(), session.board.sideToMove() == Board.RED));
	}

	private void notifyEnd(ServerPlayer player, CheckersSession session, CheckersOutcome outcome) {
		ServerPlayNetworking.send(player, new CheckersStateS2C(session.gameId, session.board.toFen(),
				List.of(), outcome.ordinal(), false));
	}

	private void endSession(CheckersSession session, CheckersOutcome announce) {
		if (session == null) return;
		session.stop.set(true);
		byPlayer.remove(session.playerId);
		byVillager.remove(session.villager.getUUID());
		if (announce != null) {
			// The player is looked up through the villager's server; if there is no server,
			// nothing is sent.
			ServerPlayer player = session.villager.level().getServer() != null
					? session.villager.level().getServer().getPlayerList().getPlayer(session.playerId) : null;
			if (player != null) notifyEnd(player, session, announce);
		}
	}

	/** Plays the villager's sound reaction to the game's outcome. */
	private static void villagerReaction(CheckersSession session, CheckersOutcome outcome) {
		if (!session.villager.isAlive()) return;
		// Any outcome not listed plays no sound.
		switch (outcome) {
			case PLAYER_WON -> session.villager.playSound(SoundEvents.VILLAGER_NO);
			case VILLAGER_WON, PLAYER_RESIGNED -> session.villager.playSound(SoundEvents.VILLAGER_CELEBRATE);
			case DRAW_FORTY_MOVE, DRAW_REPETITION -> session.villager.playSound(SoundEvents.VILLAGER_YES);
			default -> {}
		}
	}

	private static List<Integer> pathOf(Move move) {
		List<Integer> path = new ArrayList<>(move.path().length);
		for (int sq : move.path()) path.add(sq);
		return path;
	}

	/** Match the client's path against the server's own generated legal moves (never trust the client). */
	private static Move findLegalMove(Board board, List<Integer> requestedPath) {
		// Paths shorter than two squares are rejected before the legal moves are generated.
		if (requestedPath.size() < 2) return null;
		for (Move candidate : board.legalMoves()) {
			int[] path = candidate.path();
			if (path.length != requestedPath.size()) continue;
			boolean same = true;
			for (int i = 0; i < path.length; i++) {
				if (path[i] != requestedPath.get(i)) { same = false; break; }
			}
			if (same) return candidate;
		}
		return null;
	}

	private static CheckersOutcome currentOutcome(Board board) {
		// Red maps to the player and White to the villager, matching the side test in
		// isPlayersTurn.
		return switch (board.status()) {
			case ONGOING -> CheckersOutcome.ONGOING;
			case WIN_RED -> CheckersOutcome.PLAYER_WON;
			case WIN_WHITE -> CheckersOutcome.VILLAGER_WON;
			case DRAW_FORTY_MOVE -> CheckersOutcome.DRAW_FORTY_MOVE;
			case DRAW_REPETITION -> CheckersOutcome.DRAW_REPETITION;
		};
	}

	private ExecutorService executor() {
		if (engineExecutor == null) {
			// With one thread, searches run one at a time in submission order, and the daemon flag
			// keeps a worker from holding the JVM open.
			engineExecutor = Executors.newSingleThreadExecutor(runnable -> {
				Thread thread = new Thread(runnable, "villagercheckers-engine");
				thread.setDaemon(true);
				return thread;
			});
		}
		return engineExecutor;
	}
}
