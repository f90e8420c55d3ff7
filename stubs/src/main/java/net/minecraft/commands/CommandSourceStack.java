// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * allowLogging is ignored here; in Minecraft, true also sends the message to operators.
 */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer getServer() {
        return player.server;
    }

    public boolean hasPermission(int level) {
        return player.server.getProfilePermissions(player.getGameProfile()) >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        player.tell(message.get(), "");
    }

    public void sendFailure(Component message) {
        player.tell(message, "failure");
    }
}
