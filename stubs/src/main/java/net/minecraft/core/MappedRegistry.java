// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    // A later entry under the same id replaces the earlier one (a host booted twice in one JVM).
    void put(ResourceLocation id, T value) {
        ids.remove(byId.put(id, value));
        ids.put(value, id);
    }

    @Override
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
