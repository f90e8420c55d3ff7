// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

// Looks level along the yaw; yaw 0 faces +Z, so its left is +X.
public class Camera {
    private final Vec3 position;
    private final Vector3f left;

    public Camera(Vec3 position, float yRot) {
        this.position = position;
        double yaw = Math.toRadians(yRot);
        this.left = new Vector3f((float) Math.cos(yaw), 0.0F, (float) Math.sin(yaw));
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Vector3f getUpVector() {
        return new Vector3f(0.0F, 1.0F, 0.0F);
    }
}
