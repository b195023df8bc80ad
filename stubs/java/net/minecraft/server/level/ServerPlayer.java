/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A player as the server sees them; the connection is set when they join. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    /** The line above the hotbar, which the host prints as one line. */
    public void sendOverlayMessage(Component message) {
        System.out.println("[server] overlay to " + getGameProfile().name() + ": " + message.getString());
    }

    @Override
    public void closeContainer() {
        System.out.println("[server] " + getGameProfile().name() + "'s menu closed");
        super.closeContainer();
    }
}
