/*
 * Drives the game through HostTest's text commands to check servant class abilities and Noble
 * Phantasms. Each test starts from the player Alice, summons a servant by admin command and places
 * zombies with the zombie helper. Results are read from command output, the client dump and entity
 * health. The tests cover damage and cooldowns, visible effects, prana spending and refusals,
 * caster familiars, and the admin switch for the automatic AI.
 */
package com.example.fateprototype;

import static org.junit.jupiter.api.Assertions.*;

import com.example.fateprototype.entity.CasterFamiliarEntity;
import com.example.fateprototype.entity.ServantEntity;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class AbilityTest extends HostTest {
    /**
     * Each run string starts with the acting player's name, followed by the slash command that
     * player types.
     */
    private static final String S = "Alice /fateprototype servant ", A = "Alice /fateprototype admin ";

    private LivingEntity zombie(double x, double z) {
        // The summon output ends with "as <id>"; the regex keeps only that numeric id, which is
        // then looked up in the overworld.
        String id = run("summon minecraft:zombie " + x + " 64 " + z).replaceAll("(?s).* as (\\d+)\\s*", "$1");
        return (LivingEntity) host.server().overworld().getEntity(Integer.parseInt(id));
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        // The box spans ±10000 blocks horizontally and heights 0 to 200, so it covers every entity
        // these tests create.
        return host.server().overworld().getEntitiesOfClass(type, new AABB(-1e4, 0, -1e4, 1e4, 200, 1e4));
    }

    private void servant(String cls, boolean ai) {
        // When ai is true, the AI-disabling command is left out and the servant keeps its
        // automatic AI.
        run("join Alice", "op Alice", A + "summon Alice " + cls, ai ? "" : A + "ai Alice false");
    }

    @Test
    void eachClassAbilityHurtsShowsAndCoolsDown() {
        // Maps each class to a pattern its ability must leave in the client dump before the
        // texture section.
        Map<String, String> seen = Map.of("saber", "quads: [1-9]", "archer", "enchanted_hit", "lancer", "electric_spark",
                "rider", "minecraft:portal", "caster", "summon_caster_rune", "assassin", "reverse_portal", "berserker", "berserker_aura");
        int x = 0;
        run("join Alice", "op Alice");
        for (String cls : List.of("saber", "archer", "lancer", "rider", "caster", "assassin", "berserker")) {
            // Each class gets its own spot, 100 blocks further along x, and the previous servant
            // is removed, so earlier zombies and effects cannot affect the next class.
            run("tp Alice " + (x += 100) + " 64 0", A + "remove_servant Alice", A + "summon Alice " + cls, A + "ai Alice false");
            LivingEntity target = zombie(x + 4, 0);
            // "slash" is meant to be refused; the refusal names the class's real ability, which
            // the regex extracts.
            String name = run(S + "ability slash").replaceAll("(?s).*\\[failure]: Your \\w+'s ability is (\\w+)\\.\\s*", "$1");
            // Uses the upper-case name first, then status, then the name again, so the output must
            // show the use, a running cooldown and a cooldown refusal.
            String out = run(S + "ability " + name.toUpperCase(), S + "status", S + "ability " + name);
            // Caster's ability summons three familiars instead of damaging the zombie; every other
            // class must bring the zombie below 20 health.
            assertTrue(cls.equals("caster") ? all(CasterFamiliarEntity.class).size() == 3 : target.getHealth() < 20, cls);
            assertTrue(out.matches("(?s).* uses " + name + "!.*Ability " + name + " [1-9].*\\[failure]: The ability is on cooldown.*"), out);
            // Only the text before "entity textures" is searched, so the pattern must come from
            // the effect part of the dump.
            assertTrue(run("tick 1", "client").split("entity textures")[0].matches("(?s).*" + seen.get(cls) + ".*"), cls);
        }
    }

    @Test
    void casterFamiliarsFightTheTargetNeverTheirSideAndLeave() {
        servant("caster", false);
        LivingEntity target = zombie(5, 0);
        ServantEntity caster = all(ServantEntity.class).get(0);
        run(S + "ability summon_familiars", S + "guard");
        assertTrue(run(A + "status Alice").contains("familiars 3"));
        boolean hitByFamiliar = false;
        // Ticks for at most 100 rounds, stopping early once the zombie dies, while recording
        // whether a familiar ever dealt the last hit.
        for (int i = 0; i < 100 && target.isAlive(); i++) {
            run("tick 1");
            hitByFamiliar |= target.getLastHurtByMob() instanceof CasterFamiliarEntity;
        }
        assertTrue(hitByFamiliar && !target.isAlive());
        run("tick 100");
        // In order: Alice, the caster and the three familiars, all still at full health (20, 160,
        // 16, 16, 16), so no familiar struck its own side.
        assertEquals(List.of(20F, 160F, 16F, 16F, 16F), Stream.concat(Stream.of(host.player("Alice"), caster),
                all(CasterFamiliarEntity.class).stream()).map(LivingEntity::getHealth).toList());
        // After 500 more ticks the familiars are gone and the status count drops to 0.
        run("tick 500");
        assertTrue(all(CasterFamiliarEntity.class).isEmpty() && run(A + "status Alice").contains("familiars 0"));
    }

    @Test
    void saberChargesThenBeamHitsEnemiesAlongItAndPranaRuns() {
        servant("saber", false);
        LivingEntity target = zombie(8, 0), behind = zombie(10, 0), aside = zombie(8, 8);
        // Saber's cost of 60 leaves 40 of the 100 prana.
        assertTrue(run(S + "np", A + "status Alice").contains("prana 40/100"));
        assertTrue(run("tick 1", "client").matches("(?s).*quads: [1-9].*"));
        // After 29 ticks the beam has not fired: there is no flash and the zombie behind is
        // unhurt, so the release comes on the 30th tick.
        assertTrue(run("tick 28", "client").contains("flash: none") && behind.getHealth() == 20);
        String release = run("tick 1", "client");
        assertTrue(release.matches("(?s).*shake: roll -?0\\.[0-9]*[1-9].*flash: #..FFE9A6.*"), release);
        // The beam runs from the servant through the target at x=8; the zombie at x=10 lies on
        // that line and dies, while the one at (8,8) is far off the line and is untouched.
        assertTrue(!target.isAlive() && !behind.isAlive() && aside.getHealth() == 20);
        zombie(4, 0);
        // The refusal expected is the prana one, which activate checks only after the cooldown, so
        // reset must have cleared the cooldown while 40 prana stays below the 60 needed.
        assertTrue(run(S + "reset", S + "np").contains("[failure]: Not enough prana: 60 needed, 40 left."));
    }

    @Test
    void archerFieldRainsBladesOnEnemiesInsideIt() {
        servant("archer", false);
        // Measured from the target's feet at (8,0), inField is 4.47 away, inside the radius of 8,
        // while far is 9.9 away, outside it.
        LivingEntity near = zombie(8, 0), inField = zombie(12, 2), far = zombie(15, 7);
        assertTrue(run(S + "np", A + "status Alice").contains("prana 50/100"));
        assertTrue(!near.isAlive() && !inField.isAlive() && far.getHealth() == 20);
        assertTrue(run("tick 1", "client").matches("(?s).*minecraft:dust.*flash: #..135C70.*"));
    }

    @Test
    void otherNoblePhantasmAndRefusals() {
        servant("lancer", false);
        // Two "cannot fight in spirit form" messages, one for the ability and one for the Noble
        // Phantasm.
        assertEquals(2, run(A + "spirit Alice", S + "ability piercing_thrust", S + "np")
                .split("cannot fight in spirit form").length - 1);
        // The second spirit command returns the servant to normal form, and no zombie exists yet.
        assertTrue(run(A + "spirit Alice", S + "np").contains("[failure]: No hostile target in sight."));
        LivingEntity target = zombie(8, 0);
        assertTrue(run(S + "np", "tick 1", "client").contains("flash: #20FFFFFF") && !target.isAlive());
        zombie(8, 0);
        // The cooldown refusal costs nothing, so prana stays at 60 (100 minus Lancer's 40).
        assertTrue(run(S + "np", A + "status Alice").matches("(?s).*Noble Phantasm is on cooldown.*prana 60/100.*"));
    }

    @Test
    void autoAiUsesAbilityAndNoblePhantasmUnlessTurnedOff() {
        servant("lancer", true);
        zombie(6, 0);
        zombie(6, 3);
        // Two single-tick rounds: the first status must show the AI choosing the Noble Phantasm,
        // the second the ability with a cooldown running.
        String out = run(S + "guard", "tick 1", A + "status Alice", "tick 1", A + "status Alice");
        assertTrue(out.matches("(?s).*prana 60/100.*intent noble_phantasm \\| desire 0\\.\\d+ \\| np 0\\.[1-9]\\d.*"
                + "intent ability \\| desire 0\\.[1-9]\\d.*cd [1-9].*"), out);
        run(A + "remove_servant Alice", A + "summon Alice lancer", A + "ai Alice false");
        zombie(6, 0);
        // With AI off, 40 ticks next to a zombie spend no prana and report admin_ai_disabled with
        // zero desire and no cooldowns.
        assertTrue(run(S + "guard", "tick 40", A + "status Alice").contains("prana 60/100 | spells 3 | target Zombie | ai false"
                + " | intent admin_ai_disabled | desire 0.00 | np 0.00 | cd 0.0s/0.0s"));
    }
}
