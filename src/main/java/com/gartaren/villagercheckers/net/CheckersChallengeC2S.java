/*
 * Fieldless client request for the server to start a checkers game against a villager.
 */
package com.gartaren.villagercheckers.net;

import com.gartaren.villagercheckers.VillagerCheckers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Player → server: the player challenges a villager to a game. */
public record CheckersChallengeC2S() implements CustomPacketPayload {
    public static final Type<CheckersChallengeC2S> TYPE =
            new Type<>(VillagerCheckers.id("challenge"));

    /**
     * The unit codec writes zero bytes and decodes to this one shared instance, which works only
     * because the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CheckersChallengeC2S> CODEC =
            StreamCodec.unit(new CheckersChallengeC2S());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
