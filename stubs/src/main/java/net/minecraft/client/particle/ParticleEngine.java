// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final Pattern TEXTURES = Pattern.compile("\"textures\"\\s*:\\s*\\[([^\\]]*)]");
    private static final Pattern NAME = Pattern.compile("\"([^\"]+)\"");
    // Vanilla types have no provider here; they get a plain particle.
    private static final ParticleProvider<ParticleOptions> VANILLA = (type, level, x, y, z, dx, dy, dz) ->
            new Particle(level, x, y, z, dx, dy, dz) {
                @Override
                public ParticleRenderType getRenderType() {
                    return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
                }
            };
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<Particle, ResourceLocation> particles = new LinkedHashMap<>();
    private ClientLevel level;

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    // Reads assets/<ns>/particles/<path>.json and checks that every sprite it names has its texture.
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // The JSON and textures are checked at once here, whereas Minecraft's engine reads them
        // later, during resource reload.
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        Matcher list;
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            list = TEXTURES.matcher(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!list.find()) {
            throw new IllegalStateException("Missing texture list " + path);
        }
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (Matcher name = NAME.matcher(list.group(1)); name.find(); ) {
            ResourceLocation sprite = ResourceLocation.parse(name.group(1));
            String texture = "assets/" + sprite.getNamespace() + "/textures/particle/" + sprite.getPath() + ".png";
            if (ParticleEngine.class.getClassLoader().getResource(texture) == null) {
                throw new IllegalStateException("Missing texture " + texture + " for particle " + id);
            }
            sprites.add(new TextureAtlasSprite(sprite));
        }
        providers.put(type, registration.create(new Sprites(sprites)));
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        ParticleProvider provider = providers.get(options.getType());
        if (provider == null && "minecraft".equals(id.getNamespace())) {
            provider = VANILLA;
        }
        Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            // There is no cap here, while Minecraft keeps at most 16384 particles per render type
            // and drops the oldest.
            particles.put(particle, id);
        }
        return particle;
    }

    public void tick() {
        particles.keySet().removeIf(particle -> {
            particle.tick();
            return !particle.isAlive();
        });
    }

    // Stand-in: live particles counted by type id, for the host.
    public Map<String, Integer> countByType() {
        Map<String, Integer> counts = new TreeMap<>();
        particles.values().forEach(id -> counts.merge(id.toString(), 1, Integer::sum));
        return counts;
    }

    private record Sprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / lifetime);
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
