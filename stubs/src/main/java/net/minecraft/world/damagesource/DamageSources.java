// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

/**
 * Sources here carry no damage type, only the causing entity.
 */
public class DamageSources {
    public DamageSource generic() {
        return new DamageSource(null);
    }

    public DamageSource magic() {
        return new DamageSource(null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(mob);
    }
}
