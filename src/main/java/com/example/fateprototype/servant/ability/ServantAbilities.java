/*
 * Checks and fires a servant's one class ability. use checks the requested name against
 * defaultAbilityName and reports the outcome to the command source, while tryUseAuto fires with no
 * name and no messages. activate checks cooldown and spirit form, picks a target through
 * findTarget and runs the class branch. Each branch deals damage through strike, moves through
 * dash or a teleport, and sends effects through ModNetwork.sendEffect. activate then stores the
 * cooldown that the branch yielded. findTarget, strike, chest and seconds are package-private
 * helpers.
 */
package com.example.fateprototype.servant.ability;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.network.ModNetwork;
import com.example.fateprototype.network.ServantVisualEffectPayload.Effect;
import com.example.fateprototype.servant.ServantClass;
import com.example.fateprototype.servant.ServantTargeting;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One ability per servant class. The command and the auto AI share activate, so both are refused
 * and charged alike; only the command reports to chat.
 */
public final class ServantAbilities {
    private static final double TARGET_RANGE = 16.0;

    private ServantAbilities() {
    }

    /**
     * The switch has no default and so must cover every ServantClass constant. Each class maps to
     * exactly one name, which is used both to check a command's argument and in its messages.
     */
    public static String defaultAbilityName(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> "mana_burst";
            case ARCHER -> "blade_barrage";
            case LANCER -> "piercing_thrust";
            case RIDER -> "charge";
            case CASTER -> "summon_familiars";
            case ASSASSIN -> "shadow_strike";
            case BERSERKER -> "rage";
        };
    }

    public static int use(CommandSourceStack source, ServerPlayer player, ServantEntity servant, String name) {
        ServantClass servantClass = servant.getServantClass();
        String abilityName = defaultAbilityName(servantClass);
        // The match ignores case, so "Mana_Burst" matches a Saber. On a mismatch the reply names
        // the class and its one valid ability.
        if (!abilityName.equalsIgnoreCase(name)) {
            source.sendFailure(Component.translatable("message.fateprototype.ability_unknown",
                    Component.translatable(servantClass.translationKey()), abilityName));
            return 0;
        }
        // A non-null component is the reason for refusal and is passed on as the command's
        // failure.
        Component refusal = activate(servant);
        if (refusal != null) {
            source.sendFailure(refusal);
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("message.fateprototype.ability_used",
                Component.translatable(servantClass.translationKey()), abilityName).withStyle(ChatFormatting.GOLD), false);
        // Returns 1 on success and 0 on any refusal.
        return 1;
    }

    /**
     * The master argument is not read. The result only tells the caller whether the ability fired
     * and the cooldown started.
     */
    public static boolean tryUseAuto(ServantEntity servant, ServerPlayer master) {
        return activate(servant) == null;
    }

    /**
     * Returns the refusal, or null once the ability has fired and its cooldown is set.
     */
    private static Component activate(ServantEntity servant) {
        // The cooldown check comes first, so a servant in spirit form with a cooldown still
        // running is told about the cooldown. For example, 70 ticks shows as "3.5".
        if (servant.getAbilityCooldownTicks() > 0) {
            return Component.translatable("message.fateprototype.ability_cooldown", seconds(servant.getAbilityCooldownTicks()));
        }
        if (servant.isSpiritForm()) {
            return Component.translatable("message.fateprototype.ability_spirit_form");
        }
        ServantClass servantClass = servant.getServantClass();
        // With false, only hostile mobs qualify and other servants do not, unless the servant
        // already has a live target.
        LivingEntity target = findTarget(servant, false);
        // The rage is the one ability that needs no target.
        if (target == null && servantClass != ServantClass.BERSERKER) {
            return Component.translatable("message.fateprototype.no_attack_target");
        }
        // Setting the found target on the servant makes findTarget return it again on later calls
        // while it stays alive.
        if (target != null) {
            servant.setTarget(target);
        }

        // Past the BERSERKER check, target is non-null in every other branch, so those branches
        // use it without a null check.
        Vec3 from = chest(servant);
        // Cooldowns are in ticks, 20 per second.
        int cooldown = switch (servantClass) {
            case SABER -> {
                ModNetwork.sendEffect(servant, Effect.SLASH_TRAIL, from, chest(target), 1.2F);
                strike(servant, target, 14.0F);
                // 160 ticks is an 8 s cooldown.
                yield 160;
            }
            case ARCHER -> {
                // Three projected weapons fly in from above the Archer; they land as one hit.
                for (int i = -1; i <= 1; i++) {
                    // The values -1, 0 and 1 for i space the three origins 0.9 blocks apart along
                    // x, each 1.4 above the chest.
                    ModNetwork.sendEffect(servant, Effect.ARCHER_BARRAGE, from.add(i * 0.9, 1.4, 0.0), chest(target), 1.0F);
                }
                strike(servant, target, 12.0F);
                yield 140;
            }
            case LANCER -> {
                dash(servant, target, from);
                strike(servant, target, 16.0F);
                yield 160;
            }
            case RIDER -> {
                dash(servant, target, from);
                strike(servant, target, 12.0F);
                // Passing servant minus target pushes the target away from the servant, the
                // direction vanilla uses for melee knockback.
                target.knockback(1.5, servant.getX() - target.getX(), servant.getZ() - target.getZ());
                yield 200;
            }
            case CASTER -> {
                ModNetwork.sendEffect(servant, Effect.MAGIC_CIRCLE, from, from, 1.0F);
                ServantFamiliarMinions.summon(servant, target);
                // 600 ticks, or 30 s, is the longest cooldown here and matches the familiars'
                // lifetime.
                yield 600;
            }
            case ASSASSIN -> {
                Vec3 look = target.getLookAngle();
                ModNetwork.sendEffect(servant, Effect.VANISH, from, from, 1.0F);
                // Lands 1.5 blocks opposite the target's horizontal look direction, behind it, at
                // the target's height. The vertical look component is ignored.
                servant.teleportTo(target.getX() - look.x * 1.5, target.getY(), target.getZ() - look.z * 1.5);
                // Sent after the teleport, so the broadcast is centered on the servant's new
                // position.
                ModNetwork.sendEffect(servant, Effect.VANISH, chest(servant), chest(target), 1.0F);
                strike(servant, target, 18.0F);
                yield 240;
            }
            case BERSERKER -> {
                // Amplifier 1 is level II, for 10 s.
                servant.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 1));
                servant.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1));
                ModNetwork.sendEffect(servant, Effect.RAGE_AURA, from, from, 1.3F);
                // With no target the rage still grants its effects and starts its cooldown, and
                // only the hit is skipped.
                if (target != null) {
                    strike(servant, target, 12.0F);
                }
                yield 400;
            }
        };
        // Reached only after a branch has run. Every refusal above returns earlier and leaves the
        // cooldown unchanged.
        servant.setAbilityCooldownTicks(cooldown);
        return null;
    }

    /**
     * Moves the servant to 1.5 blocks short of the target, on the side it came from.
     */
    private static void dash(ServantEntity servant, LivingEntity target, Vec3 from) {
        // The horizontal vector from target to servant, normalized and scaled to 1.5. Example: a
        // servant at x 10 and a target at x 0, with the same z, gives back = (1.5, 0, 0), so the
        // servant lands at x 1.5. If both share x and z, the vector normalizes to zero and the
        // servant lands on the target's spot.
        Vec3 back = new Vec3(servant.getX() - target.getX(), 0.0, servant.getZ() - target.getZ()).normalize().scale(1.5);
        servant.teleportTo(target.getX() + back.x, target.getY(), target.getZ() + back.z);
        // The trail runs from the chest before the dash to the chest after it.
        ModNetwork.sendEffect(servant, Effect.DASH_TRAIL, from, chest(servant), 1.2F);
    }

    /**
     * The servant's own living target, else the nearest hostile mob it can see and may attack
     * (with enemyServants, other servants count too).
     */
    static LivingEntity findTarget(ServantEntity servant, boolean enemyServants) {
        LivingEntity target = servant.getTarget();
        // An existing target is kept even if it is out of range or out of sight. Only whether it
        // is alive is checked.
        if (target != null && target.isAlive()) {
            return target;
        }
        // Searches a box grown 16 blocks on each axis, so the reach is a cube and not a sphere. &&
        // binds before ||, so enemyServants only gates the servant case. The nearest match by
        // squared distance wins, and the result is null when nothing matches.
        return servant.level().getEntitiesOfClass(
                LivingEntity.class,
                servant.getBoundingBox().inflate(TARGET_RANGE),
                entity -> (ServantTargeting.isHostileMob(entity) || enemyServants && entity instanceof ServantEntity)
                        && servant.canAttack(entity)
                        && servant.hasLineOfSight(entity)
        ).stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(servant))).orElse(null);
    }

    static void strike(ServantEntity servant, LivingEntity target, float amount) {
        // The damage counts as a mob attack with the servant as the attacker.
        target.hurt(servant.damageSources().mobAttack(servant), amount);
    }

    static Vec3 chest(Entity entity) {
        // One block above the feet, used as the start and end point of effects.
        return entity.position().add(0.0, 1.0, 0.0);
    }

    static String seconds(int ticks) {
        // Converts ticks to seconds with one decimal, and Locale.ROOT forces a dot: 250 ticks
        // gives "12.5".
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0F);
    }
}
