/*
 * Client-only hookup that tells the game how to draw and show what the common side registers. It
 * gives the servant entity its own renderer and the caster familiar the vanilla zombie renderer.
 * It binds the servant inventory menu type to its screen. It gives every aura and summon-rune
 * particle type a provider built from that type's sprite set. The aura providers for five classes
 * share ClassAuraParticle and differ only by Style, and the seven rune providers share one class
 * and differ only by an RGB tint.
 */
package com.example.fateprototype;

import com.example.fateprototype.client.ArcherAuraParticle;
import com.example.fateprototype.client.ClassAuraParticle;
import com.example.fateprototype.client.SaberAuraParticle;
import com.example.fateprototype.client.ServantInventoryScreen;
import com.example.fateprototype.client.ServantRenderer;
import com.example.fateprototype.client.SummonRuneParticle;
import com.example.fateprototype.menu.ServantInventoryMenu;
import com.example.fateprototype.registry.ModEntityTypes;
import com.example.fateprototype.registry.ModMenuTypes;
import com.example.fateprototype.registry.ModParticleTypes;

import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Limited to the client dist, so renderer, screen and particle classes are never loaded on a
 * dedicated server.
 */
@EventBusSubscriber(modid = FatePrototype.MODID, value = Dist.CLIENT)
public final class FatePrototypeClient {
    private FatePrototypeClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntityTypes.SERVANT.get(), ServantRenderer::new);
        // The familiar reuses the vanilla zombie renderer, so its entity type must be drawable
        // with that renderer's model.
        event.registerEntityRenderer(ModEntityTypes.CASTER_FAMILIAR.get(), ZombieRenderer::new);
    }

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // The factory gets the menu as the registered type's generic menu, so it is cast to
        // ServantInventoryMenu; any other menu class under this type would fail the cast when the
        // screen opens.
        event.register(
                ModMenuTypes.SERVANT_INVENTORY.get(),
                (menu, inventory, title) -> new ServantInventoryScreen((ServantInventoryMenu) menu, inventory, title)
        );
    }

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Saber and archer aura sparks have their own particle classes, while the later aura types
        // share ClassAuraParticle and pick their look through the Style passed in.
        event.registerSpriteSet(ModParticleTypes.SABER_AURA_SPARK.get(), SaberAuraParticle.Provider::new);
        event.registerSpriteSet(ModParticleTypes.ARCHER_AURA_SPARK.get(), ArcherAuraParticle.Provider::new);
        event.registerSpriteSet(ModParticleTypes.LANCER_AURA_SPARK.get(), sprites ->
                new ClassAuraParticle.Provider(sprites, ClassAuraParticle.Style.LANCER)
        );
        event.registerSpriteSet(ModParticleTypes.RIDER_AURA_SPARK.get(), sprites ->
                new ClassAuraParticle.Provider(sprites, ClassAuraParticle.Style.RIDER)
        );
        event.registerSpriteSet(ModParticleTypes.CASTER_AURA_SPARK.get(), sprites ->
                new ClassAuraParticle.Provider(sprites, ClassAuraParticle.Style.CASTER)
        );
        event.registerSpriteSet(ModParticleTypes.ASSASSIN_AURA_SPARK.get(), sprites ->
                new ClassAuraParticle.Provider(sprites, ClassAuraParticle.Style.ASSASSIN)
        );
        event.registerSpriteSet(ModParticleTypes.BERSERKER_AURA_SPARK.get(), sprites ->
                new ClassAuraParticle.Provider(sprites, ClassAuraParticle.Style.BERSERKER)
        );
        // The three floats after the sprite set are red, green and blue in the 0 to 1 range, so
        // each class's rune gets its own colour from one particle class; here saber is full red,
        // 0.78 green and 0.18 blue.
        event.registerSpriteSet(ModParticleTypes.SUMMON_SABER_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 1.0F, 0.78F, 0.18F)
        );
        event.registerSpriteSet(ModParticleTypes.SUMMON_ARCHER_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 0.25F, 0.82F, 1.0F)
        );
        event.registerSpriteSet(ModParticleTypes.SUMMON_LANCER_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 1.0F, 0.12F, 0.16F)
        );
        event.registerSpriteSet(ModParticleTypes.SUMMON_RIDER_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 0.62F, 0.22F, 1.0F)
        );
        event.registerSpriteSet(ModParticleTypes.SUMMON_CASTER_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 0.55F, 0.25F, 1.0F)
        );
        event.registerSpriteSet(ModParticleTypes.SUMMON_ASSASSIN_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 0.54F, 0.48F, 0.72F)
        );
        event.registerSpriteSet(ModParticleTypes.SUMMON_BERSERKER_RUNE.get(), sprites ->
                new SummonRuneParticle.Provider(sprites, 1.0F, 0.05F, 0.05F)
        );
    }
}
