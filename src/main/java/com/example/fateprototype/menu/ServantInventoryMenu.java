/*
 * A container menu for editing a servant's equipment. Each of the six servant slots is a view that
 * reads and writes the servant's equipment directly, while the backing SimpleContainer only
 * supplies slot indices. The server builds the menu with the servant in hand, and client()
 * rebuilds it from the entity id sent as extra data. Shift-clicking moves items between the
 * servant slots and the player's 36 slots. Armour slots take a single item of the matching type.
 * The menu stays valid only while the servant is alive and within 8 blocks.
 */
package com.example.fateprototype.menu;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The servant's six equipment slots (menu slots 0 to 5), then the player's 27 inventory and 9
 * hotbar slots.
 */
public class ServantInventoryMenu extends AbstractContainerMenu {
    /**
     * Armour first, so the first four servant slots are the armour slots.
     */
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND
    };
    private static final int SERVANT_SLOTS = EQUIPMENT.length;
    private static final double MAX_DISTANCE = 8.0;

    private final ServantEntity servant;

    public ServantInventoryMenu(int containerId, Inventory playerInventory, ServantEntity servant) {
        super(ModMenuTypes.SERVANT_INVENTORY.get(), containerId);
        this.servant = servant;

        // The container only numbers the slots; the items live on the servant.
        Container placeholder = new SimpleContainer(SERVANT_SLOTS);
        for (int i = 0; i < SERVANT_SLOTS; i++) {
            // Armour slots 0-3 stack down the left column at x 8 and y 18, 36, 54, 72. The main
            // and off hand slots sit side by side at y 72, x 44 and 62.
            int x = i < 4 ? 8 : 44 + (i - 4) * 18;
            int y = i < 4 ? 18 + i * 18 : 72;
            addSlot(new EquipmentSlotView(placeholder, i, x, y, EQUIPMENT[i]));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory indices 9..35 become menu slots 6..32 in three rows from y 102.
                // Hotbar indices 0..8 become menu slots 33..41 at y 160.
                addSlot(new Slot(playerInventory, 9 + row * 9 + column, 8 + column * 18, 102 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 160));
        }
    }

    /**
     * Client factory: reads the servant's entity id that the server wrote into the extra data.
     */
    public static ServantInventoryMenu client(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        return new ServantInventoryMenu(
                containerId,
                inventory,
                (ServantEntity) inventory.player.level().getEntity(buffer.readVarInt())
        );
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Servant slots go to the player's inventory; player items go to the first servant slot
        // that accepts them.
        boolean moved = index < SERVANT_SLOTS
                ? moveItemStackTo(stack, SERVANT_SLOTS, this.slots.size(), true)
                : moveItemStackTo(stack, 0, SERVANT_SLOTS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // Writing the leftover back through set updates the servant's equipment or the player's
        // inventory slot.
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The distance is compared squared, so the player must be within 64 squared blocks, that
        // is 8 blocks.
        return this.servant.isAlive() && this.servant.distanceToSqr(player) <= MAX_DISTANCE * MAX_DISTANCE;
    }

    private final class EquipmentSlotView extends Slot {
        private final EquipmentSlot equipmentSlot;

        private EquipmentSlotView(Container container, int index, int x, int y, EquipmentSlot equipmentSlot) {
            super(container, index, x, y);
            this.equipmentSlot = equipmentSlot;
        }

        /**
         * Container indices 0..3 are HEAD to FEET, following the EQUIPMENT order.
         */
        private boolean isArmor() {
            return getContainerSlot() < 4;
        }

        @Override
        public ItemStack getItem() {
            return servant.getItemBySlot(this.equipmentSlot);
        }

        @Override
        public void set(ItemStack stack) {
            servant.setItemSlot(this.equipmentSlot, stack);
            setChanged();
        }

        @Override
        public ItemStack remove(int amount) {
            // Splits a copy and writes the remainder back with set, because the items are held by
            // the servant rather than the placeholder container.
            ItemStack stack = getItem().copy();
            ItemStack taken = stack.split(amount);
            set(stack);
            return taken;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Armour slots accept only items whose equipment slot matches. The hand slots accept
            // anything.
            return !isArmor() || servant.getEquipmentSlotForItem(stack) == this.equipmentSlot;
        }

        @Override
        public int getMaxStackSize() {
            // Each armour slot holds one item, and the hand slots use the default limit.
            return isArmor() ? 1 : super.getMaxStackSize();
        }
    }
}
