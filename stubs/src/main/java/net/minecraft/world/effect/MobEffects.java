// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Direct holders of unregistered blank effects here, unlike Minecraft's registry references with a
 * category and colour.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> DAMAGE_BOOST = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> INVISIBILITY = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect());

    private MobEffects() {
    }
}
