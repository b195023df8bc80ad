package com.gartaren.villagercheckers.game;

import com.gartaren.villagercheckers.CheckersConfig;
import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.engine.DifficultyProfile;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.npc.villager.Villager;

/** Authoritative server-side match state. */
final class CheckersSession {
	final int gameId;
	final UUID playerId;
	final Villager villager;
	final Board board = Board.startpos(CheckersConfig.captureRule());
	final DifficultyProfile profile;
	/** Fresh per game; used by the engine search and the thinking pause. */
	final Random random = new Random();
	/**
	 * Set when the game ends or the server shuts down; the engine search and the thinking pause
	 * both poll it.
	 */
	final AtomicBoolean stop = new AtomicBoolean();

	/**
	 * Counts moves applied so a finished search can be matched to the position it searched.
	 */
	int movesMade;
	boolean aiThinking;

	CheckersSession(int gameId, UUID playerId, Villager villager, int villagerLevel) {
		this.gameId = gameId;
		this.playerId = playerId;
		this.villager = villager;
		this.profile = DifficultyProfile.forVillagerLevel(villagerLevel);
	}

	boolean isPlayersTurn() {
		// Red is the player; a pending villager reply also blocks the player.
		return !aiThinking && board.sideToMove() == Board.RED;
	}
}
