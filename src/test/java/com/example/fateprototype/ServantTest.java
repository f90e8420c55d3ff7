/*
 * Drives servant behaviour end to end by sending the lines a player or the console would type to
 * the example host, then checking both the printed replies and the live entity, roster and master
 * data. Most tests first call start, which joins and ops TbA, joins TbB and summons a servant of
 * the given class for TbA, so TbB is ready as a second master. The helpers find a master's servant
 * by owner, list living entities in a box around the origin and summon zombies by coordinates.
 * Time moves only through host.tick or a tick line, so movement, combat and posture refill are
 * checked after explicit tick counts.
 */
package com.example.fateprototype;

import static org.junit.jupiter.api.Assertions.*;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.registry.ModEntityTypes;
import com.example.fateprototype.registry.ModItems;
import com.example.fateprototype.servant.ServantClass;
import com.example.fateprototype.servant.ServantOrder;
import com.example.fateprototype.servant.ServantRoster;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ServantTest extends HostTest {
    /**
     * Prefix that makes a line run as player TbA; lines meant for TbB start with its own name
     * instead.
     */
    private static final String A = "TbA /fateprototype ";

    private String start(String cls) {
        return run("join TbA", "op TbA", "join TbB", A + "admin summon TbA " + cls);
    }

    /**
     * Only living entities inside the box from -300,0,-300 to 300,300,300 are listed, so dead or
     * removed servants drop out.
     */
    private <T extends LivingEntity> List<T> all(Class<T> type) {
        return host.server().overworld().getEntitiesOfClass(type, new AABB(-300, 0, -300, 300, 300, 300), LivingEntity::isAlive);
    }

    /**
     * Gives null when the master owns no living servant, which several tests assert on directly.
     */
    private ServantEntity servant(String master) {
        return all(ServantEntity.class).stream().filter(s -> s.isOwnedBy(host.player(master))).findFirst().orElse(null);
    }

    private LivingEntity zombie(String line) {
        // Strips everything up to the last " as " in the trimmed summon reply and parses the rest
        // as the entity id; a reply ending "as 42" yields entity 42.
        int id = Integer.parseInt(run("summon minecraft:zombie " + line).trim().replaceAll(".* as ", ""));
        return (LivingEntity) host.server().overworld().getEntity(id);
    }

    @Test
    void adminSummonBindsAClassOncePerMaster() {
        assertTrue(start("saber").contains("Summoned SABER for TbA"));
        ServantEntity s = servant("TbA");
        // Saber starts at full health 220; the lancer check below shows that max health depends on
        // the class (210).
        assertEquals(220, s.getHealth());
        assertEquals(220, s.getMaxHealth());
        assertSame(ModItems.EXCALIBUR.get(), s.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        assertSame(ModItems.SABER_CHESTPLATE.get(), s.getItemBySlot(EquipmentSlot.CHEST).getItem());
        assertEquals(ServantOrder.FOLLOW, s.getOrder());
        assertEquals(s.getUUID(), MasterData.getBoundServantUuid(host.player("TbA")).orElseThrow());
        assertEquals(ServantClass.SABER, ServantRoster.get(host.server()).classForMaster(host.player("TbA").getUUID()).orElseThrow());
        // Classes are unique on the server: a second master cannot claim SABER, and the refusal
        // spawns no servant for TbB.
        assertTrue(run(A + "admin summon TbB saber").contains("SABER is already claimed by another master"));
        assertNull(servant("TbB"));
        assertTrue(run(A + "admin summon TbB lancer").contains("Summoned LANCER for TbB"));
        assertEquals(210, servant("TbB").getMaxHealth());
        assertTrue(run(A + "admin summon TbA bogus").contains("Unknown servant class: bogus"));
    }

    @Test
    void statusNamesEveryField() {
        run("join TbA");
        assertTrue(run(A + "servant status").contains("[failure]: You have no servant."));
        start("saber");
        // A fresh servant shows full posture and prana and zero ability and NP cooldowns.
        assertTrue(run(A + "servant status").contains(
                "SABER | HP 220/220 | Posture 100/100 | Order FOLLOW | Prana 100/100 | Ability mana_burst 0.0s | NP 0.0s"));
    }

    @Test
    void guardingAttacksInsideTheRadiusOnlyAndResetStandsDown() {
        start("saber");
        // With radius 8, the zombie at 6,64,0 is expected inside and the one at 7,64,7 outside; it
        // lies about 9.9 blocks from the origin horizontally.
        LivingEntity near = zombie("6 64 0"), far = zombie("7 64 7");
        run(A + "admin ai TbA false");
        assertTrue(run(A + "servant guard 8").contains("guards this area (radius 8)"));
        assertEquals(ServantOrder.GUARD, servant("TbA").getOrder());
        host.tick(200);
        assertFalse(near.isAlive());
        // 20 is a zombie's full health, so the far zombie was never hit during the 200 ticks.
        assertEquals(20, far.getHealth());
        // Posture is lowered first so the reset can be seen restoring it to 100 along with the
        // FOLLOW order.
        run(A + "admin posture TbA 30");
        assertTrue(run(A + "servant reset").contains("Your servant stands down."));
        assertEquals(ServantOrder.FOLLOW, servant("TbA").getOrder());
        assertEquals(100, servant("TbA").getPosture());
    }

    @Test
    void followingWalksAfterAndAppearsBesideAFarMaster() {
        start("saber");
        run(A + "servant guard");
        assertTrue(run(A + "servant follow").contains("Your servant follows you."));
        run("tp TbA 15 64 0", "tick 40");
        // After 40 ticks the servant has walked past x 9 toward the master at x 15.
        assertTrue(servant("TbA").getX() > 9);
        run("tp TbA 100 64 40", "tick 2");
        // Only two ticks pass after the master jumps far away, so being within 2 blocks means the
        // servant appeared beside them instead of walking.
        assertTrue(servant("TbA").distanceTo(host.player("TbA")) < 2);
    }

    @Test
    void attackSpellFightsUntilDeathThenFollowsAndCostsNothingWithoutTarget() {
        start("saber");
        LivingEntity z = zombie("6 64 0");
        // A master starts with three command spells, as the admin status line shows, and this
        // spell spends one.
        assertTrue(run(A + "command_spell attack").contains("Command spell used. 2 remaining."));
        ServantEntity s = servant("TbA");
        assertEquals(ServantOrder.ATTACK_UNTIL_DEATH, s.getOrder());
        assertSame(z, s.getTarget());
        host.tick(200);
        assertFalse(z.isAlive());
        // Once the target dies the order falls back to FOLLOW without another command.
        assertEquals(ServantOrder.FOLLOW, s.getOrder());
        assertTrue(run(A + "command_spell attack").contains("[failure]: No hostile target in sight."));
        // With no hostile target in sight the spell fails and costs nothing, so the count stays at
        // 2.
        assertEquals(2, MasterData.getRemainingCommandSpells(host.player("TbA")));
    }

    @Test
    void teleportAndRetreatSpellsThenNoneLeft() {
        start("saber");
        run(A + "servant guard", "tp TbA 0 64 100");
        ServantEntity s = servant("TbA");
        assertTrue(run(A + "command_spell teleport").contains("2 remaining"));
        assertEquals(ServantOrder.FOLLOW, s.getOrder());
        // Teleport places the servant within 1 block of the master and replaces the GUARD order
        // with FOLLOW.
        assertTrue(s.distanceTo(host.player("TbA")) < 1);
        run(A + "servant guard", "tp TbA 20 64 100");
        assertTrue(run(A + "command_spell retreat").contains("1 remaining"));
        assertEquals(ServantOrder.RETREAT, s.getOrder());
        run("tp TbA 0 64 200", "tick 2");
        // Two ticks after the master jumps 100 blocks away, the retreating servant is beside them
        // again.
        assertTrue(s.distanceTo(host.player("TbA")) < 2);
        run(A + "command_spell teleport");
        // The teleport just before used the third spell, so retreat is refused and the order stays
        // FOLLOW as that teleport set it.
        assertTrue(run(A + "command_spell retreat").contains("[failure]: You have no command spells left."));
        assertEquals(ServantOrder.FOLLOW, s.getOrder());
    }

    @Test
    void ambushTargetsTheEnemyServantInSight() {
        start("saber");
        // Without a name ambush needs an enemy servant in sight; with a name it needs that player
        // to own one.
        assertTrue(run(A + "servant ambush").contains("No enemy servant in sight."));
        assertTrue(run(A + "servant ambush TbB").contains("TbB has no servant."));
        run(A + "admin summon TbB lancer");
        assertTrue(run(A + "servant ambush TbB").contains("moves to ambush"));
        assertSame(servant("TbB"), servant("TbA").getTarget());
        assertEquals(ServantOrder.ATTACK_UNTIL_DEATH, servant("TbA").getOrder());
        run(A + "servant reset");
        // After the reset, ambush without a name finds TbB's lancer and targets it.
        run(A + "servant ambush");
        assertSame(servant("TbB"), servant("TbA").getTarget());
    }

    @Test
    void transferHandsTheServantOver() {
        start("saber");
        ServantEntity s = servant("TbA");
        assertTrue(run(A + "servant transfer TbA").contains("You cannot do that to yourself."));
        String out = run(A + "servant transfer TbB");
        // Lines printed to TbB carry a "TbB: " prefix in the host output, so both masters'
        // messages can be checked in one reply.
        assertTrue(out.contains("Your servant now serves TbB.") && out.contains("TbB: TbA has given you their servant."));
        assertTrue(s.isOwnedBy(host.player("TbB")));
        assertTrue(run(A + "servant status").contains("You have no servant."));
        assertTrue(run("TbB /fateprototype servant status").contains("TbB: SABER"));
        // The transfer also drops TbA's class claim from the roster, not just the ownership.
        assertTrue(ServantRoster.get(host.server()).classForMaster(host.player("TbA").getUUID()).isEmpty());
    }

    @Test
    void adminRespawnAndRemove() {
        run("join TbA", "op TbA");
        // Respawn needs a class already recorded for the master, so it fails before any summon.
        assertTrue(run(A + "admin respawn_servant TbA").contains("No servant class known for TbA"));
        run(A + "admin summon TbA archer");
        run("damage " + servant("TbA").getId() + " 50");
        ServantEntity old = servant("TbA");
        // A tick runs after the command before the old servant is checked as dead; the new ARCHER
        // comes back at full health 180, and only one servant remains.
        assertTrue(run(A + "admin respawn_servant TbA", "tick").contains("Respawned ARCHER for TbA"));
        assertFalse(old.isAlive());
        assertEquals(180, servant("TbA").getHealth());
        assertEquals(1, all(ServantEntity.class).size());
        assertTrue(run(A + "admin remove_servant TbA", "tick").contains("Removed servant for TbA"));
        assertTrue(all(ServantEntity.class).isEmpty());
        assertTrue(run(A + "servant status").contains("You have no servant."));
        // A second remove finds no binding, since the first one cleared it.
        assertTrue(run(A + "admin remove_servant TbA").contains("No servant binding found for TbA"));
    }

    @Test
    void adminSpiritPostureAiAndStatus() {
        start("saber");
        ServantEntity s = servant("TbA");
        assertTrue(run(A + "admin spirit TbA").contains("Spirit form for TbA: true"));
        assertTrue(s.isSpiritForm() && s.isInvisible());
        // In spirit form the servant is invisible and the damage line reports that no hurt was
        // taken.
        assertTrue(run("damage " + s.getId() + " 50").contains("hurt: false"));
        run("tp TbA 10 64 10");
        assertTrue(run(A + "admin spirit TbA").contains("Spirit form for TbA: false"));
        assertFalse(s.isInvisible());
        // Leaving spirit form after the master moved to 10,64,10 puts the servant within 2 blocks
        // of them.
        assertTrue(s.distanceTo(host.player("TbA")) < 2);
        // Posture is capped at its maximum, so a request for 500 sets 100.
        assertTrue(run(A + "admin posture TbA 500").contains("Set posture for TbA to 100"));
        assertTrue(run(A + "admin ai TbA false").contains("Auto ability AI for TbA: false"));
        // Expected full admin status layout for a fresh SABER with AI off; the intent field names
        // why the AI is idle.
        assertTrue(run(A + "admin status TbA").contains("TbA | class SABER | hp 220/220 | posture 100/100 | prana 100/100 | spells 3"
                + " | target none | ai false | intent admin_ai_disabled | desire 0.00 | np 0.00 | cd 0.0s/0.0s | desperate false | familiars 0"));
        run(A + "admin ai TbA true");
        assertTrue(s.isAutoAbilityAiEnabled());
    }

    @Test
    void postureBreaksAndRefillsAndLowHealthIsDesperate() {
        start("saber");
        ServantEntity s = servant("TbA");
        String hit = "damage " + s.getId() + " ";
        run(hit + 10);
        // A 10-point hit costs 20 posture here, and the 40-point hit below takes more than the
        // remaining 80, so posture reaches 0.
        assertEquals(80, s.getPosture());
        // Eleven ticks pass before each hit so it falls outside the previous hit's invulnerability
        // window and counts in full.
        run("tick 11", hit + 40);
        assertEquals(0, s.getPosture());
        run("tick 11", hit + 5);
        // A broken posture stays at 0 under further hits until the ticks below refill it to 100.
        assertEquals(0, s.getPosture());
        host.tick(30);
        assertEquals(100, s.getPosture());
        assertTrue(run(A + "admin status TbA").contains("desperate false"));
        run("tick 11", hit + 120);
        // The hits total 175 of 220 health, leaving about 45, and only then does the status report
        // desperate.
        assertTrue(run(A + "admin status TbA").contains("desperate true"));
    }

    @Test
    void savedStateLoadsIntoANewServant() {
        start("lancer");
        run(A + "servant guard 6", A + "admin posture TbA 30", A + "admin ai TbA false", A + "admin spirit TbA");
        // Spirit form, GUARD with radius 6, posture 30 and AI off are all set before saving, so
        // each must survive the save and load round trip.
        CompoundTag tag = servant("TbA").saveWithoutId(new CompoundTag());
        ServantEntity copy = ModEntityTypes.SERVANT.get().create(host.server().overworld());
        // The copy is a fresh entity of the servant type, so every checked value comes from the
        // saved tag alone.
        copy.load(tag);
        assertEquals(ServantClass.LANCER, copy.getServantClass());
        assertEquals(210, copy.getMaxHealth());
        assertEquals(ServantOrder.GUARD, copy.getOrder());
        assertEquals(30, copy.getPosture());
        assertTrue(copy.isSpiritForm() && copy.isInvisible() && !copy.isAutoAbilityAiEnabled());
    }
}
