/*
 * Registers the mod's four custom payloads under version "1" and holds their handlers. Three
 * payloads carry player requests to the server: life transfer, spirit-form toggle and noble
 * phantasm. The spirit-form and noble-phantasm handlers first resolve the sender's bound servant
 * through boundServant, which sends a failure message and returns empty when there is none. The
 * fourth payload goes the other way: sendEffect builds a visual-effect payload on the server and
 * broadcasts it to players near the servant, and each client queues it onto its own thread.
 */
package com.example.fateprototype.network;

import com.example.fateprototype.client.ServantClientVisualEffects;
import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.servant.ServantLifeTransfer;
import com.example.fateprototype.servant.ability.ServantNoblePhantasms;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {
    private ModNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // The casts to ServerPlayer rely on playToServer handlers running on the server side,
        // where the sending player is a ServerPlayer.
        registrar.playToServer(LifeTransferPayload.TYPE, LifeTransferPayload.STREAM_CODEC,
                (payload, context) -> ServantLifeTransfer.tryTransfer((ServerPlayer) context.player()));
        registrar.playToServer(SpiritFormPayload.TYPE, SpiritFormPayload.STREAM_CODEC,
                (payload, context) -> toggleSpiritForm((ServerPlayer) context.player()));
        registrar.playToServer(NoblePhantasmPayload.TYPE, NoblePhantasmPayload.STREAM_CODEC, (payload, context) -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Without a loaded bound servant nothing fires, and boundServant has already told the
            // player why.
            boundServant(player).ifPresent(servant ->
                    ServantNoblePhantasms.use(player.createCommandSourceStack(), player, servant));
        });
        // Particles and client state may only be touched on the client thread.
        registrar.playToClient(ServantVisualEffectPayload.TYPE, ServantVisualEffectPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ServantClientVisualEffects.handle(payload)));
    }

    /**
     * Sends to every player within 64 blocks of the servant's current position, and the null
     * excludes no player. The class travels as its enum ordinal. The cast of the level means this
     * may only be called on the server.
     */
    public static void sendEffect(ServantEntity servant, ServantVisualEffectPayload.Effect effect, Vec3 from, Vec3 to, float intensity) {
        PacketDistributor.sendToPlayersNear(
                (ServerLevel) servant.level(),
                null,
                servant.getX(),
                servant.getY(),
                servant.getZ(),
                64.0,
                new ServantVisualEffectPayload(effect, servant.getServantClass().ordinal(),
                        from.x, from.y, from.z, to.x, to.y, to.z, intensity)
        );
    }

    private static void toggleSpiritForm(ServerPlayer player) {
        boundServant(player).ifPresent(servant -> {
            // Flips the current state, so repeated requests alternate between spirit form and
            // materialized.
            boolean next = !servant.isSpiritForm();
            servant.setSpiritForm(next);
            // As the admin command: leaving spirit form places the servant beside its master.
            if (!next) {
                servant.materializeNear(player);
            }
        });
    }

    /**
     * The sender's loaded bound servant; without one the sender gets the commands' failure.
     */
    private static Optional<ServantEntity> boundServant(ServerPlayer player) {
        Optional<ServantEntity> servant = MasterData.findBoundServant(player.serverLevel(), player);
        // The sender gets one of two messages. A recorded binding whose servant is not found in
        // the sender's level reads as not loaded, and no binding at all reads as no servant.
        if (servant.isEmpty()) {
            player.createCommandSourceStack().sendFailure(Component.translatable(MasterData.hasBoundServant(player)
                    ? "message.fateprototype.bound_servant_not_loaded"
                    : "message.fateprototype.no_servant"));
        }
        return servant;
    }
}
