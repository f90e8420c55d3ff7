// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.core.particles;

import org.joml.Vector3f;

// Colour and size are not shown by the stand-in.
public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
