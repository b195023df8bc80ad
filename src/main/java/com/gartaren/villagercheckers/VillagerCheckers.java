/*
 * Fabric entry point that wires the mod into the server. It loads the config, then registers five
 * payload types with their codecs: three serverbound and two clientbound. The three serverbound
 * payloads are routed to the CheckersSessionManager singleton. The manager is also hooked to the
 * end of each server tick, to player disconnects and to server stopping. After startup, all game
 * control flows from these packets and events into that manager; this class holds no game state,
 * only the shared MOD_ID, LOGGER and id() helper.
 */
package com.gartaren.villagercheckers;

import com.gartaren.villagercheckers.game.CheckersSessionManager;
import com.gartaren.villagercheckers.net.CheckersChallengeC2S;
import com.gartaren.villagercheckers.net.CheckersMoveC2S;
import com.gartaren.villagercheckers.net.CheckersOpenS2C;
import com.gartaren.villagercheckers.net.CheckersResignC2S;
import com.gartaren.villagercheckers.net.CheckersStateS2C;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VillagerCheckers implements ModInitializer {
	/**
	 * Used as the identifier namespace and logger name, and by CheckersConfig for the file name
	 * villagercheckers.properties.
	 */
	public static final String MOD_ID = "villagercheckers";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// The config is loaded before any receiver or event hook exists.
		CheckersConfig.load();

		// Payloads are registered before the receivers that handle them.
		PayloadTypeRegistry.serverboundPlay().register(CheckersChallengeC2S.TYPE, CheckersChallengeC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(CheckersMoveC2S.TYPE, CheckersMoveC2S.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(CheckersResignC2S.TYPE, CheckersResignC2S.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CheckersOpenS2C.TYPE, CheckersOpenS2C.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CheckersStateS2C.TYPE, CheckersStateS2C.CODEC);

		// The challenge payload's contents are ignored; only the sending player is passed on.
		ServerPlayNetworking.registerGlobalReceiver(CheckersChallengeC2S.TYPE, (payload, context) ->
			CheckersSessionManager.INSTANCE.startGame(context.player()));

		ServerPlayNetworking.registerGlobalReceiver(CheckersMoveC2S.TYPE, (payload, context) ->
			CheckersSessionManager.INSTANCE.handleMove(context.player(), payload));

		// Only the game id is taken from the resign payload, together with the sender.
		ServerPlayNetworking.registerGlobalReceiver(CheckersResignC2S.TYPE, (payload, context) ->
			CheckersSessionManager.INSTANCE.handleResign(context.player(), payload.gameId()));

		// Sessions advance at the end of every server tick.
		ServerTickEvents.END_SERVER_TICK.register(CheckersSessionManager.INSTANCE::tick);

		// The leaving player is handed to the manager when a connection closes.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
			CheckersSessionManager.INSTANCE.onDisconnect(handler.getPlayer()));

		ServerLifecycleEvents.SERVER_STOPPING.register(server -> CheckersSessionManager.INSTANCE.shutdown());

		LOGGER.info("Villager Checkers initialized");
	}

	/**
	 * For example, id("move") gives villagercheckers:move.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
