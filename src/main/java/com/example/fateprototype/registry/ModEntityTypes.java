/*
 * Declares the servant and caster-familiar entity types on a deferred register and supplies their
 * attribute sets. registerAttributes is driven by the attribute-creation event and calls get() on
 * both holders, so the entity types must already be registered when that event fires.
 */
package com.example.fateprototype.registry;

import com.example.fateprototype.entity.CasterFamiliarEntity;
import com.example.fateprototype.entity.ServantEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "fateprototype");

    /**
     * Servants are sized 0.6 by 1.8 blocks, width then height, like a player. Familiars are
     * slightly taller and belong to the monster category.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ServantEntity>> SERVANT =
            ENTITY_TYPES.register("servant", () -> EntityType.Builder.<ServantEntity>of(ServantEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.8F)
                    .build("servant"));

    public static final DeferredHolder<EntityType<?>, EntityType<CasterFamiliarEntity>> CASTER_FAMILIAR =
            ENTITY_TYPES.register("caster_familiar", () -> EntityType.Builder.<CasterFamiliarEntity>of(CasterFamiliarEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .build("caster_familiar"));

    private ModEntityTypes() {
    }

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(SERVANT.get(), ServantEntity.createAttributes().build());
        event.put(CASTER_FAMILIAR.get(), CasterFamiliarEntity.createAttributes().build());
    }
}
