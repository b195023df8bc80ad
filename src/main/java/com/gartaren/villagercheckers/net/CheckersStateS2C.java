/*
 * Server update with the current position string, the squares of the latest move, a numeric status
 * id and whether the player moves next.
 */
package com.gartaren.villagercheckers.net;

import com.gartaren.villagercheckers.VillagerCheckers;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the current game state. */
public record CheckersStateS2C(int gameId, String fen, List<Integer> lastPath,
                               int outcomeId, boolean playerToMove) implements CustomPacketPayload {
    public static final Type<CheckersStateS2C> TYPE =
            new Type<>(VillagerCheckers.id("state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CheckersStateS2C> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CheckersStateS2C::gameId,
                    ByteBufCodecs.STRING_UTF8, CheckersStateS2C::fen,
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16)), CheckersStateS2C::lastPath,
                    ByteBufCodecs.VAR_INT, CheckersStateS2C::outcomeId,
                    ByteBufCodecs.BOOL, CheckersStateS2C::playerToMove,
                    CheckersStateS2C::new
            );

    /**
     * Looks the id up by position in the status enum, so 0 gives ONGOING and 2 gives VILLAGER_WON.
     * Any id outside 0 to 6, such as -1 or 7, falls back to ABANDONED instead of throwing.
     */
    public CheckersOutcome outcome() {
        return CheckersOutcome.byId(outcomeId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
