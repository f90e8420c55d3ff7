/*
 * Lets one spark class serve several servants: colours, peak alpha and spin are passed in, and
 * each tick recomputes alpha, size and roll from the particle's age. Provider supplies Saber's
 * values, and subclasses pass their own. Sparks are drawn translucent at full brightness, whatever
 * the light around them.
 */
package com.example.fateprototype.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * Saber's glowing translucent aura spark, gold and sometimes ivory. It fades in, grows a little
 * and fades out. ArcherAuraParticle is the same spark in Archer's colours.
 */
public class SaberAuraParticle extends TextureSheetParticle {
    /**
     * Base quad size; tick scales it from 0.8 times to 1.2 times over the lifetime.
     */
    private static final float START_SIZE = 0.12F;
    private final float peakAlpha;
    private final float spin;

    /**
     * main is {red, green, green variance, blue}, picked 70% of the time; accent is {red, green, blue}.
     */
    protected SaberAuraParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            SpriteSet sprites,
            float[] main,
            float[] accent,
            float peakAlpha,
            float spin
    ) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // The emitter's velocity replaces the random one super picks.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // No collision, so sparks pass through blocks.
        this.hasPhysics = false;
        // Velocity is multiplied by this each tick, so the emitter's push dies away.
        this.friction = 0.93F;
        // Lives 22 to 33 ticks.
        this.lifetime = 22 + this.random.nextInt(12);
        this.quadSize = START_SIZE;
        this.roll = this.random.nextFloat() * Mth.TWO_PI;
        // oRoll matches roll, so the first frame does not interpolate from zero.
        this.oRoll = this.roll;
        this.peakAlpha = peakAlpha;
        this.spin = spin;
        if (this.random.nextFloat() < 0.7F) {
            // Only green varies: for Saber it lands in 0.74 to 0.90.
            this.setColor(main[0], main[1] + this.random.nextFloat() * main[2], main[3]);
        } else {
            this.setColor(accent[0], accent[1], accent[2]);
        }
        // Starts invisible; tick's fade-in raises the alpha.
        this.setAlpha(0.0F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick removes the particle once its age reaches its lifetime, and a removed
        // particle needs no update.
        if (this.removed) {
            return;
        }

        float progress = (float) this.age / (float) this.lifetime;
        // With a lifetime of 30: at age 3, progress is 0.1 and fade is 0.67; at age 15 the fade is
        // capped at 1; at age 27, progress is 0.9 and fade is 0.29.
        float fade = Math.min(1.0F, Math.min(progress / 0.15F, (1.0F - progress) / 0.35F));
        this.setAlpha(this.peakAlpha * fade);
        this.quadSize = START_SIZE * (0.80F + progress * 0.40F);
        // The old roll is saved before the spin is added, so rendering interpolates between the
        // two.
        this.oRoll = this.roll;
        this.roll += this.spin;
        // Small upward push each tick, so sparks slowly rise.
        this.yd += 0.0003D;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Packs full block light and sky light, so the spark glows in the dark.
        return 0xF000F0;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new SaberAuraParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites,
                    new float[] {1.0F, 0.74F, 0.16F, 0.20F}, new float[] {1.0F, 0.95F, 0.82F}, 0.66F, 0.028F);
        }
    }
}
