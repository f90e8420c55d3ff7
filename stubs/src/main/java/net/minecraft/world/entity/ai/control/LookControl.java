// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    // Turns the mob straight to the entity's eyes at once; the turn limits are not used.
    public void setLookAt(Entity entity, float maxYRotChange, float maxXRotChange) {
        double dx = entity.getX() - mob.getX();
        double dy = entity.getEyeY() - mob.getEyeY();
        double dz = entity.getZ() - mob.getZ();
        mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
