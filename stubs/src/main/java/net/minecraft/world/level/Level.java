// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

// Holds its entities in a plain list; a client level may view another level's entities instead.
public abstract class Level {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    public final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private final boolean isClientSide;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public MinecraftServer getServer() {
        // Null for every level in this stub, whereas in the game a server level returns its server
        // and only a client level gives null.
        return null;
    }

    // Stand-in: every entity in the level; a discarded one is gone at once (the tick then drops it from the list).
    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(entity -> !entity.isRemoved()).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        // Always accepts, whereas the game's server level refuses an entity whose UUID is already
        // present.
        return true;
    }

    public Entity getEntity(int id) {
        return getEntitiesOfClass(Entity.class, EVERYWHERE, entity -> entity.getId() == id).stream().findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, EVERYWHERE);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }
}
