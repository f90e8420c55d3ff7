// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types; Minecraft's rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag getCompound(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }
}
