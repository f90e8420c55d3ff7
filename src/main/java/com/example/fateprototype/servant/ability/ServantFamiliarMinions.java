/*
 * Counts and spawns a Caster's familiars. activeCount finds live familiars within 64 blocks whose
 * caster UUID is this servant's. summon spawns only enough to reach MAX_ACTIVE, binding each new
 * familiar to the caster with LIFE_TICKS and giving it the caster's target.
 */
package com.example.fateprototype.servant.ability;

import com.example.fateprototype.entity.CasterFamiliarEntity;
import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.registry.ModEntityTypes;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Caster's familiars: at most three at a time, each lasting 30 s.
 */
public final class ServantFamiliarMinions {
    private static final int MAX_ACTIVE = 3;
    private static final int LIFE_TICKS = 600;
    private static final double SEARCH_RANGE = 64.0;

    private ServantFamiliarMinions() {
    }

    public static int activeCount(ServantEntity caster) {
        // Familiars farther than 64 blocks away are not counted, so they leave room for new ones.
        return caster.level().getEntitiesOfClass(
                CasterFamiliarEntity.class,
                caster.getBoundingBox().inflate(SEARCH_RANGE),
                familiar -> familiar.isAlive() && caster.getUUID().equals(familiar.getCasterUuid())
        ).size();
    }

    /**
     * Fills the free places up to MAX_ACTIVE, spread on a circle 1.5 blocks around the Caster.
     */
    public static void summon(ServantEntity caster, LivingEntity target) {
        // Example: one live familiar gives a count of 2. At or above the cap the count is zero or
        // negative, and the loop does not run.
        int count = MAX_ACTIVE - activeCount(caster);
        for (int i = 0; i < count; i++) {
            CasterFamiliarEntity familiar = ModEntityTypes.CASTER_FAMILIAR.get().create(caster.level());
            // A failed create stops the rest of the batch, and familiars already added stay.
            if (familiar == null) {
                return;
            }
            // Divides the full turn by the number spawned this time, not by MAX_ACTIVE. With a
            // count of 2 the angles are 0 and π, on opposite sides.
            float angle = Mth.TWO_PI * i / count;
            familiar.moveTo(caster.getX() + Mth.cos(angle) * 1.5, caster.getY(), caster.getZ() + Mth.sin(angle) * 1.5,
                    caster.getYRot(), 0.0F);
            familiar.bind(caster, LIFE_TICKS);
            familiar.setTarget(target);
            caster.level().addFreshEntity(familiar);
        }
    }

    public static boolean isFamiliarOf(Entity entity, UUID masterUuid) {
        // Matches on the familiar's master UUID, not its caster UUID, and a null masterUuid never
        // matches.
        return entity instanceof CasterFamiliarEntity familiar && masterUuid != null && masterUuid.equals(familiar.getMasterUuid());
    }
}
