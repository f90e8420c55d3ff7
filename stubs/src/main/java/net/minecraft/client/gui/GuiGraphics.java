// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

// Draws nothing; the frame reads the colour of the last fill.
public class GuiGraphics {
    public Integer lastFill;

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        lastFill = color;
    }

    // The stand-in's font is 6 pixels per character.
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return x + 6 * text.getString().length();
    }
}
