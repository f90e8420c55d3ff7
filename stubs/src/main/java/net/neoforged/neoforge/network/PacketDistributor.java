// Stand-in for NeoForge 21.1 (not the real class).
package net.neoforged.neoforge.network;

import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    // The host's one client sends as its player's server-side twin.
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.receiver(true, payload).accept(payload, Minecraft.getInstance().player.serverPlayer());
    }

    // Only the host's one client receives, and only what is sent to its own player.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        BiConsumer<CustomPacketPayload, Player> receiver = PayloadRegistrar.receiver(false, payload);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.serverPlayer() == player) {
            receiver.accept(payload, local);
        }
    }

    public static void sendToPlayersNear(
            ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) {
                sendToPlayer(player, payload);
            }
        }
    }
}
