// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Walks in a straight line, MOVEMENT_SPEED x speed blocks a tick, and stops within a block of its goal.
public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private Entity goalEntity;
    private double speed;

    /**
     * The level is ignored, so no blocks or terrain affect the route.
     */
    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speed) {
        goalEntity = entity;
        goal = null;
        this.speed = speed;
        // Always true in this stub, whereas the game's navigation returns false when it finds no
        // path.
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        goalEntity = null;
        this.speed = speed;
        return true;
    }

    public void stop() {
        goal = null;
        goalEntity = null;
    }

    public boolean isDone() {
        return goal == null && goalEntity == null;
    }

    public void tick() {
        if (goalEntity != null && goalEntity.isRemoved()) {
            stop();
        }
        if (isDone()) {
            return;
        }
        Vec3 to = (goalEntity != null ? goalEntity.position() : goal).subtract(mob.position());
        double distance = to.length();
        if (distance <= 1.0) {
            stop();
            return;
        }
        double step = Math.min(mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed, distance - 1.0);
        Vec3 next = mob.position().add(to.scale(step / distance));
        mob.setPos(next.x, next.y, next.z);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
    }
}
