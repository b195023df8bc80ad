/* Stand-in for Fabric API, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The codec of each payload type, one registry a direction. On the wire a payload is its type's
 * id, then what its codec writes.
 */
public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();

    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("payload type " + type.id() + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    public void encode(B buf, CustomPacketPayload payload) {
        var codec = (StreamCodec<? super B, CustomPacketPayload>) codecOf(payload.type().id());
        ByteBufCodecs.STRING_UTF8.encode(buf, payload.type().id().toString());
        codec.encode(buf, payload);
    }

    public CustomPacketPayload decode(B buf) {
        Identifier id = Identifier.parse(ByteBufCodecs.STRING_UTF8.decode(buf));
        return codecOf(id).decode(buf);
    }

    private StreamCodec<? super B, ? extends CustomPacketPayload> codecOf(Identifier id) {
        var codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("payload type " + id + " is not registered for this direction");
        }
        return codec;
    }
}
