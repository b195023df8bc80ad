/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The link between one client and the server, in process: a payload is encoded to bytes with the
 * codec registered for its direction, queued, and decoded on the other side's next tick or frame,
 * in order. Each delivered payload is printed, and kept in the side's delivered list.
 */
public final class Connection {
    private final Queue<byte[]> toServer = new ConcurrentLinkedQueue<>();
    private final Queue<byte[]> toClient = new ConcurrentLinkedQueue<>();
    public final List<CustomPacketPayload> deliveredToServer = new ArrayList<>();
    public final List<CustomPacketPayload> deliveredToClient = new ArrayList<>();

    public void sendToServer(CustomPacketPayload payload) {
        toServer.add(encode(PayloadTypeRegistry.serverboundPlay(), payload));
    }

    public void sendToClient(CustomPacketPayload payload) {
        toClient.add(encode(PayloadTypeRegistry.clientboundPlay(), payload));
    }

    /** Delivers what the client sent, on the server's tick. */
    public void receiveOnServer(Consumer<CustomPacketPayload> handler) {
        deliver(toServer, PayloadTypeRegistry.serverboundPlay(), "C2S", deliveredToServer, handler);
    }

    /** Delivers what the server sent, on the client's frame. */
    public void receiveOnClient(Consumer<CustomPacketPayload> handler) {
        deliver(toClient, PayloadTypeRegistry.clientboundPlay(), "S2C", deliveredToClient, handler);
    }

    private static byte[] encode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registry.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    private static void deliver(Queue<byte[]> queue, PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
            String direction, List<CustomPacketPayload> delivered, Consumer<CustomPacketPayload> handler) {
        byte[] bytes;
        while ((bytes = queue.poll()) != null) {
            CustomPacketPayload payload = registry.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
            System.out.println("[net] " + direction + " " + payload);
            delivered.add(payload);
            handler.accept(payload);
        }
    }
}
