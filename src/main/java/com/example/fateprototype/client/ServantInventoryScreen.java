/*
 * Draws the servant menu without a texture: a flat grey panel the size of the image, then an
 * 18-pixel darker square behind every slot, placed using the slot positions the menu holds.
 */
package com.example.fateprototype.client;

import com.example.fateprototype.menu.ServantInventoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Untextured panel: a grey background with a darker square behind each slot.
 */
public final class ServantInventoryScreen extends AbstractContainerScreen<ServantInventoryMenu> {
    public ServantInventoryScreen(ServantInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Player rows start at y 102 (see ServantInventoryMenu); the label sits above them.
        this.imageHeight = 184;
        // 184 - 94 puts the label at y 90, 12 pixels above the player rows.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xFFC6C6C6);
        for (Slot slot : getMenu().slots) {
            int x = this.leftPos + slot.x;
            int y = this.topPos + slot.y;
            // Spans x - 1 to x + 17, a one-pixel border around the 16-pixel item.
            guiGraphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
        }
    }
}
