/*
 * Keeps all team state in static maps: teams by lower-cased key, each player's team key, pending
 * invites and challenges, and active duels. Each operation returns a Result with a success flag
 * and a message for the player. Invites and challenges expire 1200 ticks after they are made. An
 * accept that reaches the pending entry removes it, whether or not it then succeeds. Removing a
 * team clears its invites, its challenges in both directions and any active duel.
 */
package com.example.fateprototype.duel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Teams of up to three masters and the duels between them. A team's key is its name in lower
 * case; its first member is its leader, so a leaving leader hands over to the next to join.
 */
public final class TeamDuelManager {
    /**
     * Checked on invite and again on accept, since the team may have filled in between.
     */
    private static final int MAX_MEMBERS = 3;
    private static final long EXPIRY_TICKS = 1200L;
    /**
     * Keyed by the lower-cased name; the Team keeps the name as typed for messages.
     */
    private static final Map<String, Team> TEAMS = new HashMap<>();
    /**
     * Each player is in at most one team; createTeam and acceptInvite refuse players already
     * listed here.
     */
    private static final Map<UUID, String> PLAYER_TEAMS = new HashMap<>();
    // Invited player -> inviting team; challenged team -> challenging team.
    private static final Map<UUID, Pending> INVITES = new HashMap<>();
    private static final Map<String, Pending> CHALLENGES = new HashMap<>();
    // Active team duels, stored in both directions.
    private static final Map<String, String> ACTIVE_DUELS = new HashMap<>();

    private TeamDuelManager() {
    }

    public static Result createTeam(ServerPlayer player, String name) {
        if (PLAYER_TEAMS.containsKey(player.getUUID())) {
            return fail("You are already in a team.");
        }
        String key = key(name);
        // The check ignores case, so after "Red" exists, "red" is refused.
        if (TEAMS.containsKey(key)) {
            return fail("Team " + name + " already exists.");
        }
        // A mutable list, because members are added and removed; its order decides who leads.
        Team team = new Team(name, new ArrayList<>());
        TEAMS.put(key, team);
        join(team, key, player.getUUID());
        return ok("Team " + name + " created.");
    }

    public static Result invite(ServerPlayer leader, ServerPlayer target, long gameTime) {
        String key = PLAYER_TEAMS.get(leader.getUUID());
        if (key == null) {
            return fail("Create or join a team first.");
        }
        if (!isLeader(leader.getUUID())) {
            return fail("Only the team leader can invite.");
        }
        if (PLAYER_TEAMS.containsKey(target.getUUID())) {
            return fail(target.getGameProfile().getName() + " is already in a team.");
        }
        Team team = TEAMS.get(key);
        if (team.members().size() >= MAX_MEMBERS) {
            return full(team);
        }
        // A newer invite replaces any older one for the same player.
        INVITES.put(target.getUUID(), new Pending(key, gameTime + EXPIRY_TICKS));
        return ok("Invited " + target.getGameProfile().getName() + " to team " + team.displayName() + ".");
    }

    public static Result acceptInvite(ServerPlayer player, long gameTime) {
        Pending invite = INVITES.remove(player.getUUID());
        // An expired invite and one whose team has since been removed both read as no invite; for
        // example, an invite made at tick 100 fails from tick 1300 on.
        Team team = invite == null || gameTime >= invite.expiresAt() ? null : TEAMS.get(invite.teamKey());
        if (team == null) {
            return fail("You have no pending team invite.");
        }
        // The invite was already removed above, so it is spent even when this refuses.
        if (PLAYER_TEAMS.containsKey(player.getUUID())) {
            return fail("You are already in a team.");
        }
        if (team.members().size() >= MAX_MEMBERS) {
            return full(team);
        }
        join(team, invite.teamKey(), player.getUUID());
        return ok("Joined team " + team.displayName() + ".");
    }

    public static Result leave(ServerPlayer player) {
        // The player is unlinked first; the team is then removed if empty, and otherwise index 0
        // passes to the next member, so [A, B, C] with A leaving makes B leader.
        String key = PLAYER_TEAMS.remove(player.getUUID());
        if (key == null) {
            return fail("You are not in a team.");
        }
        Team team = TEAMS.get(key);
        team.members().remove(player.getUUID());
        if (team.members().isEmpty()) {
            removeTeam(key);
            return ok("You left team " + team.displayName() + ". The team was disbanded.");
        }
        return ok("You left team " + team.displayName() + ".");
    }

    public static Result disband(ServerPlayer player) {
        String key = PLAYER_TEAMS.get(player.getUUID());
        if (key == null) {
            return fail("You are not in a team.");
        }
        if (!isLeader(player.getUUID())) {
            return fail("Only the team leader can disband the team.");
        }
        Team team = TEAMS.get(key);
        // Every member is unlinked before the team itself is removed.
        team.members().forEach(PLAYER_TEAMS::remove);
        removeTeam(key);
        return ok("Team " + team.displayName() + " disbanded.");
    }

    public static Optional<String> teamKey(UUID player) {
        return Optional.ofNullable(PLAYER_TEAMS.get(player));
    }

    public static List<UUID> membersOfTeam(String team) {
        Team found = TEAMS.get(key(team));
        // Returns a copy, so callers cannot change the team; an unknown name gives an empty list.
        return found == null ? List.of() : List.copyOf(found.members());
    }

