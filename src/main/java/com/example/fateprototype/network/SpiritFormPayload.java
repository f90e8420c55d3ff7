/*
 * A client-to-server request, with no data, that toggles the sender's servant in or out of spirit
 * form. The unit codec sends no bytes and decodes to INSTANCE. ModNetwork matches it by TYPE to
 * its toggle handler.
 */
package com.example.fateprototype.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpiritFormPayload() implements CustomPacketPayload {
    public static final SpiritFormPayload INSTANCE = new SpiritFormPayload();
    public static final Type<SpiritFormPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fateprototype", "spirit_form"));
    public static final StreamCodec<FriendlyByteBuf, SpiritFormPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<SpiritFormPayload> type() {
        return TYPE;
    }
}
