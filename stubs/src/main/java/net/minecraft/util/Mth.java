// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.util;

/**
 * sin and cos call Math directly and give exact values, unlike Minecraft's Mth, which reads them
 * from a precomputed table.
 */
public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);

    private Mth() {
    }

    public static float sin(float a) {
        return (float) Math.sin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float lerp(float t, float from, float to) {
        return from + t * (to - from);
    }
}
