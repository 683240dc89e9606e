/*
 * Registers the /mp and /miningprogression chat commands and prints the text menus they show. Each
 * /mp subcommand resolves the executing player, picks a stack through heldPickaxe (bag subcommands
 * look up the bag themselves), and hands the work to ProgressionData or MiningBag; this class only
 * parses arguments and builds styled lines. sendMain reads levels, costs and toggle states from
 * the held pickaxe, while sendBagMenu reads counts from the first bag found in the inventory. The
 * commands are added through CommandRegistrationCallback, so they exist only once that event
 * fires.
 */
package com.zenvorix.miningprogression;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class Menus {
    /**
     * Names offered as tab completions for /mp upgrade; the argument is a free word, so typed
     * names outside this list still reach ProgressionData.buyUpgrade unchanged.
     */
    private static final List<String> UPGRADES = List.of(
            "speed",
            "durability",
            "multiplier",
            "miningxp",
            "playerxp",
            "fortune",
            "autosmelt",
            "veinminer",
            "autocollect",
            "oresight"
    );

    /**
     * Completions for /mp toggle. It includes "bag", which has no entry in UPGRADES, and leaves
     * out the leveled upgrades such as speed.
     */
    private static final List<String> TOGGLES = List.of(
            "autosmelt",
            "veinminer",
            "autocollect",
            "oresight",
            "bag"
    );

    private Menus() {
    }

    /**
     * Each executes lambda returns 1 whatever the outcome, so success or failure reaches the
     * player only through chat messages from the called method; getPlayerOrException makes every
     * branch fail with a command error when run from a non-player source such as the console.
     */
    public static void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("mp")
                    .executes(ctx -> {
                        sendMain(ctx.getSource().getPlayerOrException());
                        return 1;
                    })
                    .then(Commands.literal("upgrade")
                            .then(Commands.argument("name", StringArgumentType.word())
                                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(UPGRADES, builder))
                                    .executes(ctx -> {
                                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                                        // The upgrade name is passed on as typed; heldPickaxe may
                                        // hand over a non-pickaxe stack, so any check for that is
                                        // left to ProgressionData.
                                        ProgressionData.buyUpgrade(player, heldPickaxe(player), StringArgumentType.getString(ctx, "name"));
                                        return 1;
                                    })))
                    .then(Commands.literal("toggle")
                            .then(Commands.argument("name", StringArgumentType.word())
                                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TOGGLES, builder))
                                    .executes(ctx -> {
                                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                                        ProgressionData.toggleFeature(player, heldPickaxe(player), StringArgumentType.getString(ctx, "name"));
                                        return 1;
                                    })))
                    .then(Commands.literal("repair")
                            .executes(ctx -> {
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                ProgressionData.repairPickaxe(player, heldPickaxe(player));
                                return 1;
                            }))
                    .then(Commands.literal("oresight_opacity")
                            .then(Commands.argument("percent", IntegerArgumentType.integer(0, 100))
                                    .executes(ctx -> {
                                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                                        // The integer argument already limits the value to 0
                                        // through 100, so a value like 150 is rejected by the
                                        // parser before this call.
                                        ProgressionData.setOreSightOpacity(player, heldPickaxe(player), IntegerArgumentType.getInteger(ctx, "percent"));
                                        return 1;
                                    })))
                    .then(Commands.literal("bag")
                            .executes(ctx -> {
                                sendBagMenu(ctx.getSource().getPlayerOrException());
                                return 1;
                            })
                            .then(Commands.literal("withdraw_all")
                                    .executes(ctx -> {
                                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                                        MiningBag.withdrawAllThatFits(player);
                                        return 1;
                                    }))
                            .then(Commands.literal("withdraw")
                                    .then(Commands.argument("item", IdentifierArgument.id())
                                            .suggests((ctx, builder) -> {
                                                // Suggestions are rebuilt on each request from the
                                                // current contents of the first bag in the
                                                // inventory; with no bag the list stays empty.
                                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                Optional<ItemStack> bag = MiningBag.findBag(player);
                                                if (bag.isPresent()) {
                                                    for (String id : MiningBag.storedItemIds(bag.get())) {
                                                        builder.suggest(id);
                                                    }
                                                }
                                                return builder.buildFuture();
                                            })
                                            .executes(ctx -> {
                                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                // IdentifierArgument accepts any well-formed id, not
                                                // only suggested ones; withdrawItem checks the
                                                // registry and the bag itself.
                                                Identifier id = IdentifierArgument.getId(ctx, "item");
                                                MiningBag.withdrawItem(player, id);
                                                return 1;
                                            })))));

            // Alias that only opens the main menu; it has no subcommands, so every action still
            // goes through /mp.
            dispatcher.register(Commands.literal("miningprogression")
                    .executes(ctx -> {
                        sendMain(ctx.getSource().getPlayerOrException());
                        return 1;
                    }));
        });
    }

    /**
     * Prints the menu into chat, one system message per line. When the held stack is not a pickaxe
     * it stops after the header and a hint, so nothing below reads progression data from a
     * non-pickaxe stack.
     */
    public static void sendMain(ServerPlayer player) {
        ItemStack pickaxe = heldPickaxe(player);
        // Blank line separating the menu from earlier chat.
        tell(player, Component.literal(" "));
        tell(player, Component.literal("==== Mining Progression ====").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        if (!ProgressionData.isPickaxe(pickaxe)) {
            tell(player, Component.literal("Hold a pickaxe, then open the Mining Progression keybind or run /mp.")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        tell(player, Component.literal("Pickaxe: ").withStyle(ChatFormatting.GRAY)
                .append(pickaxe.getHoverName().copy().withStyle(ChatFormatting.AQUA)));
        tell(player, Component.literal("Spendable XP: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.valueOf(ProgressionData.getSpendableXp(pickaxe))).withStyle(ChatFormatting.GREEN))
                .append(Component.literal("   Total XP Earned: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(String.valueOf(ProgressionData.getTotalXp(pickaxe))).withStyle(ChatFormatting.GOLD)));
        if (pickaxe.isDamageableItem()) {
            // Remaining uses are max damage minus damage taken, clamped at zero; for example max
            // 1561 with 200 damage shows 1361 / 1561.
            int remaining = Math.max(0, pickaxe.getMaxDamage() - pickaxe.getDamageValue());
            tell(player, Component.literal("Durability: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(remaining + " / " + pickaxe.getMaxDamage()).withStyle(ChatFormatting.GOLD))
                    .append(Component.literal("   "))
                    .append(commandHint("Repair", "/mp repair", ChatFormatting.GREEN))
                    .append(Component.literal(" Cost: " + ProgressionData.REPAIR_COST).withStyle(ChatFormatting.DARK_GREEN)));
        }

        tell(player, Component.literal("-- Upgrades --").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        // Speed and durability go through oneDecimal, so a multiplier of 2 shows as x2.0, while
        // the other multipliers are concatenated as returned.
        upgradeLine(player, pickaxe, "speed", "x" + oneDecimal(ProgressionData.speedMultiplier(pickaxe)));
        upgradeLine(player, pickaxe, "durability", "x" + oneDecimal(ProgressionData.durabilityMultiplier(pickaxe)));
        upgradeLine(player, pickaxe, "multiplier", "x" + ProgressionData.blockMultiplier(pickaxe));
        upgradeLine(player, pickaxe, "miningxp", "x" + ProgressionData.miningXpMultiplier(pickaxe));
        upgradeLine(player, pickaxe, "playerxp", "x" + ProgressionData.playerXpMultiplier(pickaxe));
        upgradeLine(player, pickaxe, "fortune", "x" + ProgressionData.fortuneMultiplier(pickaxe));
        // The unlock costs passed here are only displayed.
        toggleLine(player, pickaxe, "autosmelt", ProgressionData.isAutoSmeltUnlocked(pickaxe),
                ProgressionData.isAutoSmeltEnabled(pickaxe), ProgressionData.AUTO_SMELT_COST);
        toggleLine(player, pickaxe, "veinminer", ProgressionData.isVeinMinerUnlocked(pickaxe),
                ProgressionData.isVeinMinerEnabled(pickaxe), ProgressionData.VEIN_MINER_COST);
        toggleLine(player, pickaxe, "autocollect", ProgressionData.isAutoCollectUnlocked(pickaxe),
                ProgressionData.isAutoCollectEnabled(pickaxe), ProgressionData.AUTO_COLLECT_COST);
        toggleLine(player, pickaxe, "oresight", ProgressionData.isOreSightUnlocked(pickaxe),
                ProgressionData.isOreSightEnabled(pickaxe), ProgressionData.ORE_SIGHT_COST);
        // The opacity line appears once Ore Sight is unlocked, whether or not it is currently
        // enabled.
        if (ProgressionData.isOreSightUnlocked(pickaxe)) {
            tell(player, Component.literal("  Ore Sight Opacity: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(ProgressionData.getOreSightOpacity(pickaxe) + "%").withStyle(ChatFormatting.AQUA)));
        }

        tell(player, Component.literal("-- Bag --").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        // The auto-store flag is read from the held pickaxe, so this line reflects that pickaxe
        // and not the bag item.
        tell(player, Component.literal("  ")
                .append(commandHint(ProgressionData.isBagEnabled(pickaxe) ? "Disable Auto-Store" : "Enable Auto-Store",
                        "/mp toggle bag",
                        ProgressionData.isBagEnabled(pickaxe) ? ChatFormatting.YELLOW : ChatFormatting.GREEN))
                .append(Component.literal("   "))
                .append(commandHint("Open Bag", "/mp bag", ChatFormatting.AQUA)));
    }

    /**
     * Builds one leveled-upgrade row. A negative nextCost is treated like reaching max level and
     * shows [MAX] instead of an upgrade hint. The cost is appended only when positive and below
     * max, so a cost of exactly 0 shows the hint with no cost. Example: level 2, max 5, cost 150
     * gives "[Upgrade] /mp upgrade speed", the display name, " 2/5  ", the value, then "  Cost:
     * 150".
     */
    private static void upgradeLine(ServerPlayer player, ItemStack pickaxe, String upgrade, String value) {
        int level = ProgressionData.getLevel(pickaxe, ProgressionData.levelKey(upgrade));
        int max = ProgressionData.maxLevel(upgrade);
        int cost = ProgressionData.nextCost(pickaxe, upgrade);
        MutableComponent line = Component.literal("  ");
        if (level >= max || cost < 0) {
            line.append(label("MAX", ChatFormatting.DARK_GRAY));
        } else {
            line.append(commandHint("Upgrade", "/mp upgrade " + upgrade, ChatFormatting.GREEN));
        }
        line.append(Component.literal(" "))
                .append(Component.literal(ProgressionData.displayName(upgrade)).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" " + level + "/" + max + "  ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(value).withStyle(ChatFormatting.GOLD));
        if (cost > 0 && level < max) {
            line.append(Component.literal("  Cost: " + cost).withStyle(ChatFormatting.DARK_GREEN));
        }
        tell(player, line);
    }

    /**
     * Builds one on/off feature row. Locked features show /mp upgrade with the given unlock cost;
     * unlocked ones show /mp toggle, labelled Disable in yellow when on or Enable in green when
     * off, followed by ON or OFF.
     */
    private static void toggleLine(ServerPlayer player, ItemStack pickaxe, String upgrade, boolean unlocked, boolean enabled, int unlockCost) {
        MutableComponent line = Component.literal("  ");
        if (!unlocked) {
            line.append(commandHint("Unlock", "/mp upgrade " + upgrade, ChatFormatting.GREEN))
                    .append(Component.literal(" "))
                    .append(Component.literal(ProgressionData.displayName(upgrade)).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("  Cost: " + unlockCost).withStyle(ChatFormatting.DARK_GREEN));
        } else {
            line.append(commandHint(enabled ? "Disable" : "Enable", "/mp toggle " + upgrade,
                            enabled ? ChatFormatting.YELLOW : ChatFormatting.GREEN))
                    .append(Component.literal(" "))
                    .append(Component.literal(ProgressionData.displayName(upgrade)).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(enabled ? "  ON" : "  OFF").withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        tell(player, line);
    }

    /**
     * Lists the bag's contents in sorted id order with a withdraw command per type. Without a bag
     * it prints the crafting hint and stops; an empty bag prints one line after the stored total
     * and the withdraw-all hint.
     */
    public static void sendBagMenu(ServerPlayer player) {
        Optional<ItemStack> maybeBag = MiningBag.findBag(player);
        tell(player, Component.literal(" "));
        tell(player, Component.literal("==== Mining Bag ====").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        if (maybeBag.isEmpty()) {
            tell(player, Component.literal("Craft a Mining Bag with 6 leather, 2 diamonds, and 1 ender chest.")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }

        ItemStack bag = maybeBag.get();
        // Capacity is the per-type limit storeOne enforces, not a total across all types.
        tell(player, Component.literal("Stored: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(MiningBag.totalStored(bag) + " items").withStyle(ChatFormatting.GOLD))
                .append(Component.literal("   Capacity: " + MiningBag.MAX_PER_ITEM + " per item").withStyle(ChatFormatting.GRAY)));
        tell(player, Component.literal("  ")
                .append(commandHint("Withdraw All That Fits", "/mp bag withdraw_all", ChatFormatting.GREEN)));

        List<String> ids = MiningBag.storedItemIds(bag);
        if (ids.isEmpty()) {
            tell(player, Component.literal("The bag is empty.").withStyle(ChatFormatting.GRAY));
            return;
        }

        // At most 12 types are listed. The post-increment lets the first 12 ids pass and trips on
        // the 13th; with 15 stored types, 12 rows print followed by "...and 3 more item types".
        int shown = 0;
        for (String id : ids) {
            if (shown++ >= 12) {
                tell(player, Component.literal("...and " + (ids.size() - 12) + " more item types. Use /mp bag withdraw_all to pull them out.")
                        .withStyle(ChatFormatting.GRAY));
                break;
            }
            int count = MiningBag.storedCount(bag, id);
            tell(player, Component.literal("  ")
                    .append(commandHint("Take", "/mp bag withdraw " + id, ChatFormatting.AQUA))
                    .append(Component.literal(" " + id + " x" + count).withStyle(ChatFormatting.WHITE)));
        }
    }

    /**
     * Prefers the main hand, then the off hand. When neither holds a pickaxe it returns the
     * main-hand stack anyway, which may be empty, so callers must not assume the result is a
     * pickaxe.
     */
    public static ItemStack heldPickaxe(ServerPlayer player) {
        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (ProgressionData.isPickaxe(main)) {
            return main;
        }
        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
        if (ProgressionData.isPickaxe(off)) {
            return off;
        }
        return main;
    }

    /**
     * Renders a bold bracketed label followed by the command text in gray, e.g. "[Repair] /mp
     * repair"; no click action is attached, so the player types the shown command.
     */
    private static MutableComponent commandHint(String label, String command, ChatFormatting color) {
        return Component.literal("[" + label + "] ")
                .withStyle(color, ChatFormatting.BOLD)
                .append(Component.literal(command).withStyle(ChatFormatting.GRAY));
    }

    private static MutableComponent label(String label, ChatFormatting color) {
        return Component.literal("[" + label + "]").withStyle(color, ChatFormatting.BOLD);
    }

    private static void tell(ServerPlayer player, Component message) {
        player.sendSystemMessage(message);
    }

    /**
     * Locale.ROOT keeps the decimal separator a period whatever the server's default locale, so
     * 1.5 never prints as "1,5".
     */
    private static String oneDecimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
