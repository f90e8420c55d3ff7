// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// The 36 main slots (0..8 the hotbar); armour and offhand are the player's equipment slots.
public class Inventory implements Container {
    public final List<ItemStack> items;
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this(player, null);
    }

    // Stand-in: an inventory over the item list of another (the client player's view of the server player's items).
    public Inventory(Player player, Inventory shared) {
        this.player = player;
        items = shared != null ? shared.items : new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return getItem(slot).split(amount);
    }

    @Override
    public void setChanged() {
    }
}
