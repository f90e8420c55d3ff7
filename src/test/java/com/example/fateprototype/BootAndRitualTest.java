/*
 * Checks startup and the summoning ritual through the host. The first command session's output is
 * compared line by line. Other tests check the creative tab and config registration, and that
 * every translation key found in main sources and registries appears in en_us.json. The heroic
 * relic must summon exactly once in survival and fail without binding anything when the rolled
 * class is already held.
 */
package com.example.fateprototype;

import static org.junit.jupiter.api.Assertions.*;

import com.example.fateprototype.config.FatePrototypeConfig;
import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.host.ExampleHost;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.registry.ModItems;
import com.example.fateprototype.servant.ServantClass;
import com.example.fateprototype.servant.ServantRoster;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class BootAndRitualTest extends HostTest {
    @Test
    void sessionAnswersAsTheIssueSays() {
        // Runs the same admin status command before and after op, so the unprivileged run must
        // fail and the privileged one must answer.
        String out = run("join Alice", "Alice /fateprototype servant status", "Alice /fateprototype admin status Alice", "op Alice",
                "Alice /fateprototype admin status Alice", "Alice /fateprototype servant guard 99", "Alice /fateprototype nonsense");
        // Without op, admin status is reported as an incorrect argument, and a guard radius of 99
        // is refused by the argument's upper limit of 32.
        assertEquals(List.of("Alice joined", "Alice [failure]: You have no servant.", "Alice [failure]: Incorrect argument for command",
                "Alice: Alice | loaded none | bound none | roster none | prana 100/100 | command spells 3",
                "Alice [failure]: Integer must not be more than 32, found 99", "Alice [failure]: Incorrect argument for command"),
                out.lines().toList());
    }

    @Test
    void creativeTabAndConfig() {
        assertSame(FatePrototypeConfig.COMMON_SPEC, ExampleHost.container().getConfig(ModConfig.Type.COMMON));
        // Expected order: the tab header, the fixed item list, then four armor pieces per class in
        // enum order.
        List<String> expected = new ArrayList<>(List.of("tab fateprototype:fate_tab: Fate Prototype", "heroic_relic Heroic Relic",
                "command_spell Command Spell", "excalibur Excalibur", "kanshou_bakuya Kanshou and Bakuya", "archer_bow Archer's Bow",
                "gae_bolg Gae Bolg", "gordius_blade Gordius Blade", "rule_breaker Rule Breaker", "monohoshi_zao Monohoshi Zao",
                "nine_lives_axe_sword Nine Lives Axe Sword"));
        for (ServantClass c : ServantClass.values()) {
            // Capitalises the enum name, e.g. SABER becomes Saber, so the expected entry reads
            // "saber_helmet Saber Helmet".
            String name = c.name().charAt(0) + c.name().substring(1).toLowerCase(Locale.ROOT);
            for (String piece : new String[] {"Helmet", "Chestplate", "Leggings", "Boots"}) {
                expected.add(c.name().toLowerCase(Locale.ROOT) + "_" + piece.toLowerCase(Locale.ROOT) + " " + name + " " + piece);
            }
        }
        // Strips the namespace prefix and indent from each creative line before comparing.
        assertEquals(expected, run("creative").replace("  fateprototype:", "").lines().toList());
    }

    @Test
    void langHoldsEveryKeyTheCodeUses() throws Exception {
        String lang = new String(getClass().getResourceAsStream("/assets/fateprototype/lang/en_us.json").readAllBytes());
        List<String> keys = new ArrayList<>();
        // Captures quoted dotted literals that contain a "fateprototype" segment, e.g.
        // "message.fateprototype.noble_phantasm_used".
        Pattern literal = Pattern.compile("\"((?:[A-Za-z_]+\\.)+fateprototype(?:\\.[a-z_]+)*)\"");
        // The path is relative to the working directory, so this test needs to run from the
        // project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                literal.matcher(Files.readString(file)).results().forEach(m -> keys.add(m.group(1)));
            }
        }
        // Guards against a scan that silently finds nothing, e.g. when it runs from the wrong
        // directory.
        assertTrue(keys.size() > 40, "scan found " + keys.size());
        BuiltInRegistries.ITEM.keySet().forEach(id -> keys.add(BuiltInRegistries.ITEM.get(id).getDescriptionId()));
        BuiltInRegistries.ENTITY_TYPE.keySet().forEach(id -> keys.add(BuiltInRegistries.ENTITY_TYPE.get(id).getDescriptionId()));
        Stream.of(ServantClass.values()).forEach(c -> keys.add(c.translationKey()));
        // A key counts as present only when it appears as a quoted JSON key followed by a colon;
        // any missing keys are listed in the failure.
        assertEquals(List.of(), keys.stream().filter(k -> k.contains("fateprototype") && !lang.contains("\"" + k + "\":")).toList());
    }

    @Test
    void relicSummonsOnceInSurvival() {
        // Survival mode makes the relic use up the held item, which is checked at the end.
        String out = run("join Alice", "gamemode Alice survival", "give Alice fateprototype:heroic_relic", "use Alice", "tick", "client");
        ServerPlayer alice = host.player("Alice");
        List<ServantEntity> servants = servants();
        assertEquals(1, servants.size());
        ServantEntity servant = servants.get(0);
        ServantClass c = servant.getServantClass();
        String name = c.name().charAt(0) + c.name().substring(1).toLowerCase(Locale.ROOT);
        assertTrue(out.contains("Alice: The ritual answers: " + name + " has been summoned!"), out);
        assertTrue(out.contains("fateprototype:summon_" + c.name().toLowerCase(Locale.ROOT) + "_rune x"), out);
        assertTrue(servant.isTame() && servant.isOwnedBy(alice) && servant.distanceTo(alice) < 3, "beside Alice, tamed");
        assertEquals(c.maxHealth(), servant.getHealth(), 0.01);
        assertEquals(c.maxHealth(), servant.getMaxHealth(), 0.01);
        // CLASS_ARMOR holds four pieces per class, with the helmet at ordinal × 4, matching the
        // creative tab order.
        assertSame(ModItems.CLASS_ARMOR.get(c.ordinal() * 4).get(), servant.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertFalse(servant.getMainHandItem().isEmpty());
        assertEquals(servant.getUUID(), MasterData.getBoundServantUuid(alice).orElseThrow());
        assertEquals(c, ServantRoster.get(host.server()).classForMaster(alice.getUUID()).orElseThrow());
        assertTrue(alice.getMainHandItem().isEmpty(), "relic used up");

        // A second relic is refused while a servant is bound, and no new servant appears.
        out = run("give Alice fateprototype:heroic_relic", "use Alice");
        assertEquals("Alice: You already have a servant.\nuse: FAIL\n", out);
        assertEquals(1, servants().size());
    }

    @Test
    void relicFailsWhenTheRolledClassIsHeld() {
        run("join Alice", "op Alice", "give Alice fateprototype:heroic_relic");
        // Gives each class to its own player, so whatever class the relic rolls is already held.
        for (ServantClass c : ServantClass.values()) {
            run("join TA" + c, "Alice /fateprototype admin summon TA" + c + " " + c);
        }
        // The ritual fails, Alice stays unbound, and the relic stays in her hand.
        assertEquals("Alice: The summoning ritual failed.\nuse: FAIL\n", run("use Alice"));
        assertEquals(7, servants().size());
        assertFalse(MasterData.hasBoundServant(host.player("Alice")));
        assertSame(ModItems.HEROIC_RELIC.get(), host.player("Alice").getMainHandItem().getItem());
    }

    private List<ServantEntity> servants() {
        return host.server().overworld().getEntitiesOfClass(ServantEntity.class, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4), e -> true);
    }
}
