/*
 * Server message telling the client to open the board screen for a game, carrying the game id, the
 * villager's name and level, the starting position as a text string, the villager's entity id and
 * whether captures are compulsory. Both sides write and read it through the one codec below.
 */
package com.gartaren.villagercheckers.net;

import com.gartaren.villagercheckers.VillagerCheckers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: open the checkers board screen. */
public record CheckersOpenS2C(int gameId, String villagerName, int villagerLevel,
                              String fen, int villagerEntityId, boolean mandatoryCapture)
        implements CustomPacketPayload {

    public static final Type<CheckersOpenS2C> TYPE =
            new Type<>(VillagerCheckers.id("open"));

    /**
     * Fields are written and read in exactly this order, so adding or moving one means keeping the
     * constructor argument order in step with this list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CheckersOpenS2C> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CheckersOpenS2C::gameId,
                    ByteBufCodecs.STRING_UTF8, CheckersOpenS2C::villagerName,
                    ByteBufCodecs.VAR_INT, CheckersOpenS2C::villagerLevel,
                    ByteBufCodecs.STRING_UTF8, CheckersOpenS2C::fen,
                    ByteBufCodecs.VAR_INT, CheckersOpenS2C::villagerEntityId,
                    ByteBufCodecs.BOOL, CheckersOpenS2C::mandatoryCapture,
                    CheckersOpenS2C::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
