// Stand-in for NeoForge 21.1 (not the real class).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, BiConsumer<CustomPacketPayload, Player>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, BiConsumer<CustomPacketPayload, Player>> TO_CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), receiver(type.id(), codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), receiver(type.id(), codec, handler));
        return this;
    }

    // The payload crosses the wire: encoded into a fresh buffer and decoded, every byte read, before its handler runs.
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> BiConsumer<CustomPacketPayload, Player> receiver(
            ResourceLocation id, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return (payload, player) -> {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            T decoded = codec.decode(buffer);
            if (buffer.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread");
            }
            // The context here only gives the player; NeoForge's also offers replies and
            // disconnects.
            handler.handle(decoded, () -> player);
        };
    }

    // Stand-in internal: the receiving side's handler (the server's when toServer) for this payload's type.
    public static BiConsumer<CustomPacketPayload, Player> receiver(boolean toServer, CustomPacketPayload payload) {
        BiConsumer<CustomPacketPayload, Player> receiver = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (receiver == null) {
            throw new IllegalStateException("Unknown payload type " + payload.type().id());
        }
        return receiver;
    }
}
