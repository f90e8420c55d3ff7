/*
 * Makes rune sparks whose tint is fixed per Provider, so one provider can be registered for each
 * tint. The particle keeps the emitter's velocity, ignores collisions, drifts upward and fades
 * linearly to nothing by the end of its life. It is drawn translucent at full brightness.
 */
package com.example.fateprototype.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Glowing summoning-circle rune in its class's tint; it rises slowly and fades out.
 */
public final class SummonRuneParticle extends TextureSheetParticle {
    private SummonRuneParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            SpriteSet sprites,
            float red,
            float green,
            float blue
    ) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // Replaces the random velocity that super picks with the emitter's own.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.hasPhysics = false;
        this.friction = 0.94F;
        // Lives 30 to 45 ticks.
        this.lifetime = 30 + this.random.nextInt(16);
        this.quadSize = 0.14F;
        this.setColor(red, green, blue);
        this.setAlpha(0.85F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.removed) {
            return;
        }

        // Rises twice as fast as the aura sparks.
        this.yd += 0.0006D;
        // With a lifetime of 40, the alpha at age 10 is 0.85 × 0.75 = 0.64.
        this.setAlpha(0.85F * (1.0F - (float) this.age / (float) this.lifetime));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        return 0xF000F0;
    }

    /**
     * The tint is given once, when the provider is built, and is passed to every particle it
     * creates.
     */
    public record Provider(SpriteSet sprites, float red, float green, float blue) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new SummonRuneParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites, this.red, this.green, this.blue);
        }
    }
}
