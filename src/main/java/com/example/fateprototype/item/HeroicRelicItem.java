package com.example.fateprototype.item;

import com.example.fateprototype.command.FateCommands;
import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.network.ModNetwork;
import com.example.fateprototype.network.ServantVisualEffectPayload;
import com.example.fateprototype.servant.ServantClass;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Using the relic is the summoning ritual: a master without a servant summons one of a random
 * class, spawned and bound as the admin summon does.
 */
public class HeroicRelicItem extends Item {
    public HeroicRelicItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        if (MasterData.hasBoundServant(serverPlayer)) {
            serverPlayer.displayClientMessage(Component.translatable("message.fateprototype.summon_ritual_has_servant")
                    .withStyle(ChatFormatting.RED), false);
            return InteractionResultHolder.fail(stack);
        }

        ServantClass servantClass = ServantClass.random(level.random);
        ServantEntity servant = FateCommands.spawnAdminServant(serverPlayer.createCommandSourceStack(), serverPlayer, servantClass)
                .orElse(null);
        // A refused roster registration leaves nothing behind, so the relic is kept.
        if (servant == null) {
            serverPlayer.displayClientMessage(Component.translatable("message.fateprototype.summon_ritual_failed")
                    .withStyle(ChatFormatting.RED), false);
            return InteractionResultHolder.fail(stack);
        }

        // The client draws the circle 0.45 blocks below the effect point, so this puts it on the
        // ground under the servant.
        Vec3 from = servant.position().add(0.0D, 0.5D, 0.0D);
        ModNetwork.sendEffect(servant, ServantVisualEffectPayload.Effect.MAGIC_CIRCLE, from, from, 1.0F);
        serverPlayer.displayClientMessage(Component.translatable("message.fateprototype.summon_ritual_success",
                Component.translatable(servantClass.translationKey())).withStyle(ChatFormatting.GOLD), false);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, false);
    }
}
