/*
 * Holds the mod's common config spec, built with no options, and cannot be instantiated.
 */
package com.example.fateprototype.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class FatePrototypeConfig {
    public static final ModConfigSpec COMMON_SPEC = new ModConfigSpec.Builder().build();

    private FatePrototypeConfig() {
    }
}
