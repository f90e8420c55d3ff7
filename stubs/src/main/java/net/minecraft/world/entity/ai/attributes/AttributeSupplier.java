// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = baseValues;
    }

    public static Builder builder() {
        return new Builder();
    }

    // Stand-in: the owner's own attribute instances, at their base values.
    public Map<Holder<Attribute>, AttributeInstance> createInstances(LivingEntity owner) {
        Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();
        baseValues.forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value, owner)));
        return instances;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            // Copies the map, so later add calls on this builder still work and leave the built
            // supplier as it was, whereas the game's builder refuses any change after build.
            return new AttributeSupplier(new LinkedHashMap<>(baseValues));
        }
    }
}
