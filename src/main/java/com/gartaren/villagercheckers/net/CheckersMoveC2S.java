/*
 * Client request to play a move in one game, naming in order the squares the piece passes through;
 * the codec writes the game id first and then the path.
 */
package com.gartaren.villagercheckers.net;

import com.gartaren.villagercheckers.VillagerCheckers;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Player → server: a player move by square indices. */
public record CheckersMoveC2S(int gameId, List<Integer> path) implements CustomPacketPayload {
    public static final Type<CheckersMoveC2S> TYPE =
            new Type<>(VillagerCheckers.id("move"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CheckersMoveC2S> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CheckersMoveC2S::gameId,
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16)), CheckersMoveC2S::path,
                    CheckersMoveC2S::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
