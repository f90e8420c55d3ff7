// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.util;

import java.util.Random;

/**
 * Both factories wrap java.util.Random here, unlike Minecraft's own random source classes.
 */
public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        class JavaRandom extends Random implements RandomSource {
            JavaRandom() {
                super(seed);
            }
        }
        return new JavaRandom();
    }

    int nextInt();

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    boolean nextBoolean();
}
