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

    // Merges into stacks of the same item, then fills empty slots; true when any was taken.
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int i = 0; i < 72 && !stack.isEmpty(); i++) {
            ItemStack held = items.get(i % 36);
            int room = stack.getMaxStackSize() - held.getCount();
            if (i < 36 && ItemStack.isSameItem(held, stack) && room > 0) {
                int n = Math.min(room, stack.getCount());
                held.grow(n);
                stack.shrink(n);
            } else if (i >= 36 && held.isEmpty()) {
                items.set(i - 36, stack.split(room));
            }
        }
        return stack.getCount() < before;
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

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }
}
