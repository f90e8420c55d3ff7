// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
