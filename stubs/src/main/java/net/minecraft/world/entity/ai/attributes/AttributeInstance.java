// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final LivingEntity owner;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue, LivingEntity owner) {
        this.attribute = attribute;
        this.baseValue = baseValue;
        this.owner = owner;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    // The owner's effects stand in for attribute modifiers: Strength +3 and Weakness -4 attack
    // damage per level, Speed +20% and Slowness -15% movement speed per level.
    public double getValue() {
        double value = baseValue;
        if (attribute == Attributes.ATTACK_DAMAGE) {
            value += 3 * level(MobEffects.DAMAGE_BOOST) - 4 * level(MobEffects.WEAKNESS);
        } else if (attribute == Attributes.MOVEMENT_SPEED) {
            value *= 1 + 0.2 * level(MobEffects.MOVEMENT_SPEED) - 0.15 * level(MobEffects.MOVEMENT_SLOWDOWN);
        }
        return Math.max(0.0, value);
    }

    private int level(Holder<MobEffect> effect) {
        MobEffectInstance instance = owner.getEffect(effect);
        return instance == null ? 0 : instance.getAmplifier() + 1;
    }
}
