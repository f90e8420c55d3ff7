// Stand-in for Minecraft 1.21.1 (not the real class).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

// There is no GPU here: blend, cull, depth and shader state are not kept. Only bound textures are checked.
public final class RenderSystem {
    private static final Map<ResourceLocation, Boolean> FOUND = new HashMap<>();

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void depthMask(boolean write) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    // Vanilla textures are not shipped; any other namespace must have its texture on the class path.
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        if (!"minecraft".equals(texture.getNamespace()) && !FOUND.computeIfAbsent(texture, t -> RenderSystem.class
                .getClassLoader().getResource("assets/" + t.getNamespace() + "/" + t.getPath()) != null)) {
            throw new IllegalStateException("Missing texture " + texture);
        }
    }
}
