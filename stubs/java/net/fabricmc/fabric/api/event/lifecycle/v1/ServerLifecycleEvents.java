/* Stand-in for Fabric API, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    /** Fired by the server when it begins to stop, while it still exists. */
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(listeners -> server -> {
        for (ServerStopping listener : listeners) {
            listener.onServerStopping(server);
        }
    });

    private ServerLifecycleEvents() {
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
