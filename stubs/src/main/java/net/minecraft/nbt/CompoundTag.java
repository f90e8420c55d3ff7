// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Values are kept as Java objects: Byte (booleans), Integer, Long, Float, Double, String, UUID or a Tag.
public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putInt(String key, int v) {
        tags.put(key, v);
    }

    public void putLong(String key, long v) {
        tags.put(key, v);
    }

    public void putFloat(String key, float v) {
        tags.put(key, v);
    }

    public void putBoolean(String key, boolean v) {
        tags.put(key, (byte) (v ? 1 : 0));
    }

    public void putUUID(String key, UUID v) {
        tags.put(key, v);
    }

    public Tag put(String key, Tag v) {
        tags.put(key, v);
        return v;
    }

    private Number number(String key) {
        return tags.get(key) instanceof Number n ? n : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        // A missing key gives null in this stub, while Minecraft throws.
        return (UUID) tags.get(key);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    // Type ids as the game numbers them; 99 is any number.
    public boolean contains(String key, int type) {
        Object v = tags.get(key);
        int id = v instanceof Tag t ? t.getId() : v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof Long ? 4
                : v instanceof Float ? 5 : v instanceof Double ? 6 : v instanceof String ? 8 : v instanceof UUID ? 11 : 0;
        return id != 0 && (id == type || type == 99 && id < 7);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }
}
