/*
 * Resolves a servant's Noble Phantasm for both the command path (use) and the automatic path
 * (tryUseAuto), which share activate. activate checks spirit form, cooldown, prana and a target in
 * that order. Only when every check passes does it spend prana, set the cooldown and start the
 * class effect. Archer and the default branch deal their damage at once. Saber only records a
 * Charge in the static CHARGES map keyed by servant UUID, so tick must be called on later game
 * ticks for that servant to fire the beam once the release time is reached.
 */
package com.example.fateprototype.servant.ability;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.network.ModNetwork;
import com.example.fateprototype.network.ServantVisualEffectPayload.Effect;
import com.example.fateprototype.servant.ServantClass;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The servant's Noble Phantasm: the command, the key and the auto AI share activate. Saber's beam
 * fires after a charge, released from tick.
 */
public final class ServantNoblePhantasms {
    /**
     * Cooldown in game ticks: 900 ticks is 45 seconds at the standard 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 900;
    /**
     * Saber's beam fires this many game ticks after activation, and tick reads it back through
     * Charge.releaseTime.
     */
    private static final int EXCALIBUR_CHARGE_TICKS = 30;
    /**
     * Largest distance from the beam segment, measured to an enemy's middle, that still counts as
     * a hit.
     */
    private static final double BEAM_RADIUS = 2.5;
    /**
     * Archer's field reaches enemies whose feet lie within this distance of the target's feet.
     */
    private static final double FIELD_RADIUS = 8.0;
    /**
     * Holds at most one pending charge per servant UUID, because put replaces any earlier entry.
     * It lives only in memory, and tick is the only place that removes entries.
     */
    private static final Map<UUID, Charge> CHARGES = new HashMap<>();

    private ServantNoblePhantasms() {
    }

