/*
 * Declares every item of the mod on one deferred register: the relic, the command spell, seven
 * netherite-tier swords, a bow, and four armor pieces for each servant class. Each armor field
 * goes through armor(), which derives the registry name from the material and slot and also
 * appends the holder to CLASS_ARMOR. That list therefore fills as a side effect of static field
 * initialization. Static initializers run in textual order, so CLASS_ARMOR must be declared before
 * the first armor field or armor() would find it null.
 */
package com.example.fateprototype.registry;

import com.example.fateprototype.item.HeroicRelicItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorItem.Type;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "fateprototype");

    /**
     * Filled by armor() as the fields below are declared: class order, then head to feet.
     */
    public static final List<DeferredHolder<Item, ArmorItem>> CLASS_ARMOR = new ArrayList<>();

    public static final DeferredHolder<Item, HeroicRelicItem> HEROIC_RELIC =
            ITEMS.register("heroic_relic", () -> new HeroicRelicItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> COMMAND_SPELL =
            ITEMS.register("command_spell", () -> new Item(new Item.Properties()));
    /**
     * The seven swords differ only in registry name: all share the netherite tier and default
     * properties.
     */
    public static final DeferredHolder<Item, SwordItem> EXCALIBUR = sword("excalibur");
    public static final DeferredHolder<Item, SwordItem> KANSHOU_BAKUYA = sword("kanshou_bakuya");
    public static final DeferredHolder<Item, SwordItem> GAE_BOLG = sword("gae_bolg");
    public static final DeferredHolder<Item, SwordItem> GORDIUS_BLADE = sword("gordius_blade");
    public static final DeferredHolder<Item, SwordItem> RULE_BREAKER = sword("rule_breaker");
    public static final DeferredHolder<Item, SwordItem> MONOHOSHI_ZAO = sword("monohoshi_zao");
    public static final DeferredHolder<Item, SwordItem> NINE_LIVES_AXE_SWORD = sword("nine_lives_axe_sword");
    /**
     * A vanilla BowItem under the mod's own id, with default properties.
     */
    public static final DeferredHolder<Item, BowItem> ARCHER_BOW =
            ITEMS.register("archer_bow", () -> new BowItem(new Item.Properties()));

    /**
     * This field order fixes the layout of CLASS_ARMOR, with 28 holders at index 4*c + s. Here c
     * is the material's place from saber 0 to berserker 6, and s runs from helmet 0 to boots 3.
     * Example: ARCHER_LEGGINGS is at 4*1 + 2 = 6.
     */
    public static final DeferredHolder<Item, ArmorItem> SABER_HELMET = armor(ModArmorMaterials.SABER, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> SABER_CHESTPLATE = armor(ModArmorMaterials.SABER, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> SABER_LEGGINGS = armor(ModArmorMaterials.SABER, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> SABER_BOOTS = armor(ModArmorMaterials.SABER, Type.BOOTS);
    public static final DeferredHolder<Item, ArmorItem> ARCHER_HELMET = armor(ModArmorMaterials.ARCHER, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> ARCHER_CHESTPLATE = armor(ModArmorMaterials.ARCHER, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> ARCHER_LEGGINGS = armor(ModArmorMaterials.ARCHER, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> ARCHER_BOOTS = armor(ModArmorMaterials.ARCHER, Type.BOOTS);
    public static final DeferredHolder<Item, ArmorItem> LANCER_HELMET = armor(ModArmorMaterials.LANCER, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> LANCER_CHESTPLATE = armor(ModArmorMaterials.LANCER, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> LANCER_LEGGINGS = armor(ModArmorMaterials.LANCER, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> LANCER_BOOTS = armor(ModArmorMaterials.LANCER, Type.BOOTS);
    public static final DeferredHolder<Item, ArmorItem> RIDER_HELMET = armor(ModArmorMaterials.RIDER, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> RIDER_CHESTPLATE = armor(ModArmorMaterials.RIDER, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> RIDER_LEGGINGS = armor(ModArmorMaterials.RIDER, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> RIDER_BOOTS = armor(ModArmorMaterials.RIDER, Type.BOOTS);
    public static final DeferredHolder<Item, ArmorItem> CASTER_HELMET = armor(ModArmorMaterials.CASTER, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> CASTER_CHESTPLATE = armor(ModArmorMaterials.CASTER, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> CASTER_LEGGINGS = armor(ModArmorMaterials.CASTER, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> CASTER_BOOTS = armor(ModArmorMaterials.CASTER, Type.BOOTS);
    public static final DeferredHolder<Item, ArmorItem> ASSASSIN_HELMET = armor(ModArmorMaterials.ASSASSIN, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> ASSASSIN_CHESTPLATE = armor(ModArmorMaterials.ASSASSIN, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> ASSASSIN_LEGGINGS = armor(ModArmorMaterials.ASSASSIN, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> ASSASSIN_BOOTS = armor(ModArmorMaterials.ASSASSIN, Type.BOOTS);
    public static final DeferredHolder<Item, ArmorItem> BERSERKER_HELMET = armor(ModArmorMaterials.BERSERKER, Type.HELMET);
    public static final DeferredHolder<Item, ArmorItem> BERSERKER_CHESTPLATE = armor(ModArmorMaterials.BERSERKER, Type.CHESTPLATE);
    public static final DeferredHolder<Item, ArmorItem> BERSERKER_LEGGINGS = armor(ModArmorMaterials.BERSERKER, Type.LEGGINGS);
    public static final DeferredHolder<Item, ArmorItem> BERSERKER_BOOTS = armor(ModArmorMaterials.BERSERKER, Type.BOOTS);

    private ModItems() {
    }

    /**
     * The supplier runs only when the item registry is filled, not during field initialization.
     */
    private static DeferredHolder<Item, SwordItem> sword(String name) {
        return ITEMS.register(name, () -> new SwordItem(Tiers.NETHERITE, new Item.Properties()));
    }

    private static DeferredHolder<Item, ArmorItem> armor(DeferredHolder<ArmorMaterial, ArmorMaterial> material, Type type) {
        // Joins the material's path and the slot's enum name in lower case, so SABER with HELMET
        // gives "saber_helmet". Locale.ROOT keeps the lower-casing independent of the system
        // language.
        String name = material.getId().getPath() + "_" + type.name().toLowerCase(Locale.ROOT);
        DeferredHolder<Item, ArmorItem> holder = ITEMS.register(name, () -> new ArmorItem(material, type, new Item.Properties()));
        // The holder is added before the item exists, so code reading CLASS_ARMOR may call get()
        // only after item registration.
        CLASS_ARMOR.add(holder);
        return holder;
    }
}
