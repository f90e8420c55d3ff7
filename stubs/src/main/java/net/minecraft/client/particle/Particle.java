// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x;
    protected double y;
    protected double z;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime;
    protected boolean removed;
    protected boolean hasPhysics = true;
    protected float friction = 0.98F;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        // Lifetime is uniform over 4 to 39 ticks here, while Minecraft sets it to 4 divided by a
        // random factor between 0.1 and 1.
        this.lifetime = 4 + random.nextInt(36);
    }

    // The given speed gets a small random spread, as vanilla particles do.
    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.xd = xSpeed + (random.nextDouble() - 0.5D) * 0.04D;
        this.yd = ySpeed + (random.nextDouble() - 0.5D) * 0.04D;
        this.zd = zSpeed + (random.nextDouble() - 0.5D) * 0.04D;
    }

    // No blocks in the stand-in's world, so the particle moves freely.
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04D * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    protected int getLightColor(float partialTick) {
        // A fixed full-bright value, whereas Minecraft reads the light at the particle's position.
        return 0xF000F0;
    }

    public void setColor(float red, float green, float blue) {
        rCol = red;
        gCol = green;
        bCol = blue;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
