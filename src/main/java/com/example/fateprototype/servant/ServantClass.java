/*
 * Lists the seven servant classes, each with a fixed max health ranging from 160 (CASTER) to 280
 * (BERSERKER). random picks a class uniformly, and byId maps an ordinal back to a constant.
 */
package com.example.fateprototype.servant;

import java.util.Locale;

import net.minecraft.util.RandomSource;

public enum ServantClass {
    SABER(220.0),
    ARCHER(180.0),
    LANCER(210.0),
    RIDER(240.0),
    CASTER(160.0),
    ASSASSIN(170.0),
    BERSERKER(280.0);

    private final double maxHealth;

    ServantClass(double maxHealth) {
        this.maxHealth = maxHealth;
    }

    public static ServantClass random(RandomSource random) {
        ServantClass[] values = values();
        return values[random.nextInt(values.length)];
    }

    public static ServantClass byId(int id) {
        ServantClass[] values = values();
        // Ids follow declaration order, so reordering the constants changes the mapping;
        // out-of-range ids such as -1 or 7 fall back to SABER.
        return id < 0 || id >= values.length ? SABER : values[id];
    }

    public double maxHealth() {
        return maxHealth;
    }

    public String translationKey() {
        // For example, LANCER gives "servant_class.fateprototype.lancer".
        return "servant_class.fateprototype." + name().toLowerCase(Locale.ROOT);
    }
}
