/*
 * Client particle for the class auras that reads every look and motion value from a Style. The
 * constructor fixes the speed, friction, random lifetime, start size, random roll, random colour
 * and a random sprite, and it starts fully transparent. Each tick, after the base particle has
 * moved, the alpha fades in and out with the particle's progress through its life, the size grows
 * in a straight line, and a per-style drift, damping and spin is applied. Provider binds one Style
 * to one sprite set so that each particle type spawns its own variant.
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

public final class ClassAuraParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Style style;
    private final float startSize;

    private ClassAuraParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            SpriteSet sprites,
            Style style
    ) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.style = style;
        // Sets the velocity again to exactly the values given, in place of whatever the superclass
        // constructor set, so the spawn call controls the motion.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // Without physics the particle passes through blocks and is not stopped by collision.
        this.hasPhysics = false;
        this.friction = friction(style);
        // nextInt gives 0 up to one less than the variance, so for CASTER the life is 38 plus 0 to
        // 17, or 38 to 55 ticks; the variance must stay above zero or nextInt throws.
        this.lifetime = lifetime(style) + this.random.nextInt(lifetimeVariance(style));
        this.startSize = startSize(style);
        // Start size is kept in its own field because tick rescales quadSize from it each tick
        // instead of compounding.
        this.quadSize = this.startSize;
        this.roll = this.random.nextFloat() * Mth.TWO_PI;
        // Matching oRoll to roll stops the first frame from interpolating a spin out of zero.
        this.oRoll = this.roll;
        setStyleColor(style);
        // The particle begins invisible, and tick raises its alpha through the fade-in.
        this.setAlpha(0.0F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // The base tick removes the particle once its age reaches its lifetime; returning here
        // skips the styling work for a particle that is already gone.
        if (this.removed) {
            return;
        }

        float progress = (float) this.age / (float) this.lifetime;
        // fadeIn and fadeOut are fractions of the lifetime, and the smaller ramp caps the alpha;
        // for LANCER at age 1 of 20, progress 0.05 gives 0.05/0.12 = 0.417 against a fade-out
        // capped at 1, so alpha is 0.62 * 0.417, about 0.26.
        float fadeIn = Math.min(1.0F, progress / fadeIn(this.style));
        float fadeOut = Math.min(1.0F, (1.0F - progress) / fadeOut(this.style));
        this.setAlpha(alpha(this.style) * Math.min(fadeIn, fadeOut));
        // Size scales linearly with progress; a BERSERKER spark goes from 0.70 to 1.46 times its
        // start size over its life.
        this.quadSize = this.startSize * sizeScale(this.style, progress);
        // The previous roll is saved before the roll changes so that rendering can interpolate the
        // spin between ticks.
        this.oRoll = this.roll;

        // These changes apply after the base tick has already moved the particle and applied
        // friction, so they take effect from the next tick: a small upward push each tick, extra
        // horizontal damping on top of friction, and a fixed or random spin.
        switch (this.style) {
            case LANCER -> {
                this.yd += 0.00045D;
                this.xd *= 0.965D;
                this.zd *= 0.965D;
                this.roll += 0.032F;
            }
            case RIDER -> {
                this.yd += 0.00018D;
                this.xd *= 0.900D;
                this.zd *= 0.900D;
                this.roll += 0.045F;
            }
            case CASTER -> {
                this.yd += 0.00012D;
                this.xd *= 0.975D;
                this.zd *= 0.975D;
                this.roll += 0.012F;
            }
            case ASSASSIN -> {
                this.yd += 0.00004D;
                this.xd *= 0.925D;
                this.zd *= 0.925D;
                // Each tick a coin flip picks a slightly larger forward step or a smaller backward
                // one, so the assassin spark jitters while slowly rotating one way.
                this.roll += this.random.nextBoolean() ? 0.018F : -0.014F;
            }
            case BERSERKER -> {
                this.yd += 0.00075D;
                this.xd *= 0.895D;
                this.zd *= 0.895D;
                this.roll -= 0.052F;
            }
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Packed light 0xF000F0 is full block and sky light, so the spark stays bright in the
        // dark.
        return 0xF000F0;
    }

    private void setStyleColor(Style style) {
        // One roll picks between the style's two palettes with the threshold as the chance of the
        // first, for example 55% of lancer sparks are blue and the rest red; the later nextFloat
        // calls vary the shade within the palette.
        float roll = this.random.nextFloat();
        switch (style) {
            case LANCER -> {
                if (roll < 0.55F) {
                    this.setColor(0.18F, 0.58F + this.random.nextFloat() * 0.22F, 1.0F);
                } else {
                    this.setColor(1.0F, 0.05F + this.random.nextFloat() * 0.10F, 0.14F + this.random.nextFloat() * 0.16F);
                }
            }
            case RIDER -> {
                if (roll < 0.58F) {
                    this.setColor(0.56F + this.random.nextFloat() * 0.18F, 0.18F, 1.0F);
                } else {
                    this.setColor(0.95F, 0.64F + this.random.nextFloat() * 0.16F, 0.20F);
                }
            }
            case CASTER -> {
                if (roll < 0.72F) {
                    this.setColor(0.62F + this.random.nextFloat() * 0.18F, 0.28F, 1.0F);
                } else {
                    this.setColor(0.88F, 0.70F, 1.0F);
                }
            }
            case ASSASSIN -> {
                if (roll < 0.65F) {
                    this.setColor(0.12F, 0.08F, 0.18F + this.random.nextFloat() * 0.16F);
                } else {
                    this.setColor(0.42F, 0.16F, 0.68F + this.random.nextFloat() * 0.18F);
                }
            }
            case BERSERKER -> {
                if (roll < 0.72F) {
                    this.setColor(1.0F, 0.03F + this.random.nextFloat() * 0.12F, 0.03F);
                } else {
                    this.setColor(0.34F, 0.02F, 0.02F);
                }
            }
        }
    }

    private static float startSize(Style style) {
        return switch (style) {
            case LANCER -> 0.105F;
            case RIDER -> 0.145F;
            case CASTER -> 0.130F;
            case ASSASSIN -> 0.120F;
            case BERSERKER -> 0.135F;
        };
    }

    private static int lifetime(Style style) {
        return switch (style) {
            case LANCER -> 20;
            case RIDER -> 24;
            case CASTER -> 38;
            case ASSASSIN -> 28;
            case BERSERKER -> 20;
        };
    }

    private static int lifetimeVariance(Style style) {
        return switch (style) {
            case LANCER, BERSERKER -> 10;
            case RIDER, ASSASSIN -> 12;
            case CASTER -> 18;
        };
    }

    private static float friction(Style style) {
        return switch (style) {
            case LANCER -> 0.940F;
            case RIDER -> 0.880F;
            case CASTER -> 0.960F;
            case ASSASSIN -> 0.910F;
            case BERSERKER -> 0.860F;
        };
    }

    private static float alpha(Style style) {
        return switch (style) {
            case LANCER -> 0.62F;
            case RIDER -> 0.56F;
            case CASTER -> 0.50F;
            case ASSASSIN -> 0.42F;
            case BERSERKER -> 0.68F;
        };
    }

    private static float fadeIn(Style style) {
        return switch (style) {
            case LANCER, BERSERKER -> 0.12F;
            default -> 0.18F;
        };
    }

    private static float fadeOut(Style style) {
        return switch (style) {
            case CASTER -> 0.48F;
            default -> 0.34F;
        };
    }

    /**
     * Linear in progress (0 to 1): the first term is the scale at spawn and the sum is the scale
     * at death.
     */
    private static float sizeScale(Style style, float progress) {
        return switch (style) {
            case LANCER -> 0.78F + progress * 0.56F;
            case RIDER -> 0.92F + progress * 0.28F;
            case CASTER -> 0.72F + progress * 0.46F;
            case ASSASSIN -> 0.84F + progress * 0.22F;
            case BERSERKER -> 0.70F + progress * 0.76F;
        };
    }

    public enum Style {
        LANCER,
        RIDER,
        CASTER,
        ASSASSIN,
        BERSERKER
    }

    /**
     * Each provider holds one sprite set and one Style, so each registered particle type creates
     * only its own variant.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Style style;

        public Provider(SpriteSet sprites, Style style) {
            this.sprites = sprites;
            this.style = style;
        }

        @Override
        public Particle createParticle(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            return new ClassAuraParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites, this.style);
        }
    }
}
