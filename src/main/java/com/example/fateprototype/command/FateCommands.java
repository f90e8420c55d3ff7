/*
 * Builds the /fateprototype command tree and runs each handler that lets a player, as master,
 * order their bound servant entity, spend command spells, run one-on-one and team duels, and lets
 * operators manage servants. Most handlers look up the caller's servant through
 * MasterData.findBoundServant. On failure they send a message to the command source and return 0;
 * on success they change the servant's order or target and return 1. Duel state lives in
 * DuelManager (solo) and TeamDuelManager (teams), and this class keeps servant targets in step
 * with it by assigning targets when a duel starts and clearing them when it stops. A servant's
 * ownership is recorded both in the server-wide ServantRoster and in per-player MasterData, and
 * transfer, summon, respawn and removal update both records.
 */
package com.example.fateprototype.command;

import com.example.fateprototype.FatePrototype;
import com.example.fateprototype.duel.DuelManager;
import com.example.fateprototype.duel.TeamDuelManager;
import com.example.fateprototype.entity.ServantEntity;
import com.example.fateprototype.master.MasterData;
import com.example.fateprototype.registry.ModEntityTypes;
import com.example.fateprototype.servant.ServantClass;
import com.example.fateprototype.servant.ServantOrder;
import com.example.fateprototype.servant.ServantRoster;
import com.example.fateprototype.servant.ServantTargeting;
import com.example.fateprototype.servant.ability.ServantAbilities;
import com.example.fateprototype.servant.ability.ServantFamiliarMinions;
import com.example.fateprototype.servant.ability.ServantNoblePhantasms;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = FatePrototype.MODID)
public final class FateCommands {
    /**
     * Radius in blocks for ambush searches. It is used both to inflate the search box and as a
     * squared-distance cutoff (40 * 40 = 1600), so only targets inside a 40-block sphere count,
     * not those in the box corners.
     */
    private static final double AMBUSH_RANGE = 40.0;

    /**
     * Never instantiated; every member is static.
     */
    private FateCommands() {
    }

    /**
     * Builds the whole tree under a single root literal and registers it once. Each handler
     * returns a Brigadier result count: 1 means the command did something and 0 means it was
     * refused, with a failure message already sent.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Brigadier dispatcher supplied by the event; the tree built below is attached to it.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("fateprototype");

        // The three command-spell literals share one handler and differ only in the
        // CommandSpellAction passed, which useCommandSpell switches on.
        root.then(Commands.literal("command_spell")
                .then(Commands.literal("retreat")
                        .executes(context -> useCommandSpell(context.getSource(), CommandSpellAction.RETREAT)))
                .then(Commands.literal("attack")
                        .executes(context -> useCommandSpell(context.getSource(), CommandSpellAction.ATTACK_UNTIL_DEATH)))
                .then(Commands.literal("teleport")
                        .executes(context -> useCommandSpell(context.getSource(), CommandSpellAction.TELEPORT))));

        // Guard with no argument uses radius 12. An explicit radius outside 4..32 is rejected by
        // the integer argument parser before orderGuard runs. "noble_phantasm" and "np" are two
        // spellings of the same handler.
        root.then(Commands.literal("servant")
                .then(Commands.literal("follow")
                        .executes(context -> orderFollow(context.getSource())))
                .then(Commands.literal("guard")
                        .executes(context -> orderGuard(context.getSource(), 12))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(4, 32))
                                .executes(context -> orderGuard(context.getSource(), IntegerArgumentType.getInteger(context, "radius")))))
                .then(Commands.literal("ambush")
                        .executes(context -> orderAmbushNearest(context.getSource()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> orderAmbushPlayer(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("status")
                        .executes(context -> servantStatus(context.getSource())))
                .then(Commands.literal("reset")
                        .executes(context -> resetServant(context.getSource())))
                .then(Commands.literal("transfer")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> transferServant(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("ability")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> useServantAbility(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.literal("noble_phantasm")
                        .executes(context -> useNoblePhantasm(context.getSource())))
                .then(Commands.literal("np")
                        .executes(context -> useNoblePhantasm(context.getSource())))
                .then(Commands.literal("inventory")
                        .executes(context -> openInventory(context.getSource()))));

        // Solo duel flow: challenge stores a pending request, accept starts the duel, and stop
        // ends it for either side.
        root.then(Commands.literal("duel")
                .then(Commands.literal("challenge")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> challengeDuel(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("accept")
                        .executes(context -> acceptDuel(context.getSource())))
                .then(Commands.literal("stop")
                        .executes(context -> stopDuel(context.getSource()))));

        // The team and admin subtrees are built in separate helpers so the admin permission
        // requirement sits on one node.
        root.then(teamCommands());
        root.then(adminCommands());

        // The root is registered only after every branch is attached; branches added after
        // register would not be part of this call.
        dispatcher.register(root);
    }

    /**
     * The requires check on the "admin" node applies to every child, so players below permission
     * level 2 cannot run or see any admin subcommand. "ai" uses two literal children instead of a
     * boolean argument, and posture values are limited to 0..500 by the parser.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> adminCommands() {
        return Commands.literal("admin")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("remove_servant")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> adminRemoveServant(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("summon")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("class", StringArgumentType.word())
                                        .executes(context -> adminSummonServant(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                StringArgumentType.getString(context, "class"))))))
                .then(Commands.literal("respawn_servant")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> adminRespawnServant(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("duel")
                        .then(Commands.argument("player1", EntityArgument.player())
                                .then(Commands.argument("player2", EntityArgument.player())
                                        .executes(context -> adminStartDuel(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player1"),
                                                EntityArgument.getPlayer(context, "player2"))))))
                .then(Commands.literal("spirit")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> adminToggleSpirit(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("posture")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("value", IntegerArgumentType.integer(0, 500))
                                        .executes(context -> adminSetPosture(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                IntegerArgumentType.getInteger(context, "value"))))))
                .then(Commands.literal("ai")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.literal("true")
                                        .executes(context -> adminSetAi(context.getSource(), EntityArgument.getPlayer(context, "player"), true)))
                                .then(Commands.literal("false")
                                        .executes(context -> adminSetAi(context.getSource(), EntityArgument.getPlayer(context, "player"), false)))))
                .then(Commands.literal("status")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> adminStatus(context.getSource(), EntityArgument.getPlayer(context, "player")))));
    }

    /**
     * Team subcommands need no permission. The team name for create and duel is a single word with
     * no spaces, and guard defaults to radius 12 with the same 4..32 bounds as the solo guard.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> teamCommands() {
        return Commands.literal("team")
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> teamCreate(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.literal("invite")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> teamInvite(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("accept")
                        .executes(context -> teamAccept(context.getSource())))
                .then(Commands.literal("leave")
                        .executes(context -> teamLeave(context.getSource())))
                .then(Commands.literal("disband")
                        .executes(context -> teamDisband(context.getSource())))
                .then(Commands.literal("status")
                        .executes(context -> teamStatus(context.getSource())))
                .then(Commands.literal("guard")
                        .executes(context -> teamGuard(context.getSource(), 12))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(4, 32))
                                .executes(context -> teamGuard(context.getSource(), IntegerArgumentType.getInteger(context, "radius")))))
                .then(Commands.literal("attack")
                        .executes(context -> teamAttack(context.getSource())))
                .then(Commands.literal("duel")
                        .then(Commands.argument("team", StringArgumentType.word())
                                .executes(context -> teamChallenge(context.getSource(), StringArgumentType.getString(context, "team")))))
                .then(Commands.literal("duel_accept")
                        .executes(context -> teamAcceptDuel(context.getSource())))
                .then(Commands.literal("duel_stop")
                        .executes(context -> teamStopDuel(context.getSource())));
    }

    /**
     * Spends a command spell only after the chosen action reports success. The order is: check
     * that spells remain, find the servant, apply the action, then deduct. A missing servant or a
     * failed attack search therefore costs nothing. Retreat and teleport always succeed, while
     * attack fails when no hostile is in sight.
     */
    private static int useCommandSpell(CommandSourceStack source, CommandSpellAction action) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int remaining = MasterData.getRemainingCommandSpells(player);
        // Zero or fewer remaining spells refuses the command before the servant is even looked up.
        if (remaining <= 0) {
            source.sendFailure(Component.translatable("message.fateprototype.no_command_spells"));
            return 0;
        }

