// Stand-in for Minecraft 1.21.1 (not the real class).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.Minecraft;

public final class BufferUploader {
    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        Minecraft.getInstance().quadsDrawn += mesh.vertexCount / 4;
    }
}
