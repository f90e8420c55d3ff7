/*
 * Exercises duel and team commands between servant masters. The duel tests cover challenge, accept
 * and stop, refusals and challenge expiry, admin duels, and a servant's death ending the duel. The
 * team tests cover creation, invites, the three-member cap, leaving, disbanding, team guard and
 * attack orders, and team duels. Helpers join players, give each a servant and assert who targets
 * whom and which order each servant holds. Teams are disbanded at the end of a test so their names
 * do not carry over.
 */
package com.example.fateprototype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.servant.ServantOrder;

import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

// Duel and team state is static for the JVM: every test has players and teams of its own.
class DuelTest extends HostTest {
    /**
     * The i-th master gets CLASSES[i], so masters accepts at most three names.
     */
    private static final String[] CLASSES = {"saber", "lancer", "archer"};

    /** The players join, the first is op, and each given a servant. */
    private void masters(String... names) {
        for (String name : names) {
            run("join " + name);
        }
        // Only the first player is made operator; it then runs the admin summon for every player.
        run("op " + names[0]);
        for (int i = 0; i < names.length; i++) {
            run(names[0] + " /fateprototype admin summon " + names[i] + " " + CLASSES[i]);
        }
    }

    private String cmd(String player, String command) {
        return run(player + " /fateprototype " + command);
    }

    private ServantEntity servant(String name) {
        // Returns null when the player has no bound servant, so callers can assert on a missing
        // target or servant.
        return MasterData.findBoundServant(host.server().overworld(), host.player(name)).orElse(null);
    }

    /**
     * A duel is running when each servant targets the other and both hold ATTACK_UNTIL_DEATH.
     */
    private void assertFighting(ServantEntity a, ServantEntity b) {
        assertSame(b, a.getTarget());
        assertSame(a, b.getTarget());
        assertEquals(ServantOrder.ATTACK_UNTIL_DEATH, a.getOrder());
        assertEquals(ServantOrder.ATTACK_UNTIL_DEATH, b.getOrder());
    }

    /**
     * A duel has ended when a servant has no target and is back to FOLLOW.
     */
    private void assertFollowing(ServantEntity... servants) {
        for (ServantEntity s : servants) {
            assertNull(s.getTarget());
            assertEquals(ServantOrder.FOLLOW, s.getOrder());
        }
    }

    @Test
    void duelChallengeAcceptStop() {
        masters("TcAl", "TcBo");
        String out = cmd("TcAl", "duel challenge TcBo");
        assertTrue(out.contains("TcAl: You challenged TcBo to a duel."), out);
        assertTrue(out.contains("TcBo: TcAl challenges you"), out);
        assertTrue(cmd("TcBo", "duel accept").contains("TcAl: The duel between TcAl and TcBo has begun!"));
        ServantEntity a = servant("TcAl"), b = servant("TcBo");
        assertFighting(a, b);
        // Twenty ticks of fighting must leave both servants below full health.
        host.tick(20);
        assertTrue(a.getHealth() < a.getMaxHealth() && b.getHealth() < b.getMaxHealth());
        out = cmd("TcAl", "duel stop");
        assertTrue(out.contains("TcAl: TcAl stopped the duel.") && out.contains("TcBo: TcAl stopped the duel."), out);
        assertFollowing(a, b);
    }

    @Test
    void duelRefusals() {
        masters("TcCy", "TcDi");
        String none = "TcDi [failure]: You have no pending duel challenge.";
        assertTrue(cmd("TcDi", "duel accept").contains(none));
        assertTrue(cmd("TcCy", "duel challenge TcCy").contains("TcCy [failure]: You cannot do that to yourself."));
        cmd("TcCy", "duel challenge TcDi");
        // After 1201 ticks the challenge has expired, so accepting finds nothing pending and no
        // fight starts.
        host.tick(1201);
        assertTrue(cmd("TcDi", "duel accept").contains(none));
        assertNull(servant("TcDi").getTarget());
    }

    @Test
    void adminDuel() {
        masters("TcEd", "TcFi");
        assertTrue(cmd("TcEd", "admin duel TcEd TcFi").contains("TcEd: Started admin duel: TcEd vs TcFi"));
        assertFighting(servant("TcEd"), servant("TcFi"));
    }

    @Test
    void servantDeathEndsDuel() {
        masters("TcGu", "TcHa");
        cmd("TcGu", "admin duel TcGu TcHa");
        ServantEntity survivor = servant("TcGu");
        // Killing TcHa's servant and ticking once must end the duel and send the survivor back to
        // following.
        run("damage " + servant("TcHa").getId() + " 1000", "tick");
        assertFollowing(survivor);
        assertTrue(cmd("TcGu", "duel stop").contains("TcGu [failure]: You are not in a duel."));
        // After a new summon, TcHa can challenge again, showing that no duel state was left
        // behind.
        cmd("TcGu", "admin summon TcHa archer");
        assertTrue(cmd("TcHa", "duel challenge TcGu").contains("TcHa: You challenged TcGu to a duel."));
    }

