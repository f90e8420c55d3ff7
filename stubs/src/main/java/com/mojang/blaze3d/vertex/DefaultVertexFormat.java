// Stand-in for Minecraft 1.21.1 (not the real class).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
