/*
 * Registers the single menu type for the servant inventory; IMenuTypeExtension.create builds a
 * type whose client factory receives the extra data buffer the server sends on opening and hands
 * it to ServantInventoryMenu::client.
 */
package com.example.fateprototype.registry;

import com.example.fateprototype.menu.ServantInventoryMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "fateprototype");

    public static final DeferredHolder<MenuType<?>, MenuType<ServantInventoryMenu>> SERVANT_INVENTORY =
            MENU_TYPES.register(
                    "servant_inventory",
                    () -> IMenuTypeExtension.create(ServantInventoryMenu::client)
            );

    private ModMenuTypes() {
    }
}
