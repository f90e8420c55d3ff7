/*
 * Makes Archer's spark by reusing SaberAuraParticle with its own colours, a lower peak alpha and a
 * negative spin; Provider builds one per spawn from its sprite set.
 */
package com.example.fateprototype.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Archer's aura spark: Saber's spark in blue and sometimes white, turning the other way.
 */
public final class ArcherAuraParticle extends SaberAuraParticle {
    private ArcherAuraParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, SpriteSet sprites) {
        // Main colour is red 0.20, green 0.62 to 0.82 and blue 1.0; spin -0.024 per tick turns
        // against Saber's 0.028.
        super(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites,
                new float[] {0.20F, 0.62F, 0.20F, 1.0F}, new float[] {0.88F, 0.95F, 1.0F}, 0.60F, -0.024F);
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new ArcherAuraParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
