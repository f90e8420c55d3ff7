// Stand-in for Minecraft 1.21.1 (not the real class).
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public enum SourceFactor { SRC_ALPHA }

    public enum DestFactor { ONE }
}
