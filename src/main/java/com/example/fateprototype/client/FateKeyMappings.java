/*
 * Registers the three mod key bindings and turns key input into server requests on each client
 * tick. Spirit form and noble phantasm send one packet per queued press. Life transfer sends
 * packets only while its key is held, and a static tick counter limits how often they go out. All
 * input handling stops, and the counter resets, when no player or level is loaded or when any
 * screen is open.
 */
package com.example.fateprototype.client;

import com.example.fateprototype.FatePrototype;
import com.example.fateprototype.network.LifeTransferPayload;
import com.example.fateprototype.network.NoblePhantasmPayload;
import com.example.fateprototype.network.SpiritFormPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = FatePrototype.MODID, value = Dist.CLIENT)
public final class FateKeyMappings {
    public static final KeyMapping LIFE_TRANSFER = new KeyMapping(
            "key.fateprototype.life_transfer",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.fateprototype"
    );
    public static final KeyMapping SPIRIT_FORM = new KeyMapping(
            "key.fateprototype.spirit_form",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.fateprototype"
    );
    public static final KeyMapping NOBLE_PHANTASM = new KeyMapping(
            "key.fateprototype.noble_phantasm",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N,
            "key.categories.fateprototype"
    );

    /**
     * With this interval a held key sends on the first tick and then once every 6 ticks, since the
     * countdown runs 5 to 0 before the next send.
     */
    private static final int TRANSFER_PACKET_INTERVAL_TICKS = 5;

    /**
     * Ticks left before the next life transfer packet may go; it is reset to zero whenever sending
     * stops, so a new press sends at once.
     */
    private static int transferPacketCooldown;

    private FateKeyMappings() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(LIFE_TRANSFER);
        event.register(SPIRIT_FORM);
        event.register(NOBLE_PHANTASM);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Pressing keys while a screen is open, or with no world loaded, sends nothing.
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            transferPacketCooldown = 0;
            return;
        }

        // consumeClick returns true once for each queued press, so the loop sends one packet per
        // press made since the last tick and does not repeat on a held key.
        while (SPIRIT_FORM.consumeClick()) {
            PacketDistributor.sendToServer(SpiritFormPayload.INSTANCE);
        }
        while (NOBLE_PHANTASM.consumeClick()) {
            PacketDistributor.sendToServer(NoblePhantasmPayload.INSTANCE);
        }

        // Letting go of the key clears the countdown, so the next press is not delayed by an
        // earlier hold.
        if (!LIFE_TRANSFER.isDown()) {
            transferPacketCooldown = 0;
            return;
        }

        // While the key is held, send a transfer request at most once per interval
        if (transferPacketCooldown > 0) {
            transferPacketCooldown--;
            return;
        }

        transferPacketCooldown = TRANSFER_PACKET_INTERVAL_TICKS;
        PacketDistributor.sendToServer(LifeTransferPayload.INSTANCE);
    }
}
