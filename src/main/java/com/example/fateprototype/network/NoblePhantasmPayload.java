/*
 * A client-to-server request, with no data, to fire the bound servant's noble phantasm. Its unit
 * codec sends no bytes and decodes to INSTANCE. ModNetwork passes it to ServantNoblePhantasms.use
 * only when the sender has a loaded bound servant.
 */
package com.example.fateprototype.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record NoblePhantasmPayload() implements CustomPacketPayload {
    public static final NoblePhantasmPayload INSTANCE = new NoblePhantasmPayload();
    public static final Type<NoblePhantasmPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fateprototype", "noble_phantasm"));
    public static final StreamCodec<FriendlyByteBuf, NoblePhantasmPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<NoblePhantasmPayload> type() {
        return TYPE;
    }
}
