/*
 * Stores each player's master state in one compound under the player's persistent data: prana,
 * remaining command spells and the bound servant's UUID. data() creates that compound on first
 * access, and every getter and setter goes through it, so reads never meet a missing compound.
 * Prana is clamped to 0..100 on each add, and command spells only count down. The servant is kept
 * as a UUID that findBoundServant resolves in a given level, yielding empty if it is not loaded
 * there or not alive.
 */
package com.example.fateprototype.master;

import com.example.fateprototype.entity.ServantEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public final class MasterData {
    private static final String ROOT = "fateprototype";
    private static final String SERVANT = "servant";
    private static final String PRANA = "prana";
    private static final String COMMAND_SPELLS = "command_spells";
    private static final float MAX_PRANA = 100.0F;
    private static final int STARTING_COMMAND_SPELLS = 3;

    private MasterData() {
    }

    // A master's data starts with full prana and three command spells the first time it is read.
    private static CompoundTag data(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.contains(ROOT, Tag.TAG_COMPOUND)) {
            CompoundTag data = new CompoundTag();
            data.putFloat(PRANA, MAX_PRANA);
            data.putInt(COMMAND_SPELLS, STARTING_COMMAND_SPELLS);
            persistent.put(ROOT, data);
        }
        return persistent.getCompound(ROOT);
    }

    public static float getPrana(Player player) {
        return data(player).getFloat(PRANA);
    }

    public static float getMaxPrana(Player player) {
        return MAX_PRANA;
    }

    public static void addPrana(Player player, float amount) {
        // Clamped on each call: 90 prana plus 20 stores 100, and 10 minus 30 stores 0.
        data(player).putFloat(PRANA, Mth.clamp(getPrana(player) + amount, 0.0F, MAX_PRANA));
    }

    public static int getRemainingCommandSpells(Player player) {
        return data(player).getInt(COMMAND_SPELLS);
    }

    public static boolean spendCommandSpell(Player player) {
        // At zero it returns false and changes nothing, so the count never goes negative.
        int remaining = getRemainingCommandSpells(player);
        if (remaining <= 0) {
            return false;
        }
        data(player).putInt(COMMAND_SPELLS, remaining - 1);
        return true;
    }

    /**
     * Looks only in the given level, so a servant loaded in another dimension resolves to empty.
     */
    public static Optional<ServantEntity> findBoundServant(ServerLevel level, Player player) {
        return getBoundServantUuid(player)
                .map(level::getEntity)
                .filter(entity -> entity instanceof ServantEntity servant && servant.isAlive())
                .map(ServantEntity.class::cast);
    }

    /**
     * True whenever a UUID is stored, even if that servant is dead or not loaded.
     */
    public static boolean hasBoundServant(Player player) {
        return data(player).hasUUID(SERVANT);
    }

    public static Optional<UUID> getBoundServantUuid(Player player) {
        CompoundTag data = data(player);
        return data.hasUUID(SERVANT) ? Optional.of(data.getUUID(SERVANT)) : Optional.empty();
    }

    public static void bindServant(Player player, ServantEntity servant) {
        data(player).putUUID(SERVANT, servant.getUUID());
    }

    public static void clearServant(Player player) {
        data(player).remove(SERVANT);
    }

    public static void clearServant(Player player, ServantEntity servant) {
        // Clears only when the stored UUID matches this servant, so removing some other servant
        // cannot unbind the current one.
        if (getBoundServantUuid(player).filter(servant.getUUID()::equals).isPresent()) {
            clearServant(player);
        }
    }
}
