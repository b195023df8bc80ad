/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** The game server: one level, its players, and a tick the host calls twenty times a second. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final Level overworld = new Level(this);

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Level overworld() {
        return overworld;
    }

    /** Delivers what the players sent, in order, then fires END_SERVER_TICK. */
    public void tickServer() {
        for (ServerPlayer player : playerList.getPlayers()) {
            player.connection.connection.receiveOnServer(payload -> ServerPlayNetworking.receive(player, payload));
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Fires SERVER_STOPPING, then lets the players go. */
    public void halt() {
        System.out.println("[server] stopping");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (ServerPlayer player : playerList.getPlayers()) {
            player.connection.disconnect();
        }
    }
}
