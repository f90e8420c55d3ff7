// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

// Only mappings registered through RegisterKeyMappingsEvent react to click and set.
public class KeyMapping {
    private final InputConstants.Key key;
    private int clickCount;
    private boolean isDown;

    /**
     * The name and category are ignored, and unlike Minecraft the constructor does not register
     * the mapping for lookup by key.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = type.getOrCreate(keyCode);
    }

    public static void click(InputConstants.Key key) {
        KeyMapping mapping = Minecraft.getInstance().keyMappings.get(key);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean down) {
        KeyMapping mapping = Minecraft.getInstance().keyMappings.get(key);
        if (mapping != null) {
            mapping.isDown = down;
        }
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }
}
