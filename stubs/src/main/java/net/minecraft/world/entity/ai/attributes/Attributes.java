// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register(20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register(0.7);
    public static final Holder<Attribute> ATTACK_DAMAGE = register(2.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register(32.0);
    public static final Holder<Attribute> ARMOR = register(0.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register(0.0);

    private Attributes() {
    }

    /**
     * These attributes are unregistered and have no range, unlike the game's ranged attributes,
     * which clamp their values.
     */
    private static Holder<Attribute> register(double defaultValue) {
        return Holder.direct(new Attribute(defaultValue));
    }
}
