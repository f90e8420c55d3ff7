// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
