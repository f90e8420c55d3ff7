/*
 * Registers fourteen particle types under "fateprototype": seven aura sparks and seven summon
 * runes, one of each for every constant in ServantClass. Every type is a SimpleParticleType built
 * with false, so each carries no extra options and stays subject to the client's usual particle
 * limits. The register only yields usable holders once it is attached to the mod event bus. A type
 * also needs a client-side provider before it can be drawn.
 */
package com.example.fateprototype.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticleTypes {
    /**
     * Both groups share this one register, so a single bus registration covers all fourteen
     * holders.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "fateprototype");

    /**
     * The aura spark names use the same seven class names as the summon runes below. A new servant
     * class therefore needs an entry in each group to keep the sets parallel.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SABER_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "saber_aura_spark",
                    () -> new SimpleParticleType(false)
            );

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARCHER_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "archer_aura_spark",
                    () -> new SimpleParticleType(false)
            );

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LANCER_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "lancer_aura_spark",
                    () -> new SimpleParticleType(false)
            );

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RIDER_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "rider_aura_spark",
                    () -> new SimpleParticleType(false)
            );

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CASTER_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "caster_aura_spark",
                    () -> new SimpleParticleType(false)
            );

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ASSASSIN_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "assassin_aura_spark",
                    () -> new SimpleParticleType(false)
            );

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BERSERKER_AURA_SPARK =
            PARTICLE_TYPES.register(
                    "berserker_aura_spark",
                    () -> new SimpleParticleType(false)
            );
    /**
     * The rune holders differ from the sparks only in their registry name; they are identical
     * types with no parameters.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_SABER_RUNE =
            PARTICLE_TYPES.register("summon_saber_rune", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_ARCHER_RUNE =
            PARTICLE_TYPES.register("summon_archer_rune", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_LANCER_RUNE =
            PARTICLE_TYPES.register("summon_lancer_rune", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_RIDER_RUNE =
            PARTICLE_TYPES.register("summon_rider_rune", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_CASTER_RUNE =
            PARTICLE_TYPES.register("summon_caster_rune", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_ASSASSIN_RUNE =
            PARTICLE_TYPES.register("summon_assassin_rune", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUMMON_BERSERKER_RUNE =
            PARTICLE_TYPES.register("summon_berserker_rune", () -> new SimpleParticleType(false));

    /**
     * The constructor is private because the class only holds static registrations.
     */
    private ModParticleTypes() {
    }
}
