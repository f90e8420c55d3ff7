/*
 * Keeps a map from each master's UUID to that master's servant UUID and class, saved as world data
 * on the overworld. get loads or creates the single instance on first use, and load and save
 * convert between the map and a "masters" list tag. Each method that changes the map calls
 * setDirty, so the change is written at the next save. register enforces one master per class, and
 * the unregister methods drop entries by master, by servant, or by matching pair.
 */
package com.example.fateprototype.servant;

import com.example.fateprototype.entity.ServantEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Each master's servant and class, saved with the world. A class is held by one master at a time.
 */
public class ServantRoster extends SavedData {
    private static final String NAME = "fateprototype_roster";

    private final Map<UUID, Entry> entries = new HashMap<>();

    public static ServantRoster get(MinecraftServer server) {
        // Always stored in the overworld's data storage, so every dimension sees the same roster.
        // The null data-fix type skips data fixing on load.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ServantRoster::new, ServantRoster::load, null), NAME);
    }

    public static ServantRoster load(CompoundTag tag, HolderLookup.Provider registries) {
        ServantRoster roster = new ServantRoster();
        // A missing list reads as empty, so a tag without "masters" yields an empty roster.
        ListTag list = tag.getList("masters", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // The class is stored as its ordinal and read back through ServantClass.byId, so
            // reordering ServantClass would remap saved classes.
            roster.entries.put(entry.getUUID("master"),
                    new Entry(entry.getUUID("servant"), ServantClass.byId(entry.getInt("class"))));
        }
        return roster;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        entries.forEach((master, entry) -> {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("master", master);
            entryTag.putUUID("servant", entry.servant());
            entryTag.putInt("class", entry.servantClass().ordinal());
            list.add(entryTag);
        });
        tag.put("masters", list);
        return tag;
    }

    /**
     * Replaces the master's previous entry; refused when another master holds the servant's class.
     */
    public boolean register(Player player, ServantEntity servant) {
        ServantClass servantClass = servant.getServantClass();
        // Refused only when the class is claimed and this master's own class is not that class.
        // Example: master A holds ARCHER. Master B registering an ARCHER is refused, while A
        // registering a new ARCHER passes and replaces A's old entry.
        if (isClassClaimed(servantClass) && classForMaster(player.getUUID()).filter(servantClass::equals).isEmpty()) {
            return false;
        }
        entries.put(player.getUUID(), new Entry(servant.getUUID(), servantClass));
        setDirty();
        return true;
    }

    public Optional<ServantClass> classForMaster(UUID masterUuid) {
        // Empty when the master has no entry.
        return Optional.ofNullable(entries.get(masterUuid)).map(Entry::servantClass);
    }

    public boolean hasMasterBinding(UUID masterUuid) {
        return entries.containsKey(masterUuid);
    }

    public boolean isClassClaimed(ServantClass servantClass) {
        // A linear scan over all entries: a class counts as claimed while any master's entry holds
        // it.
        return entries.values().stream().anyMatch(entry -> entry.servantClass() == servantClass);
    }

    public void unregister(Player player, ServantEntity servant) {
        Entry entry = entries.get(player.getUUID());
        // Removes the entry only when it still names this servant, so an older servant cannot
        // clear the master's newer binding.
        if (entry != null && entry.servant().equals(servant.getUUID())) {
            unregisterMaster(player.getUUID());
        }
    }

    public void unregisterServant(UUID servantUuid) {
        // Removes every entry that names this servant, and marks the data dirty only if something
        // was removed.
        if (entries.values().removeIf(entry -> entry.servant().equals(servantUuid))) {
            setDirty();
        }
    }

    public void unregisterMaster(UUID masterUuid) {
        if (entries.remove(masterUuid) != null) {
            setDirty();
        }
    }

    private record Entry(UUID servant, ServantClass servantClass) {
    }
}
