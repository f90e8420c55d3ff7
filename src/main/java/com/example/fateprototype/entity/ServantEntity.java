/*
 * A tamed mob that acts as a player's servant. tick runs on every server tick to count down
 * cooldowns, drain and refill posture, end staggers and send the desperation and aura effects.
 * customServerAiStep chooses movement and combat from the current order: following, retreating,
 * guarding an area or fighting its target. Posture is a second bar fed by hurt; when setPosture
 * drives it to 0, the servant staggers for 30 ticks, does nothing in the AI step, then refills.
 * Spirit form makes it invisible, targetless and immune to damage. Fighting can trigger
 * useAbilitiesAutomatically, while canAttack spares the owner, the owner's familiars and team
 * mates.
 */
package com.example.fateprototype.entity;

import com.example.fateprototype.duel.DuelManager;
import com.example.fateprototype.duel.TeamDuelManager;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.menu.ServantInventoryMenu;
import com.example.fateprototype.network.ModNetwork;
import com.example.fateprototype.network.ServantVisualEffectPayload.Effect;
import com.example.fateprototype.servant.ServantClass;
import com.example.fateprototype.servant.ServantLoadouts;
import com.example.fateprototype.servant.ServantOrder;
import com.example.fateprototype.servant.ServantTargeting;
import com.example.fateprototype.servant.ability.ServantAbilities;
import com.example.fateprototype.servant.ability.ServantFamiliarMinions;
import com.example.fateprototype.servant.ability.ServantNoblePhantasms;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A summoned servant: a tamed mob whose behaviour (orders, combat, posture, spirit form and the
 * auto ability AI) runs in customServerAiStep and tick.
 */
public class ServantEntity extends TamableAnimal {
    /**
     * The servant class is synced to clients as its enum ordinal, and it holds 0 until
     * setServantClass runs.
     */
    private static final EntityDataAccessor<Integer> DATA_CLASS = SynchedEntityData.defineId(ServantEntity.class, EntityDataSerializers.INT);
    private static final float MAX_POSTURE = 100.0F;
    // Posture lost per point of damage taken.
    private static final float POSTURE_PER_DAMAGE = 2.0F;
    private static final float POSTURE_REGEN_PER_TICK = 0.5F;
    // Posture regenerates only once this many ticks have passed without a hit.
    private static final int POSTURE_REGEN_DELAY = 60;
    private static final int STAGGER_TICKS = 30;
    private static final int MELEE_INTERVAL = 20;
    private static final int SHOT_INTERVAL = 30;
    private static final float SHOT_DAMAGE = 6.0F;
    private static final double SHOT_RANGE = 24.0;
    private static final double FOLLOW_DISTANCE = 5.0;
    // Beyond this distance a following servant teleports beside its master.
    private static final double TELEPORT_DISTANCE = 24.0;
    private static final double FOLLOW_SPEED = 1.1;
    private static final double CHASE_SPEED = 1.2;
    private static final double RETREAT_SPEED = 1.35;
    private static final int AURA_INTERVAL = 40;
    /**
     * Both desires are compared with >=, so a desire of exactly 0.6 already triggers an attempt.
     */
    private static final float DESIRE_THRESHOLD = 0.6F;

    private ServantOrder order = ServantOrder.FOLLOW;
    private BlockPos guardCenter;
    private int guardRadius = 12;
    private float posture = MAX_POSTURE;
    private int staggerTicks;
    private int lastHurtTick;
    private int attackCooldownTicks;
    private int abilityCooldownTicks;
    private int noblePhantasmCooldownTicks;
    /**
     * Caches the last seen value of isDesperate, so the desperation effect plays only on the
     * transition into low health.
     */
    private boolean desperate;
    private boolean spiritForm;
    private boolean autoAbilityAiEnabled = true;
    private String lastAiIntent = "idle";
    private float lastAbilityDesire;
    private float lastNoblePhantasmDesire;