    /**
     * Saber costs 60, Archer 50 and every other class 40; activate compares this against the
     * master's current prana.
     */
    public static float pranaCost(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> 60.0F;
            case ARCHER -> 50.0F;
            default -> 40.0F;
        };
    }

    /**
     * Returns 1 on success and 0 on refusal, as a command result; false keeps the success message
     * from being broadcast to operators.
     */
    public static int use(CommandSourceStack source, ServerPlayer player, ServantEntity servant) {
        Component refusal = activate(servant, player);
        if (refusal != null) {
            source.sendFailure(refusal);
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("message.fateprototype.noble_phantasm_used",
                Component.translatable(servant.getServantClass().translationKey())).withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * The refusal text is dropped here, so the caller only learns whether the Noble Phantasm
     * started.
     */
    public static boolean tryUseAuto(ServantEntity servant, ServerPlayer master) {
        return activate(servant, master) == null;
    }

    /**
     * Returns the refusal, or null once prana is spent, the cooldown set and the effect started.
     */
    private static Component activate(ServantEntity servant, ServerPlayer master) {
        // Every refusal returns before addPrana, so a refused use never costs prana or starts the
        // cooldown.
        if (servant.isSpiritForm()) {
            return Component.translatable("message.fateprototype.ability_spirit_form");
        }
        if (servant.getNoblePhantasmCooldownTicks() > 0) {
            return Component.translatable("message.fateprototype.noble_phantasm_cooldown",
                    ServantAbilities.seconds(servant.getNoblePhantasmCooldownTicks()));
        }
        float cost = pranaCost(servant.getServantClass());
        if (MasterData.getPrana(master) < cost) {
            // Both numbers are rounded to whole values with a fixed locale, e.g. Saber with 40
            // prana gives "60 needed, 40 left".
            return Component.translatable("message.fateprototype.not_enough_prana",
                    String.format(Locale.ROOT, "%.0f", cost), String.format(Locale.ROOT, "%.0f", MasterData.getPrana(master)));
        }
        LivingEntity target = ServantAbilities.findTarget(servant, true);
        if (target == null) {
            return Component.translatable("message.fateprototype.no_attack_target");
        }
        // A negative amount deducts the cost, e.g. 100 prana becomes 40 after Saber.
        MasterData.addPrana(master, -cost);
        servant.setNoblePhantasmCooldownTicks(COOLDOWN_TICKS);
        // Points the servant's own targeting at the same entity the effect hits.
        servant.setTarget(target);

        Vec3 from = ServantAbilities.chest(servant);
        switch (servant.getServantClass()) {
            case SABER -> {
                ModNetwork.sendEffect(servant, Effect.EXCALIBUR_CHARGE, from, from.add(0.0, 1.45, 0.0), 1.5F);
                // Release time is absolute game time, e.g. activating at 1000 gives 1030, and tick
                // fires on its first call at or after 1030.
                CHARGES.put(servant.getUUID(), new Charge(target, servant.level().getGameTime() + EXCALIBUR_CHARGE_TICKS));
            }
            case ARCHER -> {
                ModNetwork.sendEffect(servant, Effect.ARCHER_PROJECTION_FIELD, from, ServantAbilities.chest(target), 1.5F);
                Vec3 center = target.position();
                // The box inflated by 8 only pre-selects; the filter keeps enemies whose feet are
                // within 8 of the target's. For a target at (8,0), an enemy at (12,2) is 4.47 away
                // and is hit, while one at (15,7) is 9.9 away and is not.
                for (LivingEntity enemy : servant.level().getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(FIELD_RADIUS),
                        entity -> isEnemy(servant, entity) && entity.position().distanceTo(center) <= FIELD_RADIUS)) {
                    Vec3 hit = ServantAbilities.chest(enemy);
                    // The blade is drawn from 8 blocks above each enemy's chest down to it.
                    ModNetwork.sendEffect(servant, Effect.ARCHER_BLADE_RAIN, hit.add(0.0, 8.0, 0.0), hit, 1.0F);
                    ServantAbilities.strike(servant, enemy, 24.0F);
                }
            }
            // Every class other than Saber and Archer makes one 40-damage strike on the chosen
            // target.
            default -> {
                ModNetwork.sendEffect(servant, Effect.NOBLE_PHANTASM, from, ServantAbilities.chest(target), 1.5F);
                ServantAbilities.strike(servant, target, 40.0F);
            }
        }
        return null;
    }

    /**
     * Releases a finished Excalibur charge; a servant gone to spirit form meanwhile loses it.
     */
    public static void tick(ServantEntity servant) {
        Charge charge = CHARGES.get(servant.getUUID());
        if (charge == null || servant.level().getGameTime() < charge.releaseTime()) {
            return;
        }
        // The entry is removed before the spirit-form check, so a servant in spirit form loses the
        // charge instead of keeping it for later.
        CHARGES.remove(servant.getUUID());
        if (servant.isSpiritForm()) {
            return;
        }

        Vec3 from = ServantAbilities.chest(servant);
        // The target's chest is read at release, so the beam aims where the target stands now
        // rather than where it stood at activation.
        Vec3 to = ServantAbilities.chest(charge.target());
        ModNetwork.sendEffect(servant, Effect.EXCALIBUR_RELEASE, from, to, 1.6F);
        ModNetwork.sendEffect(servant, Effect.EXCALIBUR_BEAM, from, to, 1.6F);
        ModNetwork.sendEffect(servant, Effect.EXCALIBUR_IMPACT, from, to, 1.6F);
        Vec3 axis = to.subtract(from);
        // The floor of 1.0E-4 keeps the division below finite even when both chest points
        // coincide.
        double lengthSqr = Math.max(axis.lengthSqr(), 1.0E-4);
        // The segment's bounding box, widened by the beam radius, is a coarse pre-selection; the
        // exact distance test follows.
        for (LivingEntity enemy : servant.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(BEAM_RADIUS),
                entity -> isEnemy(servant, entity))) {
            // Distance from the enemy's middle to the nearest point of the beam segment.
            Vec3 point = enemy.position().add(0.0, enemy.getBbHeight() / 2.0, 0.0);
            Vec3 offset = point.subtract(from);
            // Projects the enemy onto the beam and clamps the result to the segment. With from at
            // (0,0,0), to at (8,0,0) and the enemy at (10,0,0), along is 80/64 = 1.25, clamped to
            // 1, so the nearest point is the end and the distance 2 is a hit.
            double along = Mth.clamp((offset.x * axis.x + offset.y * axis.y + offset.z * axis.z) / lengthSqr, 0.0, 1.0);
            if (from.lerp(to, along).distanceTo(point) <= BEAM_RADIUS) {
                ServantAbilities.strike(servant, enemy, 50.0F);
            }
        }
    }

    /**
     * Excludes the dead, anything the servant may not attack, and the servant's own owner.
     */
    private static boolean isEnemy(ServantEntity servant, LivingEntity entity) {
        return entity.isAlive() && servant.canAttack(entity) && !servant.isOwnedBy(entity);
    }

    /**
     * Stores the entity chosen at activation and the absolute game time at which tick releases the
     * beam.
     */
    private record Charge(LivingEntity target, long releaseTime) {
    }
}
