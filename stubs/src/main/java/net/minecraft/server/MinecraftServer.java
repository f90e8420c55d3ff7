// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

// Stand-in: a fresh world with one level, ticked by the host.
public class MinecraftServer {
    // What players are told, one line each: "NAME: text", "NAME [action bar]: text", "NAME [failure]: text".
    public final List<String> transcript = new ArrayList<>();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tickServer() {
        overworld.tick();
    }

    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 2 : 0;
    }
}