    public ServantEntity(EntityType<? extends ServantEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, ServantClass.SABER.maxHealth())
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CLASS, 0);
    }

    public ServantClass getServantClass() {
        return ServantClass.byId(entityData.get(DATA_CLASS));
    }

    public void setServantClass(ServantClass servantClass) {
        entityData.set(DATA_CLASS, servantClass.ordinal());
        // This also resets the max-health base to the class's value, which is why
        // readAdditionalSaveData calls it before the superclass loads health.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(servantClass.maxHealth());
    }

    public void applyDefaultLoadout() {
        ServantLoadouts.equip(this, getServantClass());
    }

    public ServantOrder getOrder() {
        return order;
    }

    public void setOrder(ServantOrder order) {
        this.order = order;
    }

    public void setGuardArea(BlockPos center, int radius) {
        guardCenter = center;
        guardRadius = radius;
        // Setting a guard area also switches the order to GUARD.
        order = ServantOrder.GUARD;
    }

    public float getPosture() {
        return posture;
    }

    public float getMaxPosture() {
        return MAX_POSTURE;
    }

    public void setPostureForDebug(float value) {
        setPosture(value);
    }

    // Reaching 0 breaks the guard: a short stagger, after which posture refills.
    private void setPosture(float value) {
        posture = Mth.clamp(value, 0.0F, MAX_POSTURE);
        // The staggerTicks check stops further zero-posture hits during a stagger from restarting
        // it or replaying the effect.
        if (posture <= 0.0F && staggerTicks == 0) {
            staggerTicks = STAGGER_TICKS;
            getNavigation().stop();
            effect(Effect.GUARD_BREAK, center(), 1.0F);
        }
    }

    public int getAbilityCooldownTicks() {
        return abilityCooldownTicks;
    }

    public void setAbilityCooldownTicks(int ticks) {
        abilityCooldownTicks = ticks;
    }

    public int getNoblePhantasmCooldownTicks() {
        return noblePhantasmCooldownTicks;
    }

    public void setNoblePhantasmCooldownTicks(int ticks) {
        noblePhantasmCooldownTicks = ticks;
    }

    public boolean isDesperate() {
        // Below a quarter of max health. With 40 max health, 9.9 is desperate and 10 is not.
        return getHealth() < getMaxHealth() / 4.0F;
    }

    public boolean isSpiritForm() {
        return spiritForm;
    }

    public void setSpiritForm(boolean spiritForm) {
        // A call with the current value does nothing, so the vanish effect plays only on a real
        // change.
        if (this.spiritForm == spiritForm) {
            return;
        }
        this.spiritForm = spiritForm;
        setInvisible(spiritForm);
        // While spiritForm is true the overridden setTarget stores null anyway. Clearing here also
        // drops the target when leaving spirit form.
        setTarget(null);
        effect(Effect.VANISH, center(), 1.0F);
    }

    public void materializeNear(LivingEntity master) {
        // Places the servant one block along x from the master at the master's height. No check is
        // made here for free space.
        teleportTo(master.getX() + 1.0, master.getY(), master.getZ());
    }

    public boolean isAutoAbilityAiEnabled() {
        return autoAbilityAiEnabled;
    }

    public void setAutoAbilityAiEnabled(boolean enabled) {
        autoAbilityAiEnabled = enabled;
    }

    public void recordAiDebug(String intent, float abilityDesire, float noblePhantasmDesire) {
        lastAiIntent = intent;
        lastAbilityDesire = abilityDesire;
        lastNoblePhantasmDesire = noblePhantasmDesire;
    }

    public String getLastAiIntent() {
        return lastAiIntent;
    }

    public float getLastAbilityDesire() {
        return lastAbilityDesire;
    }

    public float getLastNoblePhantasmDesire() {
        return lastNoblePhantasmDesire;
    }

    /**
     * Clears cooldowns, posture, stagger, the desperation flag and the debug record. Order, spirit
     * form and target are left as they are.
     */
    public void resetCombatState() {
        abilityCooldownTicks = 0;
        noblePhantasmCooldownTicks = 0;
        attackCooldownTicks = 0;
        posture = MAX_POSTURE;
        staggerTicks = 0;
        desperate = false;
        recordAiDebug("idle", 0.0F, 0.0F);
    }

    public MenuProvider createInventoryMenuProvider() {
        return new SimpleMenuProvider((id, inventory, player) -> new ServantInventoryMenu(id, inventory, this), getDisplayName());
    }

    @Override
    public void setTarget(LivingEntity target) {
        // While in spirit form every target is replaced by null, so no caller can give it a target
        // then.
        super.setTarget(spiritForm ? null : target);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        UUID ownerId = getOwnerUUID();
        // Refuses itself, the owner, the owner's familiars and anyone on the owner's team. An
        // unowned servant refuses only itself before the superclass check.
        if (target == this || ownerId != null && (ownerId.equals(target.getUUID())
                || ServantFamiliarMinions.isFamiliarOf(target, ownerId) || isTeamMate(ownerId, target))) {
            return false;
        }
        return super.canAttack(target);
    }

    // A member of the master's team, or the servant of one.
    private static boolean isTeamMate(UUID ownerId, LivingEntity target) {
        Optional<String> team = TeamDuelManager.teamKey(ownerId);
        // A servant is judged by its owner's team, so an allied player's servant is spared as well
        // as the player.
        UUID other = target instanceof ServantEntity servant ? servant.getOwnerUUID() : target.getUUID();
        // The owner must have a team, so two team-less players never count as mates.
        return team.isPresent() && other != null && team.equals(TeamDuelManager.teamKey(other));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Spirit form ignores all damage. A hit the superclass rejects costs no posture and plays
        // no hit effect.
        if (spiritForm || !super.hurt(source, amount)) {
            return false;
        }
        lastHurtTick = tickCount;
        // Effect size scales with damage. 2 damage gives 0.4 (raised from 0.2), 10 gives 1.0, and
        // 30 is capped at 2.0.
        effect(Effect.HEAVY_HIT, center(), Mth.clamp(amount / 10.0F, 0.4F, 2.0F));
        if (staggerTicks == 0) {
            // Each point of damage costs 2 posture, so 50 total damage breaks a full bar of 100.
            // No posture is lost while already staggered.
            setPosture(posture - amount * POSTURE_PER_DAMAGE);
        }
        return true;
    }

    /**
     * Its death ends its master's solo duel and frees the opponent's servant.
     */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        UUID ownerId = getOwnerUUID();
        if (ownerId == null || getServer() == null) {
            return;
        }
        // The duel lookup yields a UUID that is resolved to an online player; an offline player
        // leaves the chain empty. That player's bound servant, if alive in their level, drops its
        // target, and an ATTACK_UNTIL_DEATH order falls back to FOLLOW.
        DuelManager.stopDuelForOwner(ownerId)
                .map(getServer().getPlayerList()::getPlayer)
                .flatMap(opponent -> MasterData.findBoundServant(opponent.serverLevel(), opponent))
                .ifPresent(servant -> {
                    servant.setTarget(null);
                    if (servant.getOrder() == ServantOrder.ATTACK_UNTIL_DEATH) {
                        servant.setOrder(ServantOrder.FOLLOW);
                    }
                });
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server and only for a living servant.
        if (level().isClientSide() || !isAlive()) {
            return;
        }
        ServantNoblePhantasms.tick(this);
        abilityCooldownTicks = Math.max(0, abilityCooldownTicks - 1);
        noblePhantasmCooldownTicks = Math.max(0, noblePhantasmCooldownTicks - 1);
        attackCooldownTicks = Math.max(0, attackCooldownTicks - 1);
        if (staggerTicks > 0) {
            // Posture stays at 0 for the whole stagger with no regen, then jumps back to full when
            // the stagger ends.
            if (--staggerTicks == 0) {
                posture = MAX_POSTURE;
            }
        } else if (tickCount - lastHurtTick > POSTURE_REGEN_DELAY) {
            posture = Math.min(MAX_POSTURE, posture + POSTURE_REGEN_PER_TICK);
        }
        // The cached flag flips only on a change, so DESPERATION fires once when health falls
        // below a quarter. It fires again only after health has recovered above that line.
        if (isDesperate() != desperate) {
            desperate = !desperate;
            if (desperate) {
                effect(Effect.DESPERATION, center(), 1.0F);
            }
        }
        // The class aura is sent once every 40 ticks and is skipped while invisible in spirit
        // form.
        if (!spiritForm && tickCount % AURA_INTERVAL == 0) {
            effect(Effect.CLASS_AURA, center(), 1.0F);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        LivingEntity owner = getOwner();
        // A staggered servant neither moves nor fights, whatever its order or form.
        if (staggerTicks > 0) {
            getNavigation().stop();
            return;
        }
        if (spiritForm) {
            follow(owner, FOLLOW_SPEED);
            return;
        }
        LivingEntity target = getTarget();
        // Drops a dead target, or one in another dimension, before choosing what to do.
        if (target != null && (!target.isAlive() || target.level() != level())) {
            setTarget(null);
            target = null;
        }
        // ATTACK_UNTIL_DEATH ends as soon as there is no target and reverts to FOLLOW.
        if (target == null && order == ServantOrder.ATTACK_UNTIL_DEATH) {
            order = ServantOrder.FOLLOW;
        }
        switch (order) {
            case RETREAT -> {
                // Retreat clears the target on every step and follows faster than normal.
                setTarget(null);
                follow(owner, RETREAT_SPEED);
            }
            case GUARD -> guard(target);
            // Every other order fights the target if there is one and follows the owner otherwise.
            default -> {
                if (target != null) {
                    fight(target);
                } else {
                    follow(owner, FOLLOW_SPEED);
                }
            }
        }
    }

    private void follow(LivingEntity owner, double speed) {
        if (owner == null || owner.level() != level()) {
            return;
        }
        double distance = distanceTo(owner);
        // For example, at 30 blocks it teleports beside the master, at 10 it walks, and within 5
        // it stays put. An owner in another dimension is ignored.
        if (distance > TELEPORT_DISTANCE) {
            materializeNear(owner);
        } else if (distance > FOLLOW_DISTANCE) {
            getNavigation().moveTo(owner, speed);
        }
    }

    // Fights the nearest hostile mob inside the area; with none, walks back to the centre.
    private void guard(LivingEntity target) {
        if (guardCenter == null) {
            // With no guard centre set, the current position becomes the centre and then stays
            // fixed.
            guardCenter = blockPosition();
        }
        Vec3 center = guardCenter.getCenter();
        double radiusSqr = (double) guardRadius * guardRadius;
        // The current target is kept only while it is inside the guard circle. Otherwise the
        // nearest attackable hostile mob inside the circle is chosen, or null.
        if (target == null || target.distanceToSqr(center) > radiusSqr) {
            // The search box is a cube whose side is twice the radius, centred on the guard point.
            // The distance filter trims it to a sphere.
            target = level().getEntitiesOfClass(LivingEntity.class, AABB.ofSize(center, guardRadius * 2.0, guardRadius * 2.0, guardRadius * 2.0),
                            mob -> ServantTargeting.isHostileMob(mob) && canAttack(mob) && mob.distanceToSqr(center) <= radiusSqr)
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            setTarget(target);
        }
        if (target != null) {
            fight(target);
        } else if (distanceToSqr(center) > 4.0) {
            getNavigation().moveTo(center.x, center.y, center.z, FOLLOW_SPEED);
        }
    }

    // Melee in reach; an Archer shoots a target beyond reach that it can see; otherwise it closes in.
    private void fight(LivingEntity target) {
        getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (isWithinMeleeAttackRange(target)) {
            // Melee and shots share attackCooldownTicks: after a melee swing it waits 20 ticks,
            // after a shot 30.
            if (attackCooldownTicks == 0) {
                attackCooldownTicks = MELEE_INTERVAL;
                swing(InteractionHand.MAIN_HAND);
                if (doHurtTarget(target)) {
                    effect(Effect.SLASH_TRAIL, target.position().add(0, 1, 0), 1.0F);
                }
            }
        } else if (getServantClass() == ServantClass.ARCHER && distanceTo(target) <= SHOT_RANGE && hasLineOfSight(target)) {
            getNavigation().stop();
            if (attackCooldownTicks == 0) {
                attackCooldownTicks = SHOT_INTERVAL;
                effect(Effect.ARCHER_SHOT, target.position().add(0, 1, 0), 1.0F);
                target.hurt(damageSources().mobAttack(this), SHOT_DAMAGE);
            }
        } else {
            getNavigation().moveTo(target, CHASE_SPEED);
        }
        // The ability AI runs on each fight step, but only while enabled and while the owner is a
        // server player.
        if (autoAbilityAiEnabled && getOwner() instanceof ServerPlayer master) {
            useAbilitiesAutomatically(master, target);
        }
    }

    /**
     * Desires run 0..1: the ability's from closeness and lost health, the noble phantasm's from
     * the master's prana, lost health and an enemy servant; each is 0 while not ready.
     */
    private void useAbilitiesAutomatically(ServerPlayer master, LivingEntity target) {
        // Example: at 12 blocks with half health lost, closeness is 0.5 and abilityDesire is
        // 0.35+0.175+0.15=0.675, which passes 0.6. At full health and 24 or more blocks it is 0.35
        // and the ability never fires.
        float lostHealth = 1.0F - getHealth() / getMaxHealth();
        float closeness = 1.0F - Mth.clamp(distanceTo(target) / 24.0F, 0.0F, 1.0F);
        float prana = MasterData.getPrana(master);
        float abilityDesire = abilityCooldownTicks > 0 ? 0.0F
                : Mth.clamp(0.35F + 0.35F * closeness + 0.3F * lostHealth, 0.0F, 1.0F);
        // Scores 0 while cooling down or while prana is below the class cost. With full prana, no
        // lost health and a non-servant target it is 0.35+0.3=0.65, already above the threshold.
        float noblePhantasmDesire = noblePhantasmCooldownTicks > 0 || prana < ServantNoblePhantasms.pranaCost(getServantClass()) ? 0.0F
                : Mth.clamp(0.35F + 0.3F * prana / MasterData.getMaxPrana(master) + 0.45F * lostHealth
                        + (target instanceof ServantEntity ? 0.2F : 0.0F), 0.0F, 1.0F);
        String intent = "engage";
        // The noble phantasm is tried first. The ability is tried only if the noble phantasm is
        // not wanted or tryUseAuto returns false. The recorded intent names whichever succeeded.
        if (noblePhantasmDesire >= DESIRE_THRESHOLD && ServantNoblePhantasms.tryUseAuto(this, master)) {
            intent = "noble_phantasm";
        } else if (abilityDesire >= DESIRE_THRESHOLD && ServantAbilities.tryUseAuto(this, master)) {
            intent = "ability";
        }
        recordAiDebug(intent, abilityDesire, noblePhantasmDesire);
    }

    private Vec3 center() {
        return position().add(0, 1, 0);
    }

    private void effect(Effect effect, Vec3 to, float intensity) {
        // Each effect starts one block above the servant's feet and ends at the given point.
        ModNetwork.sendEffect(this, effect, center(), to, intensity);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Class and order are stored as ordinals, so reordering either enum changes what older
        // saves load as.
        tag.putInt("ServantClass", getServantClass().ordinal());
        tag.putInt("Order", order.ordinal());
        if (guardCenter != null) {
            tag.putLong("GuardCenter", guardCenter.asLong());
        }
        tag.putInt("GuardRadius", guardRadius);
        tag.putFloat("Posture", posture);
        tag.putInt("AbilityCooldown", abilityCooldownTicks);
        tag.putInt("NoblePhantasmCooldown", noblePhantasmCooldownTicks);
        tag.putBoolean("SpiritForm", spiritForm);
        tag.putBoolean("AutoAbilityAi", autoAbilityAiEnabled);
    }

    // Missing keys (a servant summoned without data) keep the defaults. The class comes first so
    // the loaded health is measured against the class's maximum.
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setServantClass(ServantClass.byId(tag.getInt("ServantClass")));
        super.readAdditionalSaveData(tag);
        // An out-of-range order ordinal is clamped to the first or last order rather than
        // throwing.
        order = ServantOrder.values()[Mth.clamp(tag.getInt("Order"), 0, ServantOrder.values().length - 1)];
        guardCenter = tag.contains("GuardCenter") ? BlockPos.of(tag.getLong("GuardCenter")) : null;
        // A missing radius keeps the field's current value, which is 12 for a fresh entity.
        guardRadius = tag.contains("GuardRadius") ? tag.getInt("GuardRadius") : guardRadius;
        posture = tag.contains("Posture") ? tag.getFloat("Posture") : MAX_POSTURE;
        abilityCooldownTicks = tag.getInt("AbilityCooldown");
        noblePhantasmCooldownTicks = tag.getInt("NoblePhantasmCooldown");
        spiritForm = tag.getBoolean("SpiritForm");
        // Invisibility is set directly rather than through setSpiritForm, so loading sends no
        // vanish effect.
        setInvisible(spiritForm);
        // A save without this key leaves automatic abilities on.
        autoAbilityAiEnabled = !tag.contains("AutoAbilityAi") || tag.getBoolean("AutoAbilityAi");
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // No item counts as food, and breeding yields no offspring.
        return false;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
