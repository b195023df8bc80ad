/*
 * Client message resigning one game, identified only by its game id.
 */
package com.gartaren.villagercheckers.net;

import com.gartaren.villagercheckers.VillagerCheckers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Player → server: the player resigns the current game. */
public record CheckersResignC2S(int gameId) implements CustomPacketPayload {
    public static final Type<CheckersResignC2S> TYPE =
            new Type<>(VillagerCheckers.id("resign"));

    /**
     * A single VarInt is the whole payload, so small ids stay short: id 5 encodes as one byte and
     * id 300 as two.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CheckersResignC2S> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CheckersResignC2S::gameId,
                    CheckersResignC2S::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
