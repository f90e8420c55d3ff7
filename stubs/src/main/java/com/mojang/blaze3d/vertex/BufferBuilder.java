// Stand-in for Minecraft 1.21.1 (not the real class).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

// Counts vertices only; nothing is drawn.
public class BufferBuilder {
    private int vertices;

    /**
     * Position is discarded, as are UV and colour below; Minecraft stores them.
     */
    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        return this;
    }

    public BufferBuilder setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(vertices);
    }
}
