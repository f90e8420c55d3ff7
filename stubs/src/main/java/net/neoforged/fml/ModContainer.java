// Stand-in for NeoForge 21.1 (not the real class).
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        // Only stored here; NeoForge also creates and loads its file.
        configs.put(type, spec);
    }

    public IConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
