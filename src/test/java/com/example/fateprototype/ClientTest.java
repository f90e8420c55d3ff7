/*
 * Drives key presses, client dumps and the servant inventory screen through the host to check
 * client-facing behavior. The tests cover the held V key's life transfer and what it costs the
 * player, the B and N keys with and without a servant, and effect payloads reaching the client,
 * including the camera roll value. They also cover moving items between player and servant slots
 * and the textures the renderer draws.
 */
package com.example.fateprototype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.fateprototype.entity.CasterFamiliarEntity;
import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.servant.ServantClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ClientTest extends HostTest {
    /**
     * ±50 blocks around the origin, up to height 200, where every servant in these tests is
     * summoned.
     */
    private static final AABB AREA = new AABB(-50, 0, -50, 50, 200, 50);

    /**
     * Returns the first servant of the given class; the tests summon at most one per class.
     */
    private ServantEntity servant(ServantClass servantClass) {
        return host.server().overworld().getEntitiesOfClass(ServantEntity.class, AREA,
                s -> s.getServantClass() == servantClass).get(0);
    }

    @Test
    void heldVTransfersLifePayingSaturationThenFoodThenHealth() {
        run("join CtA", "op CtA", "CtA /fateprototype admin summon CtA saber", "key V 1");
        ServerPlayer player = host.player("CtA");
        FoodData food = player.getFoodData();
        // Holding V for one tick while the servant is at full health takes no saturation.
        assertEquals(5.0F, food.getSaturationLevel(), "nothing is paid for a servant at full health");
        run("summon minecraft:zombie 6 64 0", "key N", "tick 40");
        ServantEntity saber = servant(ServantClass.SABER);
        // 150 damage leaves the servant far enough below full health for every later pulse to
        // heal.
        run("damage " + saber.getId() + " 150");
        float hp = saber.getHealth();
        float prana = MasterData.getPrana(player);
        // Holding V for 13 ticks pulses on ticks 1, 7 and 13, healing 2 each (+6) and adding the
        // same 6 prana. Saturation falls from 5.0 to 2.75, i.e. 0.75 per pulse.
        run("key V 13");
        assertEquals(hp + 6, saber.getHealth(), "first tick and every sixth: three pulses of 2");
        assertEquals(prana + 6, MasterData.getPrana(player));
        assertEquals(2.75F, food.getSaturationLevel());
        assertEquals(20, food.getFoodLevel());
        // Saturation is used up first, then food drops to 14, while player health is still
        // untouched.
        run("key V 60");
        assertEquals(0.0F, food.getSaturationLevel());
        assertEquals(14, food.getFoodLevel());
        assertEquals(20.0F, player.getHealth());
        // With food at 0, the cost moves to health, which falls to 14.
        run("key V 120");
        assertEquals(0, food.getFoodLevel());
        assertEquals(14.0F, player.getHealth());
        hp = saber.getHealth();
        // Over this hold the player pays 6 health (14 to 8) while the servant gains 12.
        run("key V 120");
        assertEquals(8.0F, player.getHealth(), "health is paid down to 8, never below");
        assertEquals(hp + 12, saber.getHealth());
        // In creative, 7 ticks give pulses on ticks 1 and 7, which heal +4 in total at no cost.
        run("gamemode CtA creative", "tick 1", "key V 7");
        assertEquals(hp + 16, saber.getHealth(), "creative pays nothing and still heals");
        assertEquals(8.0F, player.getHealth());
    }

    @Test
    void keysToggleSpiritFormUseNoblePhantasmAndTellWithoutServant() {
        assertEquals("CtB joined\nCtB [failure]: You have no servant.\nCtB [failure]: You have no servant.\n",
                run("join CtB", "key B", "key N", "key V"));
        run("op CtB", "CtB /fateprototype admin summon CtB saber");
        ServantEntity saber = servant(ServantClass.SABER);
        String out = run("key B", "client");
        assertTrue(saber.isSpiritForm());
        // Entering spirit form must show both reverse-portal and smoke particles on the client.
        assertTrue(out.contains("minecraft:reverse_portal") && out.contains("minecraft:smoke"), out);
        run("key B");
        assertFalse(saber.isSpiritForm());
        // No zombie has been summoned yet, so N is refused for lack of a target.
        assertTrue(run("key N").contains("[failure]: No hostile target in sight."));
        assertTrue(run("summon minecraft:zombie 6 64 0", "key N").contains("CtB: Saber releases its Noble Phantasm!"));
        // Saber's 60 is taken from the starting 100.
        assertEquals(40.0F, MasterData.getPrana(host.player("CtB")));
    }

    @Test
    void effectsReachClientThroughPayloadCodec() {
        run("join CtC", "join CtD", "join CtE", "op CtC", "CtC /fateprototype admin summon CtC saber",
                "CtC /fateprototype admin summon CtD archer", "CtC /fateprototype admin summon CtE lancer");
        // Sixty ticks give each of the three servants time to emit its class aura spark.
        String out = run("tick 60", "client");
        assertTrue(out.contains("fateprototype:saber_aura_spark") && out.contains("fateprototype:archer_aura_spark")
                && out.contains("fateprototype:lancer_aura_spark"), out);
        // Thirty ticks after N is Saber's release, so the frame must show beam quads, a flash and
        // a non-zero roll.
        out = run("summon minecraft:zombie 6 64 0", "key N", "tick 30", "client");
        assertFalse(out.contains("quads: 0\n") || out.contains("flash: none") || out.contains("roll 0.000"), out);
        // Twenty ticks later the flash and the shake have both died out.
        out = run("tick 20", "client");
        assertTrue(out.contains("flash: none") && out.contains("roll 0.000"), out);
        // A light hit after the strong shake has ended shakes on its own: HEAVY_HIT at intensity 0.4, 0.072 for 3
        // ticks (kept from the Excalibur shake, the roll here would be twice as large).
        out = run("damage " + servant(ServantClass.SABER).getId() + " 1", "tick 1", "client");
        Matcher roll = Pattern.compile("roll (-?[0-9.]+)").matcher(out);
        assertTrue(roll.find());
        // The expected roll depends on the player's tick count at the moment of the dump.
        float time = host.player("CtC").tickCount;
        assertEquals(Mth.sin(time * 4.7F) * 0.072F * 1.25F * 2 / 3, Float.parseFloat(roll.group(1)), 0.0015F, out);
    }

    @Test
    void servantInventoryMovesItemsAndRendererDrawsClassTextures() {
        run("join CtF", "op CtF", "CtF /fateprototype admin summon CtF caster", "give CtF minecraft:diamond_sword");
        String out = run("CtF /fateprototype servant inventory", "client");
        assertTrue(out.contains("screen: ServantInventoryScreen") && out.contains("slot 33: minecraft:diamond_sword"), out);
        // The servant menu has 42 slots in total.
        assertEquals(42, ((AbstractContainerScreen<?>) Minecraft.getInstance().screen).getMenu().slots.size());
        ServerPlayer player = host.player("CtF");
        ServantEntity caster = servant(ServantClass.CASTER);
        // Shift-moving player slot 33 sends the sword to the servant's offhand, shown as slot 5;
        // moving it back places it at slot 41.
        player.containerMenu.quickMoveStack(player, 33);
        assertEquals(Items.DIAMOND_SWORD, caster.getItemBySlot(EquipmentSlot.OFFHAND).getItem());
        assertTrue(run("client").contains("slot 5: minecraft:diamond_sword"));
        player.containerMenu.quickMoveStack(player, 5);
        assertTrue(caster.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
        assertTrue(run("client").contains("slot 41: minecraft:diamond_sword"));
        out = run("summon minecraft:zombie 6 64 0", "CtF /fateprototype servant ability summon_familiars", "tick 1", "client");
        assertFalse(host.server().overworld().getEntitiesOfClass(CasterFamiliarEntity.class, AREA).isEmpty());
        // Every zombie-kind body drawn (the zombie and the familiars) has the zombie texture.
        long zombies = StreamSupport.stream(host.server().overworld().getAllEntities().spliterator(), false)
                .filter(e -> e instanceof Zombie).count();
        assertTrue(out.contains("fateprototype:textures/entity/servant/caster.png x1")
                && out.contains("minecraft:textures/entity/zombie/zombie.png x" + zombies)
                && out.contains("fateprototype:summon_caster_rune"), out);
        // The menu holds only while its servant lives.
        assertTrue(run("damage " + caster.getId() + " 1000", "tick 1", "client").contains("screen: none"));
    }
}