    public static boolean isLeader(UUID player) {
        String key = PLAYER_TEAMS.get(player);
        // The leader is whoever sits at index 0 of the member list.
        return key != null && TEAMS.get(key).members().get(0).equals(player);
    }

    public static Optional<String> displayName(String team) {
        return Optional.ofNullable(TEAMS.get(key(team))).map(Team::displayName);
    }

    public static boolean teamExists(String team) {
        return TEAMS.containsKey(key(team));
    }

    public static Result challenge(ServerPlayer leader, String targetTeam, long gameTime) {
        String own = PLAYER_TEAMS.get(leader.getUUID());
        if (own == null) {
            return fail("Create or join a team first.");
        }
        if (!isLeader(leader.getUUID())) {
            return fail("Only the team leader can challenge another team.");
        }
        String target = key(targetTeam);
        Team team = TEAMS.get(target);
        if (team == null) {
            return fail("Unknown team: " + targetTeam);
        }
        if (target.equals(own)) {
            return fail("Your team cannot duel itself.");
        }
        if (ACTIVE_DUELS.containsKey(own)) {
            return fail("Your team is already in a team duel.");
        }
        if (ACTIVE_DUELS.containsKey(target)) {
            return fail("Team " + team.displayName() + " is already in a team duel.");
        }
        // Keyed by the challenged team, so a newer challenge to that team replaces the older one.
        CHALLENGES.put(target, new Pending(own, gameTime + EXPIRY_TICKS));
        return ok("Team duel challenge sent to " + team.displayName() + ".");
    }

    public static Result acceptDuel(ServerPlayer leader, long gameTime) {
        String own = PLAYER_TEAMS.get(leader.getUUID());
        if (own == null) {
            return fail("Create or join a team first.");
        }
        if (!isLeader(leader.getUUID())) {
            return fail("Only the team leader can accept a team duel.");
        }
        Pending challenge = CHALLENGES.remove(own);
        // A missing, expired or orphaned challenge, whose sender has since been removed, all fail
        // the same way.
        if (challenge == null || gameTime >= challenge.expiresAt() || !TEAMS.containsKey(challenge.teamKey())) {
            return fail("Your team has no pending team duel challenge.");
        }
        String challenger = challenge.teamKey();
        if (ACTIVE_DUELS.containsKey(own) || ACTIVE_DUELS.containsKey(challenger)) {
            return fail("One of the teams is already in a team duel.");
        }
        // Stored in both directions, so either team's key finds its opponent.
        ACTIVE_DUELS.put(own, challenger);
        ACTIVE_DUELS.put(challenger, own);
        return ok("Team duel started: " + TEAMS.get(challenger).displayName() + " vs " + TEAMS.get(own).displayName() + ".");
    }

    public static Optional<String> activeOpponentKeyForTeam(String team) {
        // Takes a team name, not a key; it is lower-cased before the lookup.
        return Optional.ofNullable(ACTIVE_DUELS.get(key(team)));
    }

    public static boolean hasActiveTeamDuel(UUID player) {
        String key = PLAYER_TEAMS.get(player);
        return key != null && ACTIVE_DUELS.containsKey(key);
    }

    /**
     * Ends the team duel of this player's team, if any, for both teams.
     */
    public static Optional<StoppedTeamDuel> stopDuelForPlayer(UUID player) {
        String key = PLAYER_TEAMS.get(player);
        // Looks up and removes this team's entry in one step; the opponent's reverse entry goes
        // next.
        String opponent = key == null ? null : ACTIVE_DUELS.remove(key);
        if (opponent == null) {
            return Optional.empty();
        }
        ACTIVE_DUELS.remove(opponent);
        return Optional.of(new StoppedTeamDuel(key, opponent));
    }

    private static String key(String name) {
        // Locale.ROOT keeps keys the same whatever the default locale.
        return name.toLowerCase(Locale.ROOT);
    }

    private static void join(Team team, String key, UUID player) {
        team.members().add(player);
        PLAYER_TEAMS.put(player, key);
    }

    private static Result ok(String message) {
        return new Result(true, message);
    }

    private static Result fail(String message) {
        return new Result(false, message);
    }

    private static Result full(Team team) {
        return fail("Team " + team.displayName() + " is full (" + MAX_MEMBERS + "/" + MAX_MEMBERS + ").");
    }

    /**
     * Drops everything that names the team, so a new team under the same name starts clean.
     */
    private static void removeTeam(String key) {
        TEAMS.remove(key);
        // Drops invites to this team, challenges it received and sent, and both halves of any
        // active duel.
        INVITES.values().removeIf(invite -> invite.teamKey().equals(key));
        CHALLENGES.remove(key);
        CHALLENGES.values().removeIf(challenge -> challenge.teamKey().equals(key));
        String opponent = ACTIVE_DUELS.remove(key);
        if (opponent != null) {
            ACTIVE_DUELS.remove(opponent);
        }
    }

    public record Result(boolean success, String message) {
    }

    /**
     * teamKey is the team of the player whose duel was stopped; opponentTeamKey is the other team.
     */
    public record StoppedTeamDuel(String teamKey, String opponentTeamKey) {
    }

    private record Team(String displayName, List<UUID> members) {
    }

    private record Pending(String teamKey, long expiresAt) {
    }
}
