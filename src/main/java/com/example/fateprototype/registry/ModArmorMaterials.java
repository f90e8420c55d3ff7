/*
 * Deferred registration of the seven class materials. Each field calls register when the class
 * loads, which only queues a supplier, and the ArmorMaterial itself is built when ARMOR_MATERIALS
 * is filled. ModItems reads these holders to name and build the class armor.
 */
package com.example.fateprototype.registry;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * One material per servant class, in ServantClass order. They share their stats and differ in
 * the layer texture, fateprototype:<class>.
 */
public final class ModArmorMaterials {
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "fateprototype");

    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> SABER = register("saber");
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ARCHER = register("archer");
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> LANCER = register("lancer");
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> RIDER = register("rider");
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> CASTER = register("caster");
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ASSASSIN = register("assassin");
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> BERSERKER = register("berserker");

    private ModArmorMaterials() {
    }

    /**
     * The name serves both as the registry path and as the layer texture id, so "saber" registers
     * fateprototype:saber and uses that same id for its layer.
     */
    private static DeferredHolder<ArmorMaterial, ArmorMaterial> register(String name) {
        // Defense from head to feet is 3/8/6/3, with enchantability 15, the iron equip sound,
        // toughness 2.0 and no knockback resistance. The empty repair ingredient matches no item.
        return ARMOR_MATERIALS.register(name, () -> new ArmorMaterial(
                Map.of(ArmorItem.Type.HELMET, 3, ArmorItem.Type.CHESTPLATE, 8, ArmorItem.Type.LEGGINGS, 6, ArmorItem.Type.BOOTS, 3),
                15,
                SoundEvents.ARMOR_EQUIP_IRON,
                () -> Ingredient.EMPTY,
                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("fateprototype", name))),
                2.0F,
                0.0F
        ));
    }
}
