package com.example.fateprototype.duel;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Solo duels between two masters. A target holds at most one pending challenge; a newer one
 * replaces it. Active duels are stored in both directions.
 */
public final class DuelManager {
    private static final long CHALLENGE_EXPIRY_TICKS = 1200L;
    private static final Map<UUID, Challenge> CHALLENGES = new HashMap<>();
    private static final Map<UUID, UUID> ACTIVE_DUELS = new HashMap<>();

    private DuelManager() {
    }

    public static void createChallenge(ServerPlayer challenger, ServerPlayer target, long gameTime) {
        CHALLENGES.put(target.getUUID(), new Challenge(challenger.getUUID(), gameTime + CHALLENGE_EXPIRY_TICKS));
    }

    /**
     * The pending challenge is removed whether or not it has expired.
     */
    public static Optional<UUID> consumeChallenge(ServerPlayer target, long gameTime) {
        Challenge challenge = CHALLENGES.remove(target.getUUID());
        return challenge == null || gameTime >= challenge.expiresAt() ? Optional.empty() : Optional.of(challenge.challenger());
    }

    public static boolean hasActiveDuel(UUID player) {
        return ACTIVE_DUELS.containsKey(player);
    }

    public static void startDuel(ServerPlayer first, ServerPlayer second) {
        ACTIVE_DUELS.put(first.getUUID(), second.getUUID());
        ACTIVE_DUELS.put(second.getUUID(), first.getUUID());
    }

    public static Optional<UUID> stopDuel(UUID player) {
        UUID opponent = ACTIVE_DUELS.remove(player);
        if (opponent != null) {
            ACTIVE_DUELS.remove(opponent);
        }
        return Optional.ofNullable(opponent);
    }

    /**
     * The owner no longer has this servant, so its pending challenges (sent or received) go too.
     */
    public static Optional<UUID> stopDuelForOwner(UUID owner) {
        CHALLENGES.remove(owner);
        CHALLENGES.values().removeIf(challenge -> challenge.challenger().equals(owner));
        return stopDuel(owner);
    }

    private record Challenge(UUID challenger, long expiresAt) {
    }
}
