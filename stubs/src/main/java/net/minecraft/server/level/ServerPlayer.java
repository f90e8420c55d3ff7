// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // Spawns at 0,64,0 with yaw 0; Minecraft uses the level's shared spawn position and angle.
        super(level, new BlockPos(0, 64, 0), 0.0F, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    // A menu that is no longer valid closes, as the game does each tick.
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        // Only instabuild changes here; Minecraft also sets flight, invulnerability and the other
        // abilities and tells the client.
        getAbilities().instabuild = gameMode == GameType.CREATIVE;
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    // Stand-in: what this player is told goes to the server's transcript; channel "" is chat.
    public void tell(Component message, String channel) {
        server.transcript.add(getGameProfile().getName() + (channel.isEmpty() ? "" : " [" + channel + "]") + ": " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        tell(message, actionBar ? "action bar" : "");
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buffer -> { });
    }

    // The extra data goes to the host's client when this is its player, which opens the screen there.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // A null menu just returns empty; Minecraft also tells a spectator it can't open the
        // container.
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        if (isClientPlayer()) {
            Minecraft.getInstance().openServerMenu(menu.getType(), containerCounter, provider.getDisplayName(), buffer);
        }
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (isClientPlayer()) {
            Minecraft.getInstance().setScreen(null);
        }
    }

    private boolean isClientPlayer() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.player.serverPlayer() == this;
    }
}
