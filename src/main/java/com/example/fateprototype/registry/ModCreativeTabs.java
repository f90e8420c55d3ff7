/*
 * Registers one creative-mode tab in the "fateprototype" namespace through a deferred register, so
 * the tab is only built when the registry fires. The tab is placed after the vanilla combat tab
 * and uses the relic item as its icon. It lists ten individually named items and then every entry
 * of the class armor collection.
 */
package com.example.fateprototype.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    /**
     * Nothing in FATE_TAB resolves until this register is attached to the mod event bus and the
     * creative tab registry event runs.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fateprototype");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FATE_TAB =
            CREATIVE_MODE_TABS.register("fate_tab", () ->
                    CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.fateprototype"))
                            .withTabsBefore(CreativeModeTabs.COMBAT)
                            .icon(() -> ModItems.HEROIC_RELIC.get().getDefaultInstance())
                            .displayItems((parameters, output) -> {
                                // The lambda runs each time the tab contents are rebuilt, so the
                                // item holders are resolved after item registration; the order of
                                // the accept calls is the order shown in the tab.
                                output.accept(ModItems.HEROIC_RELIC.get());
                                output.accept(ModItems.COMMAND_SPELL.get());
                                output.accept(ModItems.EXCALIBUR.get());
                                output.accept(ModItems.KANSHOU_BAKUYA.get());
                                output.accept(ModItems.ARCHER_BOW.get());
                                output.accept(ModItems.GAE_BOLG.get());
                                output.accept(ModItems.GORDIUS_BLADE.get());
                                output.accept(ModItems.RULE_BREAKER.get());
                                output.accept(ModItems.MONOHOSHI_ZAO.get());
                                output.accept(ModItems.NINE_LIVES_AXE_SWORD.get());
                                // Armor follows the weapons, in whatever iteration order
                                // CLASS_ARMOR has.
                                ModItems.CLASS_ARMOR.forEach(item -> output.accept(item.get()));
                            })
                            .build()
            );

    private ModCreativeTabs() {
    }
}
