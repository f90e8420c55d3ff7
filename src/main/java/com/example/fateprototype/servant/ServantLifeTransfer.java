/*
 * Runs one pulse in which a master heals their bound servant. It finds the servant through
 * MasterData, checks it, then sizes the heal, charges the master, heals and adds prana. The heal
 * is 2 with no target and 1 in combat, halved below 12 prana, and capped at the missing health. No
 * cost is taken when nothing would be healed.
 */
package com.example.fateprototype.servant;

import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

public final class ServantLifeTransfer {
    /**
     * Compared against squared distance, so the limit is 24 * 24 = 576.
     */
    private static final double RANGE = 24.0;
    private static final float HEAL_PER_PULSE = 2.0f;
    private static final float COMBAT_HEAL_PER_PULSE = 1.0f;
    private static final float SATURATION_COST = 0.75f;
    private static final int FOOD_COST = 1;
    private static final float LIFE_COST = 1.0f;
    private static final float MIN_MASTER_HEALTH = 8.0f;
    private static final float PRANA_PER_PULSE = 2.0f;
    private static final float LOW_PRANA_HEAL_MULTIPLIER = 0.5f;
    private static final float LOW_PRANA_THRESHOLD = 12.0f;

    private ServantLifeTransfer() {
    }

    public static void tryTransfer(ServerPlayer player) {
        if (player.isSpectator()) {
            return;
        }

        Optional<ServantEntity> servantResult = MasterData.findBoundServant(player.serverLevel(), player);
        if (servantResult.isEmpty()) {
            return;
        }

        ServantEntity servant = servantResult.get();
        if (!canReceiveLife(player, servant)) {
            return;
        }

        // Example: a servant with a target and a master at 10 prana gets 1.0 * 0.5 = 0.5; if only
        // 0.3 health is missing, the cap brings it to 0.3.
        float healAmount = servant.getTarget() == null ? HEAL_PER_PULSE : COMBAT_HEAL_PER_PULSE;
        if (MasterData.getPrana(player) < LOW_PRANA_THRESHOLD) {
            healAmount *= LOW_PRANA_HEAL_MULTIPLIER;
        }

        healAmount = Math.min(healAmount, servant.getMaxHealth() - servant.getHealth());
        if (healAmount <= 0) {
            return;
        }

        // The cost is charged only after a positive heal is known. If it fails, there is no heal
        // and no prana gain.
        if (!payCost(player)) {
            return;
        }

        servant.heal(healAmount);
        // Prana rises by a flat 2 per paid pulse, whatever amount was healed.
        MasterData.addPrana(player, PRANA_PER_PULSE);
    }

    private static boolean canReceiveLife(ServerPlayer player, ServantEntity servant) {
        return servant.isAlive()
                && servant.isOwnedBy(player)
                && servant.getHealth() < servant.getMaxHealth()
                && servant.distanceToSqr(player) <= RANGE * RANGE
                && player.hasLineOfSight(servant);
    }

    // Draws from saturation first, then food, then the master's own health.
    private static boolean payCost(ServerPlayer player) {
        // Creative players heal for free.
        if (player.isCreative()) {
            return true;
        }

        FoodData foodData = player.getFoodData();
        if (foodData.getSaturationLevel() > 0) {
            // Any positive saturation pays in full; for example, 0.5 clamps to 0 and still counts.
            foodData.setSaturation(Math.max(0.0f, foodData.getSaturationLevel() - SATURATION_COST));
            return true;
        }

        if (foodData.getFoodLevel() > 0) {
            foodData.setFoodLevel(Math.max(0, foodData.getFoodLevel() - FOOD_COST));
            return true;
        }

        // For example, 9 health drops to 8 and is allowed, while 8.5 would reach 7.5 and is
        // refused. If hurt reports no damage dealt, the pulse is refused too.
        if (player.getHealth() - LIFE_COST >= MIN_MASTER_HEALTH) {
            return player.hurt(player.damageSources().magic(), LIFE_COST);
        }

        return false;
    }
}