        // findServant has already sent the failure message, so this only needs to return 0.
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        // The switch covers every enum constant and has no default, so a new CommandSpellAction
        // will not compile until it has a case here.
        boolean applied = switch (action) {
            case RETREAT -> applyRetreat(player, servant);
            case ATTACK_UNTIL_DEATH -> applyAttackUntilDeath(source, player, servant);
            case TELEPORT -> applyTeleport(player, servant);
        };

        if (!applied) {
            return 0;
        }

        // Deducting after the action means a failed action keeps the spell.
        MasterData.spendCommandSpell(player);
        // The count shown is computed from the value read before spending: with 3 remaining, the
        // message reports 2. The final true also broadcasts the message to operators.
        source.sendSuccess(() -> Component.translatable("message.fateprototype.command_spell_used", remaining - 1)
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    /**
     * Clearing the target along with setting FOLLOW stops the servant from continuing to chase
     * whatever it was fighting.
     */
    private static int orderFollow(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }
        servant.setOrder(ServantOrder.FOLLOW);
        servant.setTarget(null);
        source.sendSuccess(() -> Component.translatable("message.fateprototype.servant_follow")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * The guard centre is the master's block position when the command runs, not the servant's, so
     * the servant returns to where the master stood.
     */
    private static int orderGuard(CommandSourceStack source, int radius) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }
        servant.setGuardArea(player.blockPosition(), radius);
        source.sendSuccess(() -> Component.translatable("message.fateprototype.servant_guard", radius)
                .withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * Opens the servant's inventory menu for the master, with the servant's entity id written into
     * the menu's extra data buffer as a VarInt.
     */
    private static int openInventory(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }
        // The entity id sent is the runtime network id from getId, not the servant's UUID.
        player.openMenu(servant.createInventoryMenuProvider(), buffer -> buffer.writeVarInt(servant.getId()));
        return 1;
    }

    /**
     * Replies with a one-line summary of the caller's servant. The reply is not broadcast to
     * operators.
     */
    private static int servantStatus(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        // Locale.ROOT keeps '.' as the decimal separator whatever the server locale. Cooldowns are
        // stored in ticks and shown in seconds at 20 ticks per second, so 50 ticks appears as
        // 2.5s.
        String status = String.format(
                Locale.ROOT,
                "%s | HP %.0f/%.0f | Posture %.0f/%.0f | Order %s | Prana %.0f/%.0f | Ability %s %.1fs | NP %.1fs",
                servant.getServantClass().name(),
                servant.getHealth(),
                servant.getMaxHealth(),
                servant.getPosture(),
                servant.getMaxPosture(),
                servant.getOrder().name(),
                MasterData.getPrana(player),
                MasterData.getMaxPrana(player),
                ServantAbilities.defaultAbilityName(servant.getServantClass()),
                servant.getAbilityCooldownTicks() / 20.0F,
                servant.getNoblePhantasmCooldownTicks() / 20.0F
        );
        source.sendSuccess(() -> Component.literal(status).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * Puts the servant back in FOLLOW with no target and reset combat state, and also ends any
     * solo duel the caller is in. Team duels are not touched here.
     */
    private static int resetServant(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        servant.setOrder(ServantOrder.FOLLOW);
        servant.setTarget(null);
        servant.resetCombatState();
        // The caller's servant was already cleared above, so only the opponent's servant needs
        // clearDuelTarget, and only if that opponent is online.
        DuelManager.stopDuel(player.getUUID()).ifPresent(opponentId -> {
            ServerPlayer opponent = source.getServer().getPlayerList().getPlayer(opponentId);
            if (opponent != null) {
                clearDuelTarget(opponent);
            }
        });
        source.sendSuccess(() -> Component.translatable("message.fateprototype.servant_reset")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Hands the caller's servant to another player. The target must be someone else and must have
     * no binding in either MasterData or the roster. Both records are checked because either one
     * can hold a binding on its own.
     */
    private static int transferServant(CommandSourceStack source, ServerPlayer targetPlayer) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (player.getUUID().equals(targetPlayer.getUUID())) {
            // The self-duel message is reused for a transfer to oneself.
            source.sendFailure(Component.translatable("message.fateprototype.duel_self"));
            return 0;
        }
        if (MasterData.hasBoundServant(targetPlayer)) {
            source.sendFailure(Component.translatable("message.fateprototype.transfer_target_has_servant", targetPlayer.getDisplayName()));
            return 0;
        }
        ServantRoster roster = ServantRoster.get(source.getServer());
        if (roster.hasMasterBinding(targetPlayer.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.transfer_target_has_servant", targetPlayer.getDisplayName()));
            return 0;
        }

        // The servant is looked up only after the target checks pass, so an invalid target never
        // produces a missing-servant message.
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        // The old owner's roster entry and MasterData binding are cleared, and any duel they were
        // in is stopped, before ownership changes hands.
        roster.unregister(player, servant);
        MasterData.clearServant(player, servant);
        DuelManager.stopDuelForOwner(player.getUUID());

        // Taming to the new player changes the servant's owner. Order, target and combat state are
        // then reset so nothing from the old master's fights carries over.
        servant.tame(targetPlayer);
        servant.setOrder(ServantOrder.FOLLOW);
        servant.setTarget(null);
        servant.resetCombatState();

        // If the roster refuses the new owner, every step is undone: the servant is re-tamed to
        // and re-registered for the original master, any MasterData entry for the target is
        // cleared, and the original binding is restored.
        if (!roster.register(targetPlayer, servant)) {
            servant.tame(player);
            roster.register(player, servant);
            MasterData.clearServant(targetPlayer, servant);
            MasterData.bindServant(player, servant);
            source.sendFailure(Component.translatable("message.fateprototype.summon_ritual_failed"));
            return 0;
        }
        // The MasterData binding is written only after the roster has accepted the new owner, so
        // the two records agree.
        MasterData.bindServant(targetPlayer, servant);
        source.sendSuccess(() -> Component.translatable("message.fateprototype.servant_transferred", targetPlayer.getDisplayName())
                .withStyle(ChatFormatting.GOLD), true);
        // The receiving player gets a chat message, not an action-bar message (false), naming the
        // previous owner.
        targetPlayer.displayClientMessage(
                Component.translatable("message.fateprototype.servant_received", player.getDisplayName())
                        .withStyle(ChatFormatting.GOLD),
                false
        );
        return 1;
    }

    /**
     * The ability name is a single word and is passed through unchecked. ServantAbilities.use
     * decides validity and the result count.
     */
    private static int useServantAbility(CommandSourceStack source, String abilityName) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        return ServantAbilities.use(source, player, servant, abilityName);
    }

    /**
     * Same lookup-then-delegate shape as useServantAbility. ServantNoblePhantasms.use supplies the
     * result count.
     */
    private static int useNoblePhantasm(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }
        return ServantNoblePhantasms.use(source, player, servant);
    }

    /**
     * Picks the nearest enemy servant, measured from the master, that passes
     * isVisibleEnemyServant, and sets the caller's servant on it. Unlike the command-spell attack,
     * this spends no command spell.
     */
    private static int orderAmbushNearest(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        ServantEntity target = findNearestVisibleEnemyServant(player, servant).orElse(null);
        if (target == null) {
            source.sendFailure(Component.translatable("message.fateprototype.no_visible_enemy_servant"));
            return 0;
        }

        return applyAmbush(source, servant, target);
    }

    /**
     * Ambushes the servant bound to a named master. The same visibility rules apply as for the
     * nearest search, so a named servant out of sight or beyond 40 blocks is refused.
     */
    private static int orderAmbushPlayer(CommandSourceStack source, ServerPlayer targetMaster) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (player.getUUID().equals(targetMaster.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_self"));
            return 0;
        }

        ServantEntity servant = findServant(source, player).orElse(null);
        if (servant == null) {
            return 0;
        }

        // findServantForTarget sends a failure naming the target master when that master has no
        // loaded servant.
        ServantEntity target = findServantForTarget(source, targetMaster).orElse(null);
        if (target == null) {
            return 0;
        }

        if (!isVisibleEnemyServant(player, servant, target)) {
            source.sendFailure(Component.translatable("message.fateprototype.no_visible_enemy_servant"));
            return 0;
        }

        return applyAmbush(source, servant, target);
    }

    /**
     * Records a solo duel challenge after these checks, in this order: neither player in a team
     * duel, not a self-challenge, neither player already in a solo duel, and both players with a
     * loaded servant. The current game time is stored with the challenge, and acceptDuel later
     * passes its own game time to consumeChallenge.
     */
    private static int challengeDuel(CommandSourceStack source, ServerPlayer targetPlayer) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (TeamDuelManager.hasActiveTeamDuel(player.getUUID())) {
            // Team-duel conflicts use literal English text, while the other checks use translation
            // keys.
            source.sendFailure(Component.literal("Your team is already in a team duel."));
            return 0;
        }
        if (TeamDuelManager.hasActiveTeamDuel(targetPlayer.getUUID())) {
            source.sendFailure(Component.literal(targetPlayer.getGameProfile().getName() + " is already in a team duel."));
            return 0;
        }
        if (player.getUUID().equals(targetPlayer.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_self"));
            return 0;
        }
        if (DuelManager.hasActiveDuel(player.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_already_active"));
            return 0;
        }
        if (DuelManager.hasActiveDuel(targetPlayer.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_target_busy", targetPlayer.getDisplayName()));
            return 0;
        }

        // The check short-circuits, so when the caller has no servant the target is never looked
        // up and only one failure message is sent.
        if (findServant(source, player).isEmpty() || findServantForTarget(source, targetPlayer).isEmpty()) {
            return 0;
        }

        DuelManager.createChallenge(player, targetPlayer, player.level().getGameTime());
        source.sendSuccess(() -> Component.translatable("message.fateprototype.duel_challenge_sent", targetPlayer.getDisplayName())
                .withStyle(ChatFormatting.GOLD), false);
        targetPlayer.displayClientMessage(
                Component.translatable("message.fateprototype.duel_challenge_received", player.getDisplayName())
                        .withStyle(ChatFormatting.GOLD),
                false
        );
        return 1;
    }

    /**
     * Turns a pending challenge into a live duel. Team-duel and solo-duel state are checked again
     * because either player may have started another duel since the challenge was sent.
     */
    private static int acceptDuel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // consumeChallenge runs before any other check and returns the challenger's id, or empty
        // if there is nothing pending for the caller at this game time.
        UUID challengerId = DuelManager.consumeChallenge(player, player.level().getGameTime()).orElse(null);
        if (challengerId == null) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_no_pending_challenge"));
            return 0;
        }

        ServerPlayer challenger = source.getServer().getPlayerList().getPlayer(challengerId);
        // A challenger who has logged off is reported with the same no-pending-challenge message.
        if (challenger == null) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_no_pending_challenge"));
            return 0;
        }
        if (TeamDuelManager.hasActiveTeamDuel(player.getUUID()) || TeamDuelManager.hasActiveTeamDuel(challenger.getUUID())) {
            source.sendFailure(Component.literal("One of the players is already in a team duel."));
            return 0;
        }
        if (DuelManager.hasActiveDuel(player.getUUID()) || DuelManager.hasActiveDuel(challenger.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_already_active"));
            return 0;
        }

        ServantEntity acceptedServant = findServant(source, player).orElse(null);
        ServantEntity challengerServant = findServantForTarget(source, challenger).orElse(null);
        if (acceptedServant == null || challengerServant == null) {
            return 0;
        }

        // The duel is recorded in DuelManager first, then the two servants are pointed at each
        // other.
        DuelManager.startDuel(player, challenger);
        startServantDuel(acceptedServant, challengerServant);
        // The message arguments are the challenger first and the accepting player second. The same
        // component goes to both players.
        Component started = Component.translatable("message.fateprototype.duel_started",
                        challenger.getDisplayName(), player.getDisplayName())
                .withStyle(ChatFormatting.RED);
        player.displayClientMessage(started, false);
        challenger.displayClientMessage(started, false);
        return 1;
    }

    /**
     * Ends the caller's solo duel and clears the servant targets on both sides. The caller's
     * servant is cleared even when the opponent is offline.
     */
    private static int stopDuel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        UUID opponentId = DuelManager.stopDuel(player.getUUID()).orElse(null);
        if (opponentId == null) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_not_active"));
            return 0;
        }

        ServerPlayer opponent = source.getServer().getPlayerList().getPlayer(opponentId);
        clearDuelTarget(player);
        if (opponent != null) {
            clearDuelTarget(opponent);
            // The opponent is told who stopped the duel. The caller gets the same text through the
            // command source.
            opponent.displayClientMessage(
                    Component.translatable("message.fateprototype.duel_stopped", player.getDisplayName())
                            .withStyle(ChatFormatting.YELLOW),
                    false
            );
        }

        source.sendSuccess(() -> Component.translatable("message.fateprototype.duel_stopped", player.getDisplayName())
                .withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }

    /**
     * Every team outcome message comes from TeamDuelManager.Result, and the return count follows
     * result.success().
     */
    private static int teamCreate(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TeamDuelManager.Result result = TeamDuelManager.createTeam(player, name);
        sendTeamResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * The invitee is told how to accept only when the invite succeeded. Game time is passed so
     * TeamDuelManager can keep it with the invite.
     */
    private static int teamInvite(CommandSourceStack source, ServerPlayer targetPlayer) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TeamDuelManager.Result result = TeamDuelManager.invite(player, targetPlayer, player.level().getGameTime());
        sendTeamResult(source, result);
        if (result.success()) {
            targetPlayer.displayClientMessage(
                    Component.literal(player.getGameProfile().getName() + " invited you to a Fate team. Use /fateprototype team accept.")
                            .withStyle(ChatFormatting.GOLD),
                    false
            );
        }
        return result.success() ? 1 : 0;
    }

    /**
     * Accepting passes the current game time, matching the time recorded by teamInvite.
     */
    private static int teamAccept(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TeamDuelManager.Result result = TeamDuelManager.acceptInvite(player, player.level().getGameTime());
        sendTeamResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Any team duel is stopped and the targets on both teams are cleared before leaving.
     * clearTeamDuelTargets walks the team's member list, and the caller is still in it at this
     * point. The duel is stopped even if leave then fails.
     */
    private static int teamLeave(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TeamDuelManager.stopDuelForPlayer(player.getUUID()).ifPresent(stopped -> clearTeamDuelTargets(source, stopped));
        TeamDuelManager.Result result = TeamDuelManager.leave(player);
        sendTeamResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Same duel cleanup as teamLeave, run before the disband removes the member list the cleanup
     * walks.
     */
    private static int teamDisband(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TeamDuelManager.stopDuelForPlayer(player.getUUID()).ifPresent(stopped -> clearTeamDuelTargets(source, stopped));
        TeamDuelManager.Result result = TeamDuelManager.disband(player);
        sendTeamResult(source, result);
        return result.success() ? 1 : 0;
    }

    /**
     * Lists every member of the caller's team, online or not, with the leader tagged, plus the
     * current team-duel opponent.
     */
    private static int teamStatus(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<String> teamKey = TeamDuelManager.teamKey(player.getUUID());
        if (teamKey.isEmpty()) {
            source.sendFailure(Component.literal("You are not in a team."));
            return 0;
        }

        List<String> names = new ArrayList<>();
        for (UUID memberId : TeamDuelManager.membersOfTeam(teamKey.get())) {
            ServerPlayer member = source.getServer().getPlayerList().getPlayer(memberId);
            // An offline member is shown by the first 8 characters of their UUID, for example
            // "1b2c3d4e", because no profile name is at hand.
            String name = member == null ? memberId.toString().substring(0, 8) : member.getGameProfile().getName();
            if (TeamDuelManager.isLeader(memberId)) {
                name += " (leader)";
            }
            names.add(name);
        }

        // The display name falls back to the raw team key. The opponent is shown as "none" when
        // there is no active team duel or it has no display name.
        String teamName = TeamDuelManager.displayName(teamKey.get()).orElse(teamKey.get());
        String opponent = TeamDuelManager.activeOpponentKeyForTeam(teamKey.get())
                .flatMap(TeamDuelManager::displayName)
                .orElse("none");
        source.sendSuccess(
                () -> Component.literal("Team " + teamName + " [" + names.size() + "/3] members: " + String.join(", ", names) + " | duel: " + opponent)
                        .withStyle(ChatFormatting.AQUA),
                false
        );
        return 1;
    }

    /**
     * Sets a guard area for the servant of every online team member. Servants that are not loaded,
     * dead or in spirit form are skipped. The command fails only if no servant at all received the
     * order.
     */
    private static int teamGuard(CommandSourceStack source, int radius) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<String> teamKey = TeamDuelManager.teamKey(player.getUUID());
        if (teamKey.isEmpty()) {
            source.sendFailure(Component.literal("Create or join a team first."));
            return 0;
        }

        int ordered = 0;
        for (ServerPlayer member : onlineTeamMembers(source, teamKey.get())) {
            // Each member's servant is looked up in that member's own level, so members in other
            // dimensions are included.
            ServantEntity servant = MasterData.findBoundServant((ServerLevel) member.level(), member).orElse(null);
            if (servant == null || !servant.isAlive() || servant.isSpiritForm()) {
                continue;
            }
            // A servant in the caller's level guards around the caller. Any other servant guards
            // around its own master, so a guard centre is never taken from a different dimension.
            servant.setGuardArea(servant.level() == player.level() ? player.blockPosition() : member.blockPosition(), radius);
            servant.recordAiDebug("team_guard", servant.getLastAbilityDesire(), servant.getLastNoblePhantasmDesire());
            ordered++;
        }

        if (ordered <= 0) {
            source.sendFailure(Component.literal("No loaded materialized servants in your team."));
            return 0;
        }
        // A copy into an effectively final local is needed because the lambda below cannot capture
        // the mutable counter.
        int orderedCount = ordered;
        source.sendSuccess(() -> Component.literal("Team guard ordered for " + orderedCount + " servant(s), radius " + radius + ".")
                .withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * Orders every loaded team servant to attack. During an active team duel, targets come from
     * the opposing team through chooseTeamTarget. Otherwise each servant takes the nearest visible
     * attackable entity around an anchor player. Servants for which no target is found keep their
     * current order.
     */
    private static int teamAttack(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<String> teamKey = TeamDuelManager.teamKey(player.getUUID());
        if (teamKey.isEmpty()) {
            source.sendFailure(Component.literal("Create or join a team first."));
            return 0;
        }

        List<ServerPlayer> masters = onlineTeamMembers(source, teamKey.get());
        List<ServantEntity> servants = loadedTeamServants(masters);
        if (servants.isEmpty()) {
            source.sendFailure(Component.literal("No loaded servants in your team."));
            return 0;
        }

        Optional<String> opponentTeam = TeamDuelManager.activeOpponentKeyForTeam(teamKey.get());
        // With no active team duel, both enemy lists are empty and unused, because the ternary
        // below then takes the non-duel search.
        List<ServerPlayer> enemyMasters = opponentTeam.map(team -> onlineTeamMembers(source, team)).orElse(List.of());
        List<ServantEntity> enemyServants = opponentTeam.map(team -> loadedTeamServants(onlineTeamMembers(source, team))).orElse(List.of());

        int ordered = 0;
        for (ServantEntity servant : servants) {
            LivingEntity target = opponentTeam.isPresent()
                    ? chooseTeamTarget(servant, enemyMasters, enemyServants)
                    : findNearestTeamAttackTarget(player, servant).orElse(null);
            if (target == null) {
                continue;
            }
            // Setting ATTACK_UNTIL_DEATH along with the target keeps the servant committed to the
            // fight.
            servant.setOrder(ServantOrder.ATTACK_UNTIL_DEATH);
            servant.setTarget(target);
            servant.recordAiDebug("team_attack", servant.getLastAbilityDesire(), servant.getLastNoblePhantasmDesire());
            ordered++;
        }

        if (ordered <= 0) {
            source.sendFailure(Component.literal("No valid team attack target found."));
            return 0;
        }
        int orderedCount = ordered;
        source.sendSuccess(() -> Component.literal("Team attack ordered for " + orderedCount + " servant(s).")
                .withStyle(ChatFormatting.RED), false);
        return 1;
    }

    /**
     * Sends a team duel challenge after checking that both the caller's team and the named team
     * exist and each has at least one loaded servant. validateTeamReady sends its own failure
     * message. On success, every online member of the challenged team is told.
     */
    private static int teamChallenge(CommandSourceStack source, String targetTeam) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<String> ownTeam = TeamDuelManager.teamKey(player.getUUID());
        if (ownTeam.isEmpty()) {
            source.sendFailure(Component.literal("Create or join a team first."));
            return 0;
        }
        // The target team is checked by its key, so an unknown name fails here with "Unknown team"
        // before TeamDuelManager is asked.
        if (!validateTeamReady(source, ownTeam.get()) || !validateTeamReady(source, targetTeam)) {
            return 0;
        }

        TeamDuelManager.Result result = TeamDuelManager.challenge(player, targetTeam, player.level().getGameTime());
        sendTeamResult(source, result);
        if (result.success()) {
            notifyTeam(source, targetTeam,
                    Component.literal("Team duel challenge received from " + TeamDuelManager.displayName(ownTeam.get()).orElse(ownTeam.get()) + ". Leader use /fateprototype team duel_accept.")
                            .withStyle(ChatFormatting.GOLD));
        }
        return result.success() ? 1 : 0;
    }

    /**
     * Accepts a pending team duel and then checks again that both teams are ready. If either has
     * lost all loaded servants, the duel just started is stopped and its targets are cleared.
     */
    private static int teamAcceptDuel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<String> ownTeam = TeamDuelManager.teamKey(player.getUUID());
        if (ownTeam.isEmpty()) {
            source.sendFailure(Component.literal("Create or join a team first."));
            return 0;
        }

        TeamDuelManager.Result result = TeamDuelManager.acceptDuel(player, player.level().getGameTime());
        if (!result.success()) {
            sendTeamResult(source, result);
            return 0;
        }

        Optional<String> opponentTeam = TeamDuelManager.activeOpponentKeyForTeam(ownTeam.get());
        if (opponentTeam.isEmpty() || !validateTeamReady(source, ownTeam.get()) || !validateTeamReady(source, opponentTeam.get())) {
            TeamDuelManager.stopDuelForPlayer(player.getUUID()).ifPresent(stopped -> clearTeamDuelTargets(source, stopped));
            source.sendFailure(Component.literal("Team duel canceled because one team is not ready."));
            return 0;
        }

        // Solo duels are ended for every member of both teams before targets are assigned.
        // clearDuelTarget inside that cleanup resets ATTACK_UNTIL_DEATH to FOLLOW, so it has to
        // run before startTeamDuelTargets sets the new orders.
        stopSoloDuelsForTeam(source, ownTeam.get());
        stopSoloDuelsForTeam(source, opponentTeam.get());
        startTeamDuelTargets(source, ownTeam.get(), opponentTeam.get());
        // The start announcement is TeamDuelManager's result message. It goes to both teams'
        // online members instead of through sendTeamResult, so the caller receives it as a member.
        Component started = Component.literal(result.message()).withStyle(ChatFormatting.RED);
        notifyTeam(source, ownTeam.get(), started);
        notifyTeam(source, opponentTeam.get(), started);
        return 1;
    }

    /**
     * Stops the team duel the caller's team is in, clears servant targets on both teams, and tells
     * both teams.
     */
    private static int teamStopDuel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<TeamDuelManager.StoppedTeamDuel> stopped = TeamDuelManager.stopDuelForPlayer(player.getUUID());
        if (stopped.isEmpty()) {
            source.sendFailure(Component.literal("Your team is not in a team duel."));
            return 0;
        }
        clearTeamDuelTargets(source, stopped.get());
        Component message = Component.literal("Team duel stopped.").withStyle(ChatFormatting.YELLOW);
        notifyTeam(source, stopped.get().teamKey(), message);
        notifyTeam(source, stopped.get().opponentTeamKey(), message);
        return 1;
    }

    /**
     * Success replies are green and not broadcast to operators. Failures use the default failure
     * styling.
     */
    private static void sendTeamResult(CommandSourceStack source, TeamDuelManager.Result result) {
        if (result.success()) {
            source.sendSuccess(() -> Component.literal(result.message()).withStyle(ChatFormatting.GREEN), false);
        } else {
            source.sendFailure(Component.literal(result.message()));
        }
    }

    /**
     * A team counts as ready when its key exists and its online members have at least one servant
     * that can be found. Servants of offline members never count.
     */
    private static boolean validateTeamReady(CommandSourceStack source, String teamName) {
        if (!TeamDuelManager.teamExists(teamName)) {
            source.sendFailure(Component.literal("Unknown team: " + teamName));
            return false;
        }
        int loadedServants = loadedTeamServants(onlineTeamMembers(source, teamName)).size();
        if (loadedServants <= 0) {
            source.sendFailure(Component.literal("Team " + TeamDuelManager.displayName(teamName).orElse(teamName) + " needs at least one loaded servant."));
            return false;
        }
        return true;
    }

    /**
     * Both sides' lists are built once before any target is assigned, so both directions of
     * assignment use the same snapshot of masters and servants.
     */
    private static void startTeamDuelTargets(CommandSourceStack source, String firstTeam, String secondTeam) {
        List<ServerPlayer> firstMasters = onlineTeamMembers(source, firstTeam);
        List<ServerPlayer> secondMasters = onlineTeamMembers(source, secondTeam);
        List<ServantEntity> firstServants = loadedTeamServants(firstMasters);
        List<ServantEntity> secondServants = loadedTeamServants(secondMasters);

        assignTeamTargets(firstServants, secondMasters, secondServants);
        assignTeamTargets(secondServants, firstMasters, firstServants);
    }

    /**
     * Servants with no reachable enemy have their target cleared but their order left as it is.
     * The outcome is recorded as "team_duel_no_target" in the servant's AI debug record.
     */
    private static void assignTeamTargets(
            List<ServantEntity> servants,
            List<ServerPlayer> enemyMasters,
            List<ServantEntity> enemyServants
    ) {
        for (ServantEntity servant : servants) {
            LivingEntity target = chooseTeamTarget(servant, enemyMasters, enemyServants);
            if (target == null) {
                servant.setTarget(null);
                servant.recordAiDebug("team_duel_no_target", servant.getLastAbilityDesire(), servant.getLastNoblePhantasmDesire());
                continue;
            }
            servant.setOrder(ServantOrder.ATTACK_UNTIL_DEATH);
            servant.setTarget(target);
            servant.recordAiDebug("team_duel_engage", servant.getLastAbilityDesire(), servant.getLastNoblePhantasmDesire());
        }
    }

    /**
     * Enemy servants always take priority over enemy masters, whatever the distances. With an
     * enemy servant 30 blocks away and its master 5 blocks away, the servant is chosen. Only
     * masters are filtered on isAlive. Both lists require canAttack and the same level as the
     * attacking servant, and the nearest by squared distance from the servant wins. Returns null
     * when nothing qualifies.
     */
    private static LivingEntity chooseTeamTarget(
            ServantEntity servant,
            List<ServerPlayer> enemyMasters,
            List<ServantEntity> enemyServants
    ) {
        LivingEntity servantTarget = enemyServants.stream()
                .filter(servant::canAttack)
                .filter(target -> target.level() == servant.level())
                .min(Comparator.comparingDouble(servant::distanceToSqr))
                .orElse(null);
        if (servantTarget != null) {
            return servantTarget;
        }
        return enemyMasters.stream()
                .filter(LivingEntity::isAlive)
                .filter(servant::canAttack)
                .filter(target -> target.level() == servant.level())
                .min(Comparator.comparingDouble(servant::distanceToSqr))
                .orElse(null);
    }

    /**
     * The anchor is the commander when the servant shares the commander's level, otherwise the
     * servant's owner if that is a ServerPlayer, otherwise the commander again. In that last case
     * the search runs in the commander's level, but every candidate must share the servant's
     * level, so the result is empty. Candidates must be alive, attackable by the servant, and in
     * line of sight of both the anchor and the servant. The nearest one to the anchor wins.
     */
    private static Optional<LivingEntity> findNearestTeamAttackTarget(ServerPlayer commander, ServantEntity servant) {
        ServerPlayer anchor = servant.level() == commander.level()
                ? commander
                : servant.getOwner() instanceof ServerPlayer owner ? owner : commander;
        return anchor.level().getEntitiesOfClass(
                LivingEntity.class,
                anchor.getBoundingBox().inflate(40.0),
                target -> target.isAlive()
                        && target.level() == servant.level()
                        && servant.canAttack(target)
                        && anchor.hasLineOfSight(target)
                        && servant.hasLineOfSight(target)
        ).stream().min(Comparator.comparingDouble(target -> target.distanceToSqr(anchor)));
    }

    /**
     * Offline members are skipped. Order follows TeamDuelManager.membersOfTeam.
     */
    private static List<ServerPlayer> onlineTeamMembers(CommandSourceStack source, String teamName) {
        List<ServerPlayer> members = new ArrayList<>();
        for (UUID memberId : TeamDuelManager.membersOfTeam(teamName)) {
            ServerPlayer member = source.getServer().getPlayerList().getPlayer(memberId);
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Each master is searched in their own level. Masters whose servant cannot be found add
     * nothing, so the list can be shorter than the masters list.
     */
    private static List<ServantEntity> loadedTeamServants(List<ServerPlayer> masters) {
        List<ServantEntity> servants = new ArrayList<>();
        for (ServerPlayer master : masters) {
            MasterData.findBoundServant((ServerLevel) master.level(), master).ifPresent(servants::add);
        }
        return servants;
    }

    /**
     * Runs for every member, online or not. Stopping by UUID ends a solo duel even for an offline
     * member, and each side's servant is cleared only when that player is online.
     */
    private static void stopSoloDuelsForTeam(CommandSourceStack source, String teamName) {
        for (UUID memberId : TeamDuelManager.membersOfTeam(teamName)) {
            DuelManager.stopDuel(memberId).ifPresent(opponentId -> {
                ServerPlayer opponent = source.getServer().getPlayerList().getPlayer(opponentId);
                if (opponent != null) {
                    clearDuelTarget(opponent);
                }
            });
            ServerPlayer member = source.getServer().getPlayerList().getPlayer(memberId);
            if (member != null) {
                clearDuelTarget(member);
            }
        }
    }

    /**
     * Clears servant targets on both teams of a stopped team duel.
     */
    private static void clearTeamDuelTargets(CommandSourceStack source, TeamDuelManager.StoppedTeamDuel stopped) {
        clearTeamDuelTargets(source, stopped.teamKey());
        clearTeamDuelTargets(source, stopped.opponentTeamKey());
    }

    /**
     * clearDuelTarget also drops ATTACK_UNTIL_DEATH back to FOLLOW for each online member's
     * servant.
     */
    private static void clearTeamDuelTargets(CommandSourceStack source, String teamName) {
        for (UUID memberId : TeamDuelManager.membersOfTeam(teamName)) {
            ServerPlayer member = source.getServer().getPlayerList().getPlayer(memberId);
            if (member != null) {
                clearDuelTarget(member);
            }
        }
    }

    /**
     * Sends to online members only, in chat rather than the action bar.
     */
    private static void notifyTeam(CommandSourceStack source, String teamName, Component message) {
        for (UUID memberId : TeamDuelManager.membersOfTeam(teamName)) {
            ServerPlayer member = source.getServer().getPlayerList().getPlayer(memberId);
            if (member != null) {
                member.displayClientMessage(message, false);
            }
        }
    }

    /**
     * Reports failure only when removeBoundServant found no trace of a binding. The cleanup calls
     * inside it run either way. Success is broadcast to operators.
     */
    private static int adminRemoveServant(CommandSourceStack source, ServerPlayer targetPlayer) {
        boolean removed = removeBoundServant(source, targetPlayer);
        if (!removed) {
            source.sendFailure(Component.literal("No servant binding found for " + targetPlayer.getGameProfile().getName()));
            return 0;
        }

        source.sendSuccess(
                () -> Component.literal("Removed servant for " + targetPlayer.getGameProfile().getName())
                        .withStyle(ChatFormatting.YELLOW),
                true
        );
        return 1;
    }

    /**
     * Summons a servant of the named class for a player. The class is refused when another master
     * has claimed it. It is allowed if unclaimed, or if the claim is the target player's own
     * current class. Any current servant and bindings of the target are removed before the new one
     * is spawned.
     */
    private static int adminSummonServant(CommandSourceStack source, ServerPlayer targetPlayer, String rawClass) {
        ServantClass servantClass = parseServantClass(rawClass).orElse(null);
        if (servantClass == null) {
            source.sendFailure(Component.literal("Unknown servant class: " + rawClass));
            return 0;
        }

        ServantRoster roster = ServantRoster.get(source.getServer());
        Optional<ServantClass> currentClass = roster.classForMaster(targetPlayer.getUUID());
        // currentClass.filter(servantClass::equals) is empty unless the target already holds this
        // exact class. So a claimed class passes only when it is the target's own.
        if (roster.isClassClaimed(servantClass) && currentClass.filter(servantClass::equals).isEmpty()) {
            source.sendFailure(Component.literal(servantClass.name() + " is already claimed by another master"));
            return 0;
        }

        removeBoundServant(source, targetPlayer);
        ServantEntity servant = spawnAdminServant(source, targetPlayer, servantClass).orElse(null);
        if (servant == null) {
            source.sendFailure(Component.literal("Failed to summon servant for " + targetPlayer.getGameProfile().getName()));
            return 0;
        }

        source.sendSuccess(
                () -> Component.literal("Summoned " + servantClass.name() + " for " + targetPlayer.getGameProfile().getName())
                        .withStyle(ChatFormatting.GOLD),
                true
        );
        return 1;
    }

    /**
     * Respawns a player's servant with the same class. The class comes from the loaded servant if
     * found, otherwise from the roster's record for that master. This works even when the servant
     * entity is not loaded.
     */
    private static int adminRespawnServant(CommandSourceStack source, ServerPlayer targetPlayer) {
        ServantRoster roster = ServantRoster.get(source.getServer());
        Optional<ServantEntity> currentServant = MasterData.findBoundServant((ServerLevel) targetPlayer.level(), targetPlayer);
        Optional<ServantClass> servantClass = currentServant.map(ServantEntity::getServantClass)
                .or(() -> roster.classForMaster(targetPlayer.getUUID()));
        if (servantClass.isEmpty()) {
            source.sendFailure(Component.literal("No servant class known for " + targetPlayer.getGameProfile().getName()));
            return 0;
        }

        removeBoundServant(source, targetPlayer);
        ServantEntity servant = spawnAdminServant(source, targetPlayer, servantClass.get()).orElse(null);
        if (servant == null) {
            source.sendFailure(Component.literal("Failed to respawn servant for " + targetPlayer.getGameProfile().getName()));
            return 0;
        }

        source.sendSuccess(
                () -> Component.literal("Respawned " + servantClass.get().name() + " for " + targetPlayer.getGameProfile().getName())
                        .withStyle(ChatFormatting.GREEN),
                true
        );
        return 1;
    }

    /**
     * Starts a solo duel directly, without a challenge. Both players must have loaded servants.
     * Any team or solo duel either player is in is stopped and cleared first, so no busy check is
     * needed.
     */
    private static int adminStartDuel(CommandSourceStack source, ServerPlayer firstPlayer, ServerPlayer secondPlayer) {
        if (firstPlayer.getUUID().equals(secondPlayer.getUUID())) {
            source.sendFailure(Component.translatable("message.fateprototype.duel_self"));
            return 0;
        }

        ServantEntity firstServant = findServantForTarget(source, firstPlayer).orElse(null);
        ServantEntity secondServant = findServantForTarget(source, secondPlayer).orElse(null);
        if (firstServant == null || secondServant == null) {
            return 0;
        }

        stopDuelAndClear(source, firstPlayer);
        stopDuelAndClear(source, secondPlayer);

        DuelManager.startDuel(firstPlayer, secondPlayer);
        startServantDuel(firstServant, secondServant);
        source.sendSuccess(
                () -> Component.literal(
                                "Started admin duel: "
                                        + firstPlayer.getGameProfile().getName()
                                        + " vs "
                                        + secondPlayer.getGameProfile().getName()
                        )
                        .withStyle(ChatFormatting.RED),
                true
        );
        return 1;
    }

    /**
     * Flips spirit form. When the servant leaves spirit form it is also materialized near its
     * master. The message reports the new state.
     */
    private static int adminToggleSpirit(CommandSourceStack source, ServerPlayer targetPlayer) {
        ServantEntity servant = findServantForTarget(source, targetPlayer).orElse(null);
        if (servant == null) {
            return 0;
        }

        boolean next = !servant.isSpiritForm();
        servant.setSpiritForm(next);
        if (!next) {
            servant.materializeNear(targetPlayer);
        }
        source.sendSuccess(
                () -> Component.literal("Spirit form for " + targetPlayer.getGameProfile().getName() + ": " + next)
                        .withStyle(ChatFormatting.AQUA),
                false
        );
        return 1;
    }

    /**
     * The reported value is read back after setting, then rounded, so the message shows what the
     * servant actually holds rather than the raw argument.
     */
    private static int adminSetPosture(CommandSourceStack source, ServerPlayer targetPlayer, int value) {
        ServantEntity servant = findServantForTarget(source, targetPlayer).orElse(null);
        if (servant == null) {
            return 0;
        }

        servant.setPostureForDebug(value);
        source.sendSuccess(
                () -> Component.literal("Set posture for " + targetPlayer.getGameProfile().getName() + " to " + Math.round(servant.getPosture()))
                        .withStyle(ChatFormatting.YELLOW),
                false
        );
        return 1;
    }

    /**
     * Toggles automatic ability use and records the change in the servant's AI debug record with
     * its current desire values.
     */
    private static int adminSetAi(CommandSourceStack source, ServerPlayer targetPlayer, boolean enabled) {
        ServantEntity servant = findServantForTarget(source, targetPlayer).orElse(null);
        if (servant == null) {
            return 0;
        }

        servant.setAutoAbilityAiEnabled(enabled);
        servant.recordAiDebug(
                enabled ? "admin_ai_enabled" : "admin_ai_disabled",
                servant.getLastAbilityDesire(),
                servant.getLastNoblePhantasmDesire()
        );
        source.sendSuccess(
                () -> Component.literal("Auto ability AI for " + targetPlayer.getGameProfile().getName() + ": " + enabled)
                        .withStyle(ChatFormatting.AQUA),
                false
        );
        return 1;
    }

    /**
     * Prints two formats. If the servant is not loaded, the line shows the MasterData bound UUID
     * and the roster class, which can disagree with each other. If it is loaded, the line shows
     * live combat, AI and cooldown data, with cooldowns converted from ticks to seconds at 20 per
     * second.
     */
    private static int adminStatus(CommandSourceStack source, ServerPlayer targetPlayer) {
        ServantRoster roster = ServantRoster.get(source.getServer());
        Optional<UUID> boundId = MasterData.getBoundServantUuid(targetPlayer);
        Optional<ServantClass> rosterClass = roster.classForMaster(targetPlayer.getUUID());
        Optional<ServantEntity> servantResult = MasterData.findBoundServant((ServerLevel) targetPlayer.level(), targetPlayer);
        if (servantResult.isEmpty()) {
            String status = String.format(
                    Locale.ROOT,
                    "%s | loaded none | bound %s | roster %s | prana %.0f/%.0f | command spells %d",
                    targetPlayer.getGameProfile().getName(),
                    boundId.map(UUID::toString).orElse("none"),
                    rosterClass.map(Enum::name).orElse("none"),
                    MasterData.getPrana(targetPlayer),
                    MasterData.getMaxPrana(targetPlayer),
                    MasterData.getRemainingCommandSpells(targetPlayer)
            );
            source.sendSuccess(() -> Component.literal(status).withStyle(ChatFormatting.GRAY), false);
            return 1;
        }

        ServantEntity servant = servantResult.get();
        LivingEntity target = servant.getTarget();
        String status = String.format(
                Locale.ROOT,
                "%s | class %s | hp %.0f/%.0f | posture %.0f/%.0f | prana %.0f/%.0f | spells %d | target %s | ai %s | intent %s | desire %.2f | np %.2f | cd %.1fs/%.1fs | desperate %s | familiars %d",
                targetPlayer.getGameProfile().getName(),
                servant.getServantClass().name(),
                servant.getHealth(),
                servant.getMaxHealth(),
                servant.getPosture(),
                servant.getMaxPosture(),
                MasterData.getPrana(targetPlayer),
                MasterData.getMaxPrana(targetPlayer),
                MasterData.getRemainingCommandSpells(targetPlayer),
                target == null ? "none" : target.getName().getString(),
                servant.isAutoAbilityAiEnabled(),
                servant.getLastAiIntent(),
                servant.getLastAbilityDesire(),
                servant.getLastNoblePhantasmDesire(),
                servant.getAbilityCooldownTicks() / 20.0F,
                servant.getNoblePhantasmCooldownTicks() / 20.0F,
                servant.isDesperate(),
                ServantFamiliarMinions.activeCount(servant)
        );
        source.sendSuccess(() -> Component.literal(status).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * Creates and registers a fresh servant for a player. Returns empty if the player is not in a
     * ServerLevel, the entity type cannot create an instance, or the roster refuses the
     * registration.
     */
    public static Optional<ServantEntity> spawnAdminServant(
            CommandSourceStack source,
            ServerPlayer targetPlayer,
            ServantClass servantClass
    ) {
        if (!(targetPlayer.level() instanceof ServerLevel level)) {
            return Optional.empty();
        }

        ServantEntity servant = ModEntityTypes.SERVANT.get().create(level);
        if (servant == null) {
            return Optional.empty();
        }
        // The servant is placed at the player's position, facing the player's yaw, with pitch 0.
        servant.moveTo(targetPlayer.getX(), targetPlayer.getY(), targetPlayer.getZ(), targetPlayer.getYRot(), 0.0F);
        servant.tame(targetPlayer);
        servant.setServantClass(servantClass);
        servant.applyDefaultLoadout();
        servant.setOrder(ServantOrder.FOLLOW);
        servant.setTarget(null);
        // Health is filled to maximum after class and loadout are applied and just before combat
        // state is reset.
        servant.setHealth(servant.getMaxHealth());
        servant.resetCombatState();
        // setPersistenceRequired stops the game from despawning the mob when no player is near.
        servant.setPersistenceRequired();
        // The entity is added to the world before roster registration. If registration fails,
        // discard removes it again, so a refused summon leaves no stray servant.
        level.addFreshEntity(servant);

        ServantRoster roster = ServantRoster.get(source.getServer());
        if (!roster.register(targetPlayer, servant)) {
            servant.discard();
            return Optional.empty();
        }
        // MasterData is bound only after the roster accepted, keeping the two records consistent.
        MasterData.bindServant(targetPlayer, servant);
        return Optional.of(servant);
    }

    /**
     * Removes every trace of a player's servant and reports whether any existed. hadBinding is
     * computed before anything changes. Duels are stopped first, then exactly one roster cleanup
     * branch runs: by servant when the entity is loaded, by the bound UUID when only MasterData
     * knows it, or by master id as a last resort. MasterData is cleared in every case.
     */
    private static boolean removeBoundServant(CommandSourceStack source, ServerPlayer targetPlayer) {
        ServantRoster roster = ServantRoster.get(source.getServer());
        Optional<UUID> boundId = MasterData.getBoundServantUuid(targetPlayer);
        Optional<ServantEntity> servantResult = MasterData.findBoundServant((ServerLevel) targetPlayer.level(), targetPlayer);
        boolean hadBinding = boundId.isPresent() || servantResult.isPresent() || roster.hasMasterBinding(targetPlayer.getUUID());

        stopDuelAndClear(source, targetPlayer);

        if (servantResult.isPresent()) {
            ServantEntity servant = servantResult.get();
            roster.unregister(targetPlayer, servant);
            servant.setTarget(null);
            servant.resetCombatState();
            // The target is cleared and combat state reset before discard removes the entity from
            // the world.
            servant.discard();
        } else if (boundId.isPresent()) {
            roster.unregisterServant(boundId.get());
        } else {
            roster.unregisterMaster(targetPlayer.getUUID());
        }

        MasterData.clearServant(targetPlayer);
        return hadBinding;
    }

    /**
     * Ends any team duel, clearing both teams, and any solo duel, clearing the opponent, for one
     * player. The player's own servant is then cleared even if no duel existed.
     */
    private static void stopDuelAndClear(CommandSourceStack source, ServerPlayer player) {
        TeamDuelManager.stopDuelForPlayer(player.getUUID()).ifPresent(stopped -> clearTeamDuelTargets(source, stopped));
        DuelManager.stopDuel(player.getUUID()).ifPresent(opponentId -> {
            ServerPlayer opponent = source.getServer().getPlayerList().getPlayer(opponentId);
            if (opponent != null) {
                clearDuelTarget(opponent);
            }
        });
        clearDuelTarget(player);
    }

    /**
     * Upper-cases with Locale.ROOT so mixed-case input matches the enum constant names regardless
     * of server locale. Unknown names become empty instead of throwing.
     */
    private static Optional<ServantClass> parseServantClass(String rawClass) {
        try {
            return Optional.of(ServantClass.valueOf(rawClass.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Sends the servant back to the master at navigation speed modifier 1.35. It also gets Speed
     * II for 400 ticks (20 s) and Resistance II for 240 ticks (12 s); amplifier 1 means level II.
     * Always returns true, so a retreat always spends a spell.
     */
    private static boolean applyRetreat(ServerPlayer player, ServantEntity servant) {
        servant.setOrder(ServantOrder.RETREAT);
        servant.setTarget(null);
        servant.getNavigation().moveTo(player, 1.35);
        servant.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        servant.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 240, 1));
        // true shows the order confirmation on the action bar instead of in chat.
        player.displayClientMessage(Component.translatable("message.fateprototype.order_retreat").withStyle(ChatFormatting.AQUA), true);
        return true;
    }

    /**
     * Returns false when no hostile mob is visible, which keeps the command spell unspent. On
     * success the servant gets Strength II and Speed II for 600 ticks (30 s).
     */
    private static boolean applyAttackUntilDeath(CommandSourceStack source, ServerPlayer player, ServantEntity servant) {
        LivingEntity target = findNearestVisibleHostile(player, servant).orElse(null);
        if (target == null) {
            source.sendFailure(Component.translatable("message.fateprototype.no_attack_target"));
            return false;
        }
        servant.setOrder(ServantOrder.ATTACK_UNTIL_DEATH);
        servant.setTarget(target);
        servant.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 1));
        servant.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1));
        player.displayClientMessage(Component.translatable("message.fateprototype.order_attack").withStyle(ChatFormatting.RED), true);
        return true;
    }

    /**
     * Unlike the command-spell attack, an ambush adds no effects and spends no command spell. It
     * always returns 1 once a target is known.
     */
    private static int applyAmbush(CommandSourceStack source, ServantEntity servant, ServantEntity target) {
        servant.setOrder(ServantOrder.ATTACK_UNTIL_DEATH);
        servant.setTarget(target);
        source.sendSuccess(
                () -> Component.translatable("message.fateprototype.servant_ambush").withStyle(ChatFormatting.DARK_RED),
                false
        );
        return 1;
    }

    /**
     * Finds the caller's servant in the caller's level and, when it is absent, picks the message
     * by whether a binding exists: "bound but not loaded" versus "no servant". Callers only need
     * to return 0 on empty.
     */
    private static Optional<ServantEntity> findServant(CommandSourceStack source, ServerPlayer player) {
        Optional<ServantEntity> servantResult = MasterData.findBoundServant((ServerLevel) player.level(), player);
        if (servantResult.isEmpty()) {
            Component message = MasterData.hasBoundServant(player)
                    ? Component.translatable("message.fateprototype.bound_servant_not_loaded")
                    : Component.translatable("message.fateprototype.no_servant");
            source.sendFailure(message);
        }
        return servantResult;
    }

    /**
     * Same lookup for another player, with a single message naming that player whatever the
     * reason.
     */
    private static Optional<ServantEntity> findServantForTarget(CommandSourceStack source, ServerPlayer player) {
        Optional<ServantEntity> servantResult = MasterData.findBoundServant((ServerLevel) player.level(), player);
        if (servantResult.isEmpty()) {
            source.sendFailure(Component.translatable("message.fateprototype.target_no_servant", player.getDisplayName()));
        }
        return servantResult;
    }

    /**
     * Moves the servant to the master's exact coordinates and back to FOLLOW with no target.
     * Always returns true, so a teleport always spends a spell.
     */
    private static boolean applyTeleport(ServerPlayer player, ServantEntity servant) {
        servant.setOrder(ServantOrder.FOLLOW);
        servant.setTarget(null);
        servant.teleportTo(player.getX(), player.getY(), player.getZ());
        player.displayClientMessage(Component.translatable("message.fateprototype.order_teleport").withStyle(ChatFormatting.GOLD), true);
        return true;
    }

    /**
     * Searches a box inflated 32 blocks around the master with no further distance check, so
     * corners up to about 55 blocks away (32 × √3) qualify. Candidates need to be hostile mobs per
     * ServantTargeting, attackable by the servant, and in the master's line of sight. The
     * servant's line of sight is not required. The nearest to the master wins.
     */
    private static Optional<LivingEntity> findNearestVisibleHostile(ServerPlayer player, ServantEntity servant) {
        return player.level().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(32.0D),
                target -> ServantTargeting.isHostileMob(target)
                        && servant.canAttack(target)
                        && player.hasLineOfSight(target)
        ).stream().min(Comparator.comparingDouble(target -> target.distanceToSqr(player)));
    }

    /**
     * The box is only a coarse prefilter. isVisibleEnemyServant then applies the exact 40-block
     * sphere and the sight checks.
     */
    private static Optional<ServantEntity> findNearestVisibleEnemyServant(ServerPlayer player, ServantEntity servant) {
        return player.level().getEntitiesOfClass(
                ServantEntity.class,
                player.getBoundingBox().inflate(AMBUSH_RANGE),
                target -> isVisibleEnemyServant(player, servant, target)
        ).stream().min(Comparator.comparingDouble(target -> target.distanceToSqr(player)));
    }

    /**
     * The target must be a living servant other than the caller's own, not owned by this master,
     * in the master's level together with the attacking servant, within 40 blocks of the master,
     * and visible to both master and servant. canAttack runs last, after the cheaper tests.
     */
    private static boolean isVisibleEnemyServant(ServerPlayer player, ServantEntity servant, ServantEntity target) {
        return target.isAlive()
                && target != servant
                && !target.isOwnedBy(player)
                && servant.level() == player.level()
                && target.level() == player.level()
                && target.distanceToSqr(player) <= AMBUSH_RANGE * AMBUSH_RANGE
                && player.hasLineOfSight(target)
                && servant.hasLineOfSight(target)
                && servant.canAttack(target);
    }

    /**
     * Both servants get ATTACK_UNTIL_DEATH even when they are in different levels. Their targets
     * are set only when they share a level, so cross-dimension duels start with the order but no
     * target.
     */
    private static void startServantDuel(ServantEntity first, ServantEntity second) {
        first.setOrder(ServantOrder.ATTACK_UNTIL_DEATH);
        second.setOrder(ServantOrder.ATTACK_UNTIL_DEATH);
        if (first.level() == second.level()) {
            first.setTarget(second);
            second.setTarget(first);
        }
    }

    /**
     * Clears any target, but only the ATTACK_UNTIL_DEATH order is reset to FOLLOW. Other orders
     * such as RETREAT are kept. Offline or unloaded servants are left alone.
     */
    private static void clearDuelTarget(ServerPlayer player) {
        MasterData.findBoundServant((ServerLevel) player.level(), player).ifPresent(servant -> {
            if (servant.getTarget() != null) {
                servant.setTarget(null);
            }
            if (servant.getOrder() == ServantOrder.ATTACK_UNTIL_DEATH) {
                servant.setOrder(ServantOrder.FOLLOW);
            }
        });
    }

    /**
     * One constant per command_spell subcommand. useCommandSpell's exhaustive switch maps each to
     * its apply method.
     */
    private enum CommandSpellAction {
        RETREAT,
        ATTACK_UNTIL_DEATH,
        TELEPORT
    }
}
