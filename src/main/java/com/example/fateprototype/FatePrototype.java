/*
 * Sets the mod up at load time. The constructor registers the common config spec and attaches each
 * deferred registry (armor materials, items, entity types, menus, creative tabs and particle
 * types) to the mod event bus. It then adds listeners that register entity attributes and network
 * payloads when the bus fires those events.
 */
package com.example.fateprototype;

import com.example.fateprototype.config.FatePrototypeConfig;
import com.example.fateprototype.network.ModNetwork;
import com.example.fateprototype.registry.ModArmorMaterials;
import com.example.fateprototype.registry.ModCreativeTabs;
import com.example.fateprototype.registry.ModEntityTypes;
import com.example.fateprototype.registry.ModItems;
import com.example.fateprototype.registry.ModMenuTypes;
import com.example.fateprototype.registry.ModParticleTypes;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(FatePrototype.MODID)
public class FatePrototype {
    public static final String MODID = "fateprototype";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FatePrototype(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, FatePrototypeConfig.COMMON_SPEC);
        ModArmorMaterials.ARMOR_MATERIALS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntityTypes.ENTITY_TYPES.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModParticleTypes.PARTICLE_TYPES.register(modEventBus);

        // Method references let the bus route each event to its static handler by parameter type,
        // with no subscriber class needed.
        modEventBus.addListener(ModEntityTypes::registerAttributes);
        modEventBus.addListener(ModNetwork::registerPayloads);
    }
}
