/*
 * Equips a servant with the fixed gear for its class. It puts a signature weapon in the main hand,
 * a bow in the offhand for ARCHER only, and class armor in head, chest, legs and feet. Each slot
 * receives a fresh one-item stack that replaces its contents. The five lookups are switch
 * expressions with no default, so a new ServantClass constant without a case in each fails to
 * compile.
 */
package com.example.fateprototype.servant;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.registry.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ServantLoadouts {
    private ServantLoadouts() {
    }

    /**
     * Every .get() resolves a registered item at call time, so this must run after item
     * registration. Repeated calls simply overwrite the same slots.
     */
    public static void equip(ServantEntity servant, ServantClass servantClass) {
        servant.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weaponFor(servantClass)));
        // Non-archers leave the offhand untouched, so any item already there stays. An archer ends
        // up holding both the main-hand blades and the bow.
        if (servantClass == ServantClass.ARCHER) {
            servant.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ModItems.ARCHER_BOW.get()));
        }

        servant.setItemSlot(EquipmentSlot.HEAD, new ItemStack(helmetFor(servantClass)));
        servant.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chestplateFor(servantClass)));
        servant.setItemSlot(EquipmentSlot.LEGS, new ItemStack(leggingsFor(servantClass)));
        servant.setItemSlot(EquipmentSlot.FEET, new ItemStack(bootsFor(servantClass)));
    }

    /**
     * Each class maps to exactly one weapon, and it is the same set of ten named items shown in
     * the creative tab minus the relic and command spell.
     */
    private static Item weaponFor(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> ModItems.EXCALIBUR.get();
            case ARCHER -> ModItems.KANSHOU_BAKUYA.get();
            case LANCER -> ModItems.GAE_BOLG.get();
            case RIDER -> ModItems.GORDIUS_BLADE.get();
            case CASTER -> ModItems.RULE_BREAKER.get();
            case ASSASSIN -> ModItems.MONOHOSHI_ZAO.get();
            case BERSERKER -> ModItems.NINE_LIVES_AXE_SWORD.get();
        };
    }

    /**
     * The four armor lookups share one shape; each returns the piece prefixed with the class name,
     * so the set worn always matches.
     */
    private static Item helmetFor(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> ModItems.SABER_HELMET.get();
            case ARCHER -> ModItems.ARCHER_HELMET.get();
            case LANCER -> ModItems.LANCER_HELMET.get();
            case RIDER -> ModItems.RIDER_HELMET.get();
            case CASTER -> ModItems.CASTER_HELMET.get();
            case ASSASSIN -> ModItems.ASSASSIN_HELMET.get();
            case BERSERKER -> ModItems.BERSERKER_HELMET.get();
        };
    }

    private static Item chestplateFor(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> ModItems.SABER_CHESTPLATE.get();
            case ARCHER -> ModItems.ARCHER_CHESTPLATE.get();
            case LANCER -> ModItems.LANCER_CHESTPLATE.get();
            case RIDER -> ModItems.RIDER_CHESTPLATE.get();
            case CASTER -> ModItems.CASTER_CHESTPLATE.get();
            case ASSASSIN -> ModItems.ASSASSIN_CHESTPLATE.get();
            case BERSERKER -> ModItems.BERSERKER_CHESTPLATE.get();
        };
    }

    private static Item leggingsFor(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> ModItems.SABER_LEGGINGS.get();
            case ARCHER -> ModItems.ARCHER_LEGGINGS.get();
            case LANCER -> ModItems.LANCER_LEGGINGS.get();
            case RIDER -> ModItems.RIDER_LEGGINGS.get();
            case CASTER -> ModItems.CASTER_LEGGINGS.get();
            case ASSASSIN -> ModItems.ASSASSIN_LEGGINGS.get();
            case BERSERKER -> ModItems.BERSERKER_LEGGINGS.get();
        };
    }

    /**
     * Boots complete the set; no lookup can return null while every case is covered.
     */
    private static Item bootsFor(ServantClass servantClass) {
        return switch (servantClass) {
            case SABER -> ModItems.SABER_BOOTS.get();
            case ARCHER -> ModItems.ARCHER_BOOTS.get();
            case LANCER -> ModItems.LANCER_BOOTS.get();
            case RIDER -> ModItems.RIDER_BOOTS.get();
            case CASTER -> ModItems.CASTER_BOOTS.get();
            case ASSASSIN -> ModItems.ASSASSIN_BOOTS.get();
            case BERSERKER -> ModItems.BERSERKER_BOOTS.get();
        };
    }
}
