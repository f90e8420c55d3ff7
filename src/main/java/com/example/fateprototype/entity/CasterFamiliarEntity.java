/*
 * A short-lived zombie-based minion tied to a servant. bind records the servant's UUID, that
 * servant's owner UUID and a tick budget. customServerAiStep then spends that budget each step,
 * copies the servant's current target and melee-attacks it on a 20-tick cooldown. The servant is
 * looked up by UUID on every step rather than held as a reference, so a familiar whose servant has
 * died, is not in the server level or was never bound discards itself on its next step. Target
 * filtering defers to the servant's canAttack. The caster UUID, master UUID and remaining life are
 * written to and read back from save data.
 */
package com.example.fateprototype.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * A Caster's summoned familiar. It fights its Caster's target and leaves when its time runs out or
 * its Caster is gone.
 */
public class CasterFamiliarEntity extends Zombie {
    private static final int ATTACK_INTERVAL = 20;
    private UUID casterUuid;
    private UUID masterUuid;
    private int lifeTicks;
    private int attackCooldown;

    public CasterFamiliarEntity(EntityType<? extends CasterFamiliarEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 5.0);
    }

    /**
     * bind must run before the first server step. Without it casterUuid is null and lifeTicks is
     * 0, so the first step discards the familiar.
     */
    public void bind(ServantEntity caster, int lifeTicks) {
        this.casterUuid = caster.getUUID();
        this.masterUuid = caster.getOwnerUUID();
        this.lifeTicks = lifeTicks;
    }

    public UUID getCasterUuid() {
        return casterUuid;
    }

    public UUID getMasterUuid() {
        return masterUuid;
    }

    // All its behaviour is in customServerAiStep; none of the zombie's own goals.
    @Override
    protected void registerGoals() {
    }

    @Override
    protected void customServerAiStep() {
        ServantEntity caster = caster();
        // The decrement comes first. A familiar bound with 100 ticks runs 99 active steps and is
        // discarded on the 100th. A null caster covers a dead, missing or unbound servant.
        if (--lifeTicks <= 0 || caster == null) {
            discard();
            return;
        }
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        LivingEntity target = caster.getTarget();
        // When the caster holds a target this familiar may not hit, such as the master, the
        // familiar clears its own target instead of chasing it.
        if (target == null || !target.isAlive() || !canAttack(target)) {
            setTarget(null);
            return;
        }
        setTarget(target);
        if (!isWithinMeleeAttackRange(target)) {
            getNavigation().moveTo(target, 1.2);
        } else if (attackCooldown <= 0) {
            doHurtTarget(target);
            attackCooldown = ATTACK_INTERVAL;
        }
    }

    // The Caster's rules: never the Caster, its master, nor their team.
    @Override
    public boolean canAttack(LivingEntity target) {
        ServantEntity caster = caster();
        return caster != null && caster.canAttack(target) && super.canAttack(target);
    }

    /**
     * Resolves the caster fresh on each call from the server level by UUID. On the client, or when
     * the entity is gone or dead, it yields null.
     */
    private ServantEntity caster() {
        return casterUuid != null
                && level() instanceof ServerLevel level
                && level.getEntity(casterUuid) instanceof ServantEntity caster
                && caster.isAlive() ? caster : null;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (casterUuid != null) {
            tag.putUUID("Caster", casterUuid);
        }
        if (masterUuid != null) {
            tag.putUUID("Master", masterUuid);
        }
        tag.putInt("Life", lifeTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        casterUuid = tag.hasUUID("Caster") ? tag.getUUID("Caster") : null;
        masterUuid = tag.hasUUID("Master") ? tag.getUUID("Master") : null;
        // A tag without a Life key reads as 0, so such a familiar is discarded on its first step
        // after loading.
        lifeTicks = tag.getInt("Life");
    }
}