    @Test
    void teamCreateInviteAccept() {
        run("join TcAlice", "join TcBob", "join TcCarol", "join TcDave");
        cmd("TcAlice", "team create red");
        cmd("TcAlice", "team invite TcBob");
        assertTrue(cmd("TcBob", "team accept").contains("TcBob: Joined team red."));
        // The team holds at most three members and reports no duel.
        assertEquals("TcAlice: Team red [2/3] members: TcAlice (leader), TcBob | duel: none\n", cmd("TcAlice", "team status"));
        assertTrue(cmd("TcBob", "team invite TcCarol").contains("TcBob [failure]: Only the team leader can invite."));
        cmd("TcAlice", "team invite TcCarol");
        cmd("TcCarol", "team accept");
        // The third member filled the team, so a fourth invite is refused.
        assertTrue(cmd("TcAlice", "team invite TcDave").contains("TcAlice [failure]: Team red is full (3/3)."));
        // The invite to TcDave was refused, so TcDave has nothing to accept.
        assertTrue(cmd("TcDave", "team accept").contains("TcDave [failure]: You have no pending team invite."));
        cmd("TcAlice", "team disband");
    }

    @Test
    void teamLeaveAndDisband() {
        run("join TcEve", "join TcFay", "join TcGil");
        cmd("TcEve", "team create tcleave");
        for (String member : new String[] {"TcFay", "TcGil"}) {
            cmd("TcEve", "team invite " + member);
            cmd(member, "team accept");
        }
        // After the leader leaves, TcFay is shown as the new leader of the remaining two.
        assertTrue(cmd("TcEve", "team leave").contains("TcEve: You left team tcleave."));
        assertTrue(cmd("TcFay", "team status").contains("members: TcFay (leader), TcGil |"));
        assertTrue(cmd("TcGil", "team disband").contains("TcGil [failure]: Only the team leader can disband the team."));
        assertTrue(cmd("TcFay", "team disband").contains("TcFay: Team tcleave disbanded."));
        assertTrue(cmd("TcGil", "team status").contains("TcGil [failure]: You are not in a team."));
        // Once disbanded, the team name can be taken again.
        assertTrue(cmd("TcGil", "team create tcleave").contains("TcGil: Team tcleave created."));
        cmd("TcGil", "team leave");
    }

    @Test
    void teamGuardAndAttack() {
        masters("TcHal", "TcIvy");
        cmd("TcHal", "team create tcguard");
        cmd("TcHal", "team invite TcIvy");
        cmd("TcIvy", "team accept");
        ServantEntity a = servant("TcHal"), b = servant("TcIvy");
        // Team guard sets GUARD on the servant of every member, including the leader's.
        assertTrue(cmd("TcIvy", "team guard 6").contains("TcIvy: Team guard ordered for 2 servant(s), radius 6."));
        assertEquals(ServantOrder.GUARD, a.getOrder());
        assertEquals(ServantOrder.GUARD, b.getOrder());
        run("summon minecraft:zombie 5 64 0");
        // Team attack gives ATTACK_UNTIL_DEATH and the zombie near the servants as their target.
        assertTrue(cmd("TcHal", "team attack").contains("TcHal: Team attack ordered for 2 servant(s)."));
        assertEquals(ServantOrder.ATTACK_UNTIL_DEATH, b.getOrder());
        assertTrue(a.getTarget() instanceof Zombie);
        cmd("TcHal", "team disband");
    }

    @Test
    void teamDuel() {
        masters("TcJo", "TcLee", "TcKim");
        cmd("TcJo", "team create tcred");
        cmd("TcJo", "team invite TcKim");
        cmd("TcKim", "team accept");
        // The team is created as "Blue" but challenged as "blue", so team lookup must ignore case
        // for this test to pass.
        cmd("TcLee", "team create Blue");
        assertTrue(cmd("TcKim", "team duel blue").contains("TcKim [failure]: Only the team leader can challenge another team."));
        assertTrue(cmd("TcJo", "team duel tcnone").contains("TcJo [failure]: Unknown team: tcnone"));
        cmd("TcJo", "team duel blue");
        // The start message must also reach TcKim, a member who did not accept.
        assertTrue(cmd("TcLee", "team duel_accept").contains("TcKim: Team duel started: tcred vs Blue."));
        ServantEntity jo = servant("TcJo"), kim = servant("TcKim"), lee = servant("TcLee");
        assertSame(lee, jo.getTarget());
        assertSame(lee, kim.getTarget());
        // Lee, alone on his team, may target either opponent.
        assertTrue(lee.getTarget() == jo || lee.getTarget() == kim);
        assertTrue(cmd("TcJo", "team status").contains("| duel: Blue"));
        cmd("TcJo", "team duel_stop");
        assertFollowing(jo, kim, lee);
        assertTrue(cmd("TcLee", "team status").contains("| duel: none"));
        cmd("TcJo", "team disband");
        cmd("TcLee", "team disband");
    }
}
