// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    DIAMOND, NETHERITE
}
