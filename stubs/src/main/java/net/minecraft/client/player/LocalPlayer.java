// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

// The client's view of a server player: same profile, same items.
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    private final Inventory inventory;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.blockPosition(), serverPlayer.getYRot(), serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        this.inventory = new Inventory(this, serverPlayer.getInventory());
    }

    // Stand-in: the server player this client plays.
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
