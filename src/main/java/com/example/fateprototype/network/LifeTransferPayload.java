/*
 * A client-to-server signal with no data that asks for a life transfer. The record has no fields,
 * so its unit codec writes no bytes and decoding returns INSTANCE. ModNetwork matches it by TYPE
 * to ServantLifeTransfer.tryTransfer.
 */
package com.example.fateprototype.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LifeTransferPayload() implements CustomPacketPayload {
    public static final LifeTransferPayload INSTANCE = new LifeTransferPayload();
    public static final Type<LifeTransferPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fateprototype", "life_transfer"));
    public static final StreamCodec<FriendlyByteBuf, LifeTransferPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<LifeTransferPayload> type() {
        return TYPE;
    }
}
