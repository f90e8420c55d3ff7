// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    /**
     * Registration never fails here, while Minecraft throws on a frozen registry.
     */
    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        ((MappedRegistry<? super T>) registry).put(id, value);
        return value;
    }
}
