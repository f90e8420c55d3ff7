/*
 * Decides which living entities servants treat as hostile mobs: alive and implementing Enemy, with
 * servants and caster familiars excluded even when they count as Enemy.
 */
package com.example.fateprototype.servant;

import com.example.fateprototype.entity.CasterFamiliarEntity;
import com.example.fateprototype.entity.ServantEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;

public final class ServantTargeting {
    private ServantTargeting() {
    }

    public static boolean isHostileMob(LivingEntity entity) {
        return entity.isAlive()
                && entity instanceof Enemy
                && !(entity instanceof ServantEntity)
                && !(entity instanceof CasterFamiliarEntity);
    }
}
