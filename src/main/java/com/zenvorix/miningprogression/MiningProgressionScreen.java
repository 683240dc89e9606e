/*
 * Draws a panel for the pickaxe the player holds, showing its Mining XP, its durability, six
 * upgrade cards, five ability cards and an ore-sight opacity slider, and turns button clicks and
 * slider moves into "mp ..." commands sent to the server. The layout helpers (panelW, columns,
 * cardW, toggleStartY, oreSettingsY and others) are shared by buildWidgets and extractRenderState,
 * so each button lands on the card drawn under it. Widget positions are fixed when they are built,
 * so a scroll change, and a button command after an eight-tick delay, both go through
 * rebuildWidgets. The screen keeps no progression values of its own: it reads them from
 * ProgressionData on the held stack on every frame and every rebuild.
 */
package com.zenvorix.miningprogression;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class MiningProgressionScreen extends Screen {
    /**
     * These are the size caps; panelW and panelH shrink below them to fit the window, leaving a
     * 4-pixel margin on each side.
     */
    private static final int BASE_PANEL_W = 560;
    private static final int BASE_PANEL_H = 506;
    /**
     * Height of the fixed title strip. The scrollable body starts at bodyTop, just below it, and
     * widgets that do not reach into the body are hidden.
     */
    private static final int HEADER_H = 52;
    /**
     * Each card row advances CARD_H + CARD_GAP = 44 pixels.
     */
    private static final int CARD_H = 38;
    private static final int CARD_GAP = 6;
    private static final int BODY_PAD = 18;
    /**
     * Array order sets card placement: index i goes to row i / columns() and column i % columns()
     * in both the build pass and the draw pass. Each id is also sent as written inside the "mp
     * upgrade" command.
     */
    private static final String[] UPGRADE_IDS = {"speed", "durability", "multiplier", "miningxp", "playerxp", "fortune"};
    /**
     * "bag" is special-cased in several places: it never needs unlocking, and its button is always
     * active.
     */
    private static final String[] TOGGLE_IDS = {"autosmelt", "veinminer", "autocollect", "oresight", "bag"};

    /**
     * Ticks left before the widgets are rebuilt after a command; 0 means no rebuild is pending.
     */
    private int refreshDelay;
    /**
     * Tick counter that drives the animations; extractRenderState adds partialTick to it so motion
     * is smooth between ticks.
     */
    private int age;
    /**
     * Pixels the content is shifted upward, kept within 0..maxScroll() by clampScroll.
     */
    private int scrollOffset;

    public MiningProgressionScreen() {
        super(Component.literal("Mining Progression"));
    }

    @Override
    protected void init() {
        // A resize can lower maxScroll, so the offset is clamped before the widgets are laid out.
        clampScroll();
        buildWidgets();
    }

    @Override
    public void tick() {
        age++;
        // Because of the pre-decrement, the rebuild runs once, when the counter reaches zero. A
        // new command resets the counter to 8 and so pushes the rebuild back.
        if (refreshDelay > 0 && --refreshDelay == 0) {
            rebuildWidgets();
        }
    }

    /**
     * Runs from init and therefore again on every rebuildWidgets, placing all buttons at the
     * current scroll position.
     */
    private void buildWidgets() {
        clampScroll();
        ItemStack tool = heldPickaxe();
        int x = left();
        int y = contentTop();
        int panelW = panelW();
        int cardW = cardW();

        // The offset 132 must match the one in extractRenderState. Each button sits 86 px in from
        // its card's right edge and 18 px down, under the cost text that the card draws at the
        // same x.
        int upgradeY = y + 132;
        // Without a pickaxe, only the footer buttons are created.
        if (ProgressionData.isPickaxe(tool)) {
            for (int i = 0; i < UPGRADE_IDS.length; i++) {
                int cx = columnX(x, i);
                int cy = upgradeY + row(i) * (CARD_H + CARD_GAP);
                // Example: with panelW 560 there are two columns and cardW is 256. Index 3 goes to
                // row 1, column 1, so its card is at x+286, y+176 and its button at the card's x +
                // 170.
                addUpgradeButton(tool, UPGRADE_IDS[i], cx + cardW - 86, cy + 18);
            }

            int toggleY = y + toggleStartY();
            for (int i = 0; i < TOGGLE_IDS.length; i++) {
                int cx = columnX(x, i);
                int cy = toggleY + row(i) * (CARD_H + CARD_GAP);
                addToggleButton(tool, TOGGLE_IDS[i], cx + cardW - 86, cy + 18);
            }
            // The slider sits 8 px inside the ore-settings card, at the same x and width that
            // drawOreSightSettings uses for its bar.
            addBodyWidget(new OreSightOpacitySlider(tool, sliderX(x), y + oreSettingsY() + 8, sliderW()));
        }

        // The footer is placed relative to contentTop, 30 px above the end of the content, so it
        // scrolls with the body instead of being pinned to the panel's bottom.
        int footerY = y + contentH() - 30;
        int doneX = x + panelW - 76;
        // Below 390 px the labels and widths shrink so that the Bag, Repair and Done buttons still
        // fit on one row.
        int bagW = panelW < 390 ? 86 : 104;
        int repairW = panelW < 390 ? 104 : 124;
        addBodyWidget(Button.builder(Component.literal(panelW < 390 ? "Bag" : "Mining Bag"), button -> minecraft.setScreenAndShow(new MiningBagScreen(this)))
                .bounds(x + BODY_PAD, footerY, bagW, 20)
                .tooltip(Tooltip.create(Component.literal("Open the Mining Bag screen")))
                .build());

        // On wide panels the label includes REPAIR_COST. The command schedules a rebuild, so the
        // button's state updates after the server answers.
        Button repair = Button.builder(Component.literal(panelW < 390 ? "Repair" : "Repair " + ProgressionData.REPAIR_COST + " XP"), button -> sendCommand("mp repair"))
                .bounds(x + BODY_PAD + bagW + 10, footerY, repairW, 20)
                .tooltip(Tooltip.create(Component.literal("Spend " + ProgressionData.REPAIR_COST + " Mining XP to fully repair this pickaxe")))
                .build();
        // Same rule as the footer hint in drawFooterHint; change both together.
        repair.active = ProgressionData.isPickaxe(tool)
                && tool.isDamageableItem()
                && tool.getDamageValue() > 0
                && ProgressionData.getSpendableXp(tool) >= ProgressionData.REPAIR_COST;
        addBodyWidget(repair);
        addBodyWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(doneX, footerY, 58, 20)
                .build());
    }

    private void addUpgradeButton(ItemStack tool, String id, int x, int y) {
        // A cost below zero shows the label MAX. To be active, the button also needs a cost above
        // zero and at least that much spendable XP.
        int cost = ProgressionData.nextCost(tool, id);
        int level = ProgressionData.getLevel(tool, ProgressionData.levelKey(id));
        int max = ProgressionData.maxLevel(id);
        Component label = (level < max && cost >= 0) ? Component.literal("Upgrade") : Component.literal("MAX");
        Button button = Button.builder(label, b -> sendCommand("mp upgrade " + id))
                .bounds(x, y, 78, 18)
                .tooltip(Tooltip.create(Component.literal(cost > 0 ? "Cost: " + cost + " Mining XP" : "Already maxed")))
                .build();
        button.active = level < max && cost > 0 && ProgressionData.getSpendableXp(tool) >= cost;
        addBodyWidget(button);
    }

    private void addToggleButton(ItemStack tool, String id, int x, int y) {
        boolean unlocked = isUnlocked(tool, id);
        boolean enabled = isEnabled(tool, id);
        int cost = ProgressionData.nextCost(tool, id);
        // Ability cards other than the bag start out locked and must be bought once before they
        // can be toggled.
        boolean needsUnlock = !unlocked && !id.equals("bag");
        String text = needsUnlock ? "Unlock" : enabled ? "Disable" : "Enable";
        // Unlocking is bought through the same "mp upgrade <id>" command that the upgrade cards
        // use; once unlocked, the id switches to "mp toggle".
        String command = needsUnlock ? "mp upgrade " + id : "mp toggle " + id;
        Button button = Button.builder(Component.literal(text), b -> sendCommand(command))
                .bounds(x, y, 78, 18)
                .tooltip(Tooltip.create(Component.literal(needsUnlock ? "Cost: " + cost + " Mining XP" : "Toggle " + display(id))))
                .build();
        // Toggling an unlocked ability costs nothing, so only a locked ability checks the XP
        // balance.
        button.active = id.equals("bag") || unlocked || ProgressionData.getSpendableXp(tool) >= cost;
        addBodyWidget(button);
    }

    private <T extends AbstractWidget> T addBodyWidget(T widget) {
        // extractRenderState draws widgets after lifting the scissor, so this flag is what keeps
        // them out of the header. Any overlap with the body counts as visible: an 18-px button
        // starting 5 px above bodyTop stays shown.
        widget.visible = widget.getBottom() > bodyTop() && widget.getY() < bodyBottom();
        return addRenderableWidget(widget);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Clamped on every frame as well, since the window size can change between rebuilds.
        clampScroll();
        extractTransparentBackground(graphics);

        // Float time base for the sine-driven pulse, sweep, spark and bob effects.
        float anim = age + partialTick;
        int x = left();
        int y = top();
        int contentY = contentTop();
        drawShell(graphics, x, y, anim);
        // Clips card drawing to the body, from the bottom of the header to one pixel above the
        // panel's bottom edge, so scrolled content never paints over the title.
        graphics.enableScissor(x + 1, bodyTop(), x + panelW() - 1, bodyBottom());

        ItemStack tool = heldPickaxe();
        // Fallback view: a bobbing diamond pickaxe icon and instructions, with no cards.
        if (!ProgressionData.isPickaxe(tool)) {
            graphics.fakeItem(new ItemStack(Items.DIAMOND_PICKAXE), x + panelW() / 2 - 8, contentY + 106 + bob(anim, 0));
            graphics.centeredText(font, Component.literal("Hold the pickaxe you want to upgrade."), x + panelW() / 2, contentY + 140, 0xFFFF7777);
            graphics.centeredText(font, Component.literal("Each pickaxe has its own Mining XP, upgrades, and repair cost."), x + panelW() / 2, contentY + 158, 0xFFB9C8D6);
            // Passing EMPTY makes drawFooterHint return at once, so no repair hint appears without
            // a pickaxe.
            drawFooterHint(graphics, ItemStack.EMPTY, x, contentY);
            graphics.disableScissor();
            // Widgets are drawn by super after the scissor is disabled, so they are not clipped.
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            // The scroll bar is drawn last so it sits on top of the widgets.
            drawScrollBar(graphics, x, y);
            return;
        }

        drawStats(graphics, tool, x, contentY, anim);

        int cardW = cardW();
        int upgradeY = contentY + 132;
        // The section label sits 13 px above the first card row.
        graphics.text(font, Component.literal("Upgrades"), x + BODY_PAD + 2, upgradeY - 13, 0xFF7BE7D4);
        for (int i = 0; i < UPGRADE_IDS.length; i++) {
            int cx = columnX(x, i);
            int cy = upgradeY + row(i) * (CARD_H + CARD_GAP);
            drawUpgradeCard(graphics, tool, UPGRADE_IDS[i], cx, cy, cardW, mouseX, mouseY, anim, i);
        }

        int toggleY = contentY + toggleStartY();
        graphics.text(font, Component.literal("Abilities"), x + BODY_PAD + 2, toggleY - 13, 0xFF7BE7D4);
        for (int i = 0; i < TOGGLE_IDS.length; i++) {
            int cx = columnX(x, i);
            int cy = toggleY + row(i) * (CARD_H + CARD_GAP);
            drawToggleCard(graphics, tool, TOGGLE_IDS[i], cx, cy, cardW, mouseX, mouseY, anim, i);
        }
        drawOreSightSettings(graphics, tool, x, contentY, anim);

        drawFooterHint(graphics, tool, x, contentY);
        graphics.disableScissor();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        drawScrollBar(graphics, x, y);
    }

    private void drawShell(GuiGraphicsExtractor graphics, int x, int y, float anim) {
        int panelW = panelW();
        int panelH = panelH();
        // The sine stays within -1..1, so pulse ranges from 12 to 48 and the outline alpha swings
        // between 202 and 238.
        int pulse = 30 + (int) (Math.sin(anim * 0.08F) * 18);
        graphics.fill(x - 3, y - 3, x + panelW + 3, y + panelH + 3, alpha(0x0B1018, 190));
        graphics.fillGradient(x, y, x + panelW, y + panelH, 0xF0141A24, 0xF00C1118);
        graphics.outline(x, y, panelW, panelH, alpha(0x4FC3A1, 190 + pulse));
        graphics.fillGradient(x + 1, y + 1, x + panelW - 1, y + HEADER_H, 0xF42A3342, 0xE718202C);
        graphics.centeredText(font, Component.literal("Mining Progression").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), x + panelW / 2, y + 12, 0xFFFFD66B);
        graphics.centeredText(font, Component.literal("Per-pickaxe mastery"), x + panelW / 2, y + 29, 0xFFA7EBD5);

        // The highlight slides between x+18 and x+18+sweepRoom (440 px on a 560 panel). It is
        // clamped so it starts no later than 58 px and ends no later than 18 px before the right
        // edge.
        int sweepRoom = Math.max(40, panelW - 120);
        int sweepX = x + 18 + (int) ((Math.sin(anim * 0.035F) + 1.0) * 0.5 * sweepRoom);
        graphics.fill(x + 18, y + 48, x + panelW - 18, y + 50, 0x553A4C60);
        graphics.fill(Math.min(sweepX, x + panelW - 58), y + 48, Math.min(sweepX + 76, x + panelW - 18), y + 50, 0xCC7BE7D4);
    }

    private void drawStats(GuiGraphicsExtractor graphics, ItemStack tool, int x, int y, float anim) {
        // Non-damageable items show 0 remaining; the max(0) guards against damage above the
        // maximum.
        int durabilityLeft = tool.isDamageableItem() ? Math.max(0, tool.getMaxDamage() - tool.getDamageValue()) : 0;
        int innerW = panelW() - BODY_PAD * 2;
        int gap = 10;
        // Example: a 560 panel gives innerW 524, pickW 235, xpW 125 and durW 144.
        int pickW = Math.max(130, innerW * 45 / 100);
        int xpW = Math.max(88, innerW * 24 / 100);
        int durW = innerW - pickW - xpW - gap * 2;
        // Example: a 300 panel gives innerW 264 and durW 26, so all three cards become 110, 110
        // and 24 wide.
        if (durW < 88) {
            pickW = Math.max(110, (innerW - gap * 2) / 3);
            xpW = pickW;
            durW = innerW - pickW - xpW - gap * 2;
        }
        int statX = x + BODY_PAD;

        // The 42 px taken off leaves room for the icon at the card's left; text is trimmed with
        // "..".
        drawStatCard(graphics, statX, y + 60, pickW, 54, new ItemStack(tool.getItem()), "Pickaxe", fit(tool.getHoverName().getString(), Math.max(32, pickW - 42)), 0xFF9FE6B8, anim, 0);
        drawStatCard(graphics, statX + pickW + gap, y + 60, xpW, 54, new ItemStack(Items.EXPERIENCE_BOTTLE), "Mining XP", String.valueOf(ProgressionData.getSpendableXp(tool)), 0xFFFFD66B, anim, 2);
        drawStatCard(graphics, statX + pickW + xpW + gap * 2, y + 60, durW, 54, new ItemStack(Items.ANVIL), "Durability", durabilityLeft + " / " + tool.getMaxDamage(), durabilityColor(tool), anim, 4);
    }

    private void drawStatCard(GuiGraphicsExtractor graphics, int x, int y, int w, int h, ItemStack icon, String title, String value, int valueColor, float anim, int offset) {
        graphics.fill(x, y, x + w, y + h, 0xAA202B39);
        graphics.outline(x, y, w, h, 0x554FC3A1);
        drawIcon(graphics, icon, x + 10, y + 18, anim, offset, true);
        // Both lines keep at least 20 px of width even on very narrow cards.
        graphics.text(font, Component.literal(fit(title, Math.max(20, w - 42))), x + 34, y + 11, 0xFF8B97A5);
        graphics.text(font, Component.literal(fit(value, Math.max(20, w - 42))), x + 34, y + 28, valueColor);
    }

    private void drawUpgradeCard(GuiGraphicsExtractor graphics, ItemStack tool, String id, int x, int y, int w, int mouseX, int mouseY, float anim, int index) {
        int level = ProgressionData.getLevel(tool, ProgressionData.levelKey(id));
        int max = ProgressionData.maxLevel(id);
        int cost = ProgressionData.nextCost(tool, id);
        boolean hover = inBounds(mouseX, mouseY, x, y, w, CARD_H);

        // A maxed upgrade uses the highlighted "active" card styling.
        drawCardBase(graphics, x, y, w, CARD_H, hover, level >= max, anim, index);
        drawIcon(graphics, upgradeIcon(id), x + 9, y + 12, anim, index, level > 0 || hover);
        graphics.text(font, Component.literal(fit(display(id), Math.max(20, w - 126))), x + 34, y + 7, 0xFFEAF2FF);
        graphics.text(font, Component.literal(fit(value(tool, id) + "  " + level + "/" + max, Math.max(20, w - 126))), x + 34, y + 22, 0xFFFFD66B);
        // A cost of zero or less shows the word Maxed instead of a price.
        graphics.text(font, Component.literal(cost > 0 ? cost + " XP" : "Maxed"), x + w - 86, y + 7, cost > 0 ? 0xFF9FE6B8 : 0xFF8B97A5);
        // The width w-126 leaves room for the button column on the right; the bar is clamped to
        // zero on tiny cards.
        drawLevelBar(graphics, x + 34, y + CARD_H - 7, Math.max(0, w - 126), level, max, 0xFF4FC3A1);
    }

    private void drawToggleCard(GuiGraphicsExtractor graphics, ItemStack tool, String id, int x, int y, int w, int mouseX, int mouseY, float anim, int index) {
        boolean unlocked = isUnlocked(tool, id);
        boolean enabled = isEnabled(tool, id);
        int cost = ProgressionData.nextCost(tool, id);
        boolean needsUnlock = !unlocked && !id.equals("bag");
        boolean hover = inBounds(mouseX, mouseY, x, y, w, CARD_H);

        // Adding 8 to the index shifts the spark and bob phase so ability cards don't move in step
        // with the upgrade cards above them.
        drawCardBase(graphics, x, y, w, CARD_H, hover, enabled, anim, index + 8);
        drawIcon(graphics, toggleIcon(id), x + 9, y + 12, anim, index + 8, enabled || hover);
        graphics.text(font, Component.literal(fit(display(id), Math.max(20, w - 126))), x + 34, y + 7, 0xFFEAF2FF);
        graphics.text(font, Component.literal(needsUnlock ? "Locked" : enabled ? "Enabled" : "Disabled"), x + 34, y + 22, enabled ? 0xFF9FE6B8 : 0xFFFFC56B);
        // The cost appears only while the card is locked; otherwise an empty string keeps the slot
        // blank.
        graphics.text(font, Component.literal(needsUnlock ? cost + " XP" : ""), x + w - 86, y + 7, 0xFF9FE6B8);
        // A one-step bar: full when enabled, empty when disabled.
        drawLevelBar(graphics, x + 34, y + CARD_H - 7, Math.max(0, w - 126), enabled ? 1 : 0, 1, enabled ? 0xFF9FE6B8 : 0xFF665B51);
    }

    private void drawCardBase(GuiGraphicsExtractor graphics, int x, int y, int w, int h, boolean hover, boolean active, float anim, int offset) {
        int base = active ? 0xB0233335 : 0xA31C2633;
        graphics.fill(x, y, x + w, y + h, base);
        if (hover) {
            graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x283FC7B2);
        }
        graphics.outline(x, y, w, h, active ? 0x884FC3A1 : 0x403A4C60);
        if (active || hover) {
            // The spark slides across w-70 px, at least 4. Offsetting the phase by offset*13 makes
            // neighbouring cards move out of step.
            int sparkRange = Math.max(4, w - 70);
            int spark = x + 8 + (int) ((Math.sin((anim + offset * 13) * 0.06F) + 1.0) * 0.5 * sparkRange);
            // The spark is 38 px long, cut off 3 px before the card's right edge.
            graphics.fill(spark, y + 2, Math.min(spark + 38, x + w - 3), y + 3, active ? 0xAA7BE7D4 : 0x777BE7D4);
        }
    }

    private void drawIcon(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, float anim, int offset, boolean animated) {
        // Only animated icons bob, by at most one pixel; the backing square is drawn at the fixed
        // position.
        int bob = animated ? bob(anim, offset) : 0;
        graphics.fill(x - 4, y - 4, x + 20, y + 20, animated ? 0x552D5360 : 0x33202B39);
        graphics.outline(x - 4, y - 4, 24, 24, animated ? 0x774FC3A1 : 0x443A4C60);
        graphics.fakeItem(stack, x, y + bob);
    }

    private void drawLevelBar(GuiGraphicsExtractor graphics, int x, int y, int w, int level, int max, int color) {
        graphics.fill(x, y, x + w, y + 3, 0x66101720);
        // The level is capped at max and rounded. Example: w 130, level 3, max 5 gives 78 px. A
        // max of 0 or less gives an empty bar instead of a division by zero.
        int filled = max <= 0 ? 0 : (int) Math.round((w * Math.min(max, level)) / (double) max);
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + 3, color);
        }
    }

    private void drawOreSightSettings(GuiGraphicsExtractor graphics, ItemStack tool, int x, int y, float anim) {
        int cardX = x + BODY_PAD;
        int cardY = y + oreSettingsY();
        int cardW = panelW() - BODY_PAD * 2;
        boolean unlocked = ProgressionData.isOreSightUnlocked(tool);
        int opacity = ProgressionData.getOreSightOpacity(tool);

        graphics.fill(cardX, cardY, cardX + cardW, cardY + 36, unlocked ? 0xA31C2633 : 0x7A1A202A);
        graphics.outline(cardX, cardY, cardW, 36, unlocked ? 0x664FC3A1 : 0x403A4C60);
        drawIcon(graphics, new ItemStack(Items.SPYGLASS), cardX + 10, cardY + 10, anim, 15, unlocked);
        graphics.text(font, Component.literal(fit("Ore Sight Opacity", Math.max(60, sliderX(x) - cardX - 50))), cardX + 42, cardY + 7, unlocked ? 0xFFEAF2FF : 0xFF8B97A5);
        // The text stops 50 px before the slider's x so it does not run under the slider.
        graphics.text(font, Component.literal(fit(unlocked ? opacity + "% outline strength" : "Unlock Ore Sight to adjust", Math.max(60, sliderX(x) - cardX - 50))), cardX + 42, cardY + 22, unlocked ? 0xFFA7EBD5 : 0xFFFFC56B);

        int barX = sliderX(x);
        int barY = cardY + 27;
        int barW = sliderW();
        graphics.fill(barX, barY, barX + barW, barY + 3, 0x66101720);
        // The filled width is barW * opacity / 100, so 40% on a 246-px bar fills 98 px.
        graphics.fill(barX, barY, barX + barW * opacity / 100, barY + 3, 0x887BE7D4);
    }

    private void drawFooterHint(GuiGraphicsExtractor graphics, ItemStack tool, int x, int y) {
        // Only the no-pickaxe branch passes EMPTY; in the other branch the tool is a pickaxe.
        if (tool.isEmpty()) {
            return;
        }
        // Uses the same conditions as the Repair button's active flag, minus the pickaxe check,
        // which the caller has already made.
        boolean canRepair = tool.isDamageableItem() && tool.getDamageValue() > 0 && ProgressionData.getSpendableXp(tool) >= ProgressionData.REPAIR_COST;
        String text = canRepair ? "Repair is ready" : "Repair costs " + ProgressionData.REPAIR_COST + " Mining XP";
        // The hint starts at 270 px on wide panels and moves left on narrow ones. A 300 panel
        // gives 90, with BODY_PAD 18 as the floor.
        int hintX = x + Math.max(BODY_PAD, Math.min(270, panelW() - 210));
        // Placed 24 px above the end of the content, 6 px below footerY, so the text lines up with
        // the footer buttons.
        graphics.text(font, Component.literal(fit(text, Math.max(80, panelW() - (hintX - x) - 88))), hintX, y + contentH() - 24, canRepair ? 0xFF9FE6B8 : 0xFF8B97A5);
    }

    private void drawScrollBar(GuiGraphicsExtractor graphics, int x, int y) {
        int maxScroll = maxScroll();
        if (maxScroll <= 0) {
            return;
        }
        int panelH = panelH();
        int trackTop = y + HEADER_H + 4;
        int trackBottom = y + panelH - 6;
        int trackH = Math.max(12, trackBottom - trackTop);
        // The thumb height is scaled by visible height over content height. Example: panelH 392
        // gives trackH 330 and thumbH 255.
        int thumbH = Math.max(18, trackH * panelH / contentH());
        // The thumb moves across trackH - thumbH in proportion to scrollOffset / maxScroll.
        int thumbY = trackTop + (trackH - thumbH) * scrollOffset / maxScroll;
        int trackX = x + panelW() - 7;
        graphics.fill(trackX, trackTop, trackX + 3, trackBottom, 0x553A4C60);
        graphics.fill(trackX - 1, thumbY, trackX + 4, thumbY + thumbH, 0xCC7BE7D4);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = maxScroll();
        if (maxScroll <= 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        int old = scrollOffset;
        // One wheel notch moves 28 px. A positive scrollY (wheel up) lowers the offset, and the
        // result is clamped to 0..maxScroll.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) Math.round(scrollY * 28)));
        if (old != scrollOffset) {
            // Widget coordinates are fixed when built, so they must be recreated at the new
            // offset.
            rebuildWidgets();
            return true;
        }
        // At either end the event is not consumed and goes to super.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void sendCommand(String command) {
        sendCommand(command, true);
    }

    private void sendCommand(String command, boolean scheduleRefresh) {
        Minecraft client = Minecraft.getInstance();
        // Without a connection nothing is sent and no rebuild is scheduled.
        if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
            if (scheduleRefresh) {
                // Rebuild the widgets a few ticks later so they reflect the server's answer.
                refreshDelay = 8;
            }
        }
    }

    private ItemStack heldPickaxe() {
        if (minecraft == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        ItemStack main = minecraft.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (ProgressionData.isPickaxe(main)) {
            return main;
        }
        ItemStack off = minecraft.player.getItemInHand(InteractionHand.OFF_HAND);
        // Falls back to the main-hand stack even if it isn't a pickaxe, so every caller checks
        // isPickaxe on the result.
        return ProgressionData.isPickaxe(off) ? off : main;
    }

    private boolean isUnlocked(ItemStack tool, String id) {
        // Unknown ids count as locked.
        return switch (id) {
            case "autosmelt" -> ProgressionData.isAutoSmeltUnlocked(tool);
            case "veinminer" -> ProgressionData.isVeinMinerUnlocked(tool);
            case "autocollect" -> ProgressionData.isAutoCollectUnlocked(tool);
            case "oresight" -> ProgressionData.isOreSightUnlocked(tool);
            case "bag" -> true;
            default -> false;
        };
    }

    private boolean isEnabled(ItemStack tool, String id) {
        return switch (id) {
            case "autosmelt" -> ProgressionData.isAutoSmeltEnabled(tool);
            case "veinminer" -> ProgressionData.isVeinMinerEnabled(tool);
            case "autocollect" -> ProgressionData.isAutoCollectEnabled(tool);
            case "oresight" -> ProgressionData.isOreSightEnabled(tool);
            case "bag" -> ProgressionData.isBagEnabled(tool);
            default -> false;
        };
    }

    private ItemStack upgradeIcon(String id) {
        return switch (id) {
            case "speed" -> new ItemStack(Items.GOLDEN_PICKAXE);
            case "durability" -> new ItemStack(Items.ANVIL);
            case "multiplier" -> new ItemStack(Items.DIAMOND_ORE);
            case "miningxp" -> new ItemStack(Items.EXPERIENCE_BOTTLE);
            case "playerxp" -> new ItemStack(Items.EMERALD);
            case "fortune" -> new ItemStack(Items.DIAMOND);
            // Fallback icon for ids not in the list.
            default -> new ItemStack(Items.STONE_PICKAXE);
        };
    }

    private ItemStack toggleIcon(String id) {
        return switch (id) {
            case "autosmelt" -> new ItemStack(Items.FURNACE);
            case "veinminer" -> new ItemStack(Items.DEEPSLATE_DIAMOND_ORE);
            case "autocollect" -> new ItemStack(Items.HOPPER);
            case "oresight" -> new ItemStack(Items.SPYGLASS);
            case "bag" -> new ItemStack(MiningProgressionMod.MINING_BAG);
            default -> new ItemStack(Items.REDSTONE_TORCH);
        };
    }

    private int durabilityColor(ItemStack tool) {
        if (!tool.isDamageableItem()) {
            return 0xFF9FE6B8;
        }
        // Remaining fraction of durability; max(1) avoids dividing by zero. Example: damage 1000
        // of 1561 gives 0.36, which picks the yellow colour.
        double ratio = 1.0 - (tool.getDamageValue() / (double) Math.max(1, tool.getMaxDamage()));
        if (ratio > 0.55) {
            return 0xFF9FE6B8;
        }
        if (ratio > 0.25) {
            return 0xFFFFD66B;
        }
        return 0xFFFF7777;
    }

    private String display(String id) {
        return switch (id) {
            case "multiplier" -> "Block Multiplier";
            case "miningxp" -> "Mining XP Boost";
            case "playerxp" -> "Player XP Boost";
            case "bag" -> "Bag Auto-Store";
            // Ids not listed here take their label from ProgressionData.displayName.
            default -> ProgressionData.displayName(id);
        };
    }

    private String value(ItemStack tool, String id) {
        return switch (id) {
            // Speed and durability show one decimal place; the other multipliers are appended
            // exactly as ProgressionData returns them.
            case "speed" -> "x" + oneDecimal(ProgressionData.speedMultiplier(tool));
            case "durability" -> "x" + oneDecimal(ProgressionData.durabilityMultiplier(tool));
            case "multiplier" -> "x" + ProgressionData.blockMultiplier(tool);
            case "miningxp" -> "x" + ProgressionData.miningXpMultiplier(tool);
            case "playerxp" -> "x" + ProgressionData.playerXpMultiplier(tool);
            case "fortune" -> "x" + ProgressionData.fortuneMultiplier(tool);
            default -> "";
        };
    }

    private int panelW() {
        // Takes 4 px off each side of the window, never exceeds the 560 cap and is never below 1.
        return Math.max(1, Math.min(BASE_PANEL_W, Math.max(1, width - 8)));
    }

    private int panelH() {
        return Math.max(1, Math.min(BASE_PANEL_H, Math.max(1, height - 8)));
    }

    private int contentH() {
        // Two columns give oreSettingsY 430 and so the floor of 506. One column gives 650 + 76 =
        // 726, which makes scrolling necessary.
        return Math.max(BASE_PANEL_H, oreSettingsY() + 76);
    }

    private int maxScroll() {
        // Example: panelH 392 with two columns gives 506 - 392 = 114 px of scroll.
        return Math.max(0, contentH() - panelH());
    }

    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    private int columns() {
        // Panels narrower than 430 px stack all cards in a single column.
        return panelW() >= 430 ? 2 : 1;
    }

    private int row(int index) {
        return index / columns();
    }

    private int rowsFor(int count) {
        // Ceiling division: 5 abilities in 2 columns need 3 rows.
        return (count + columns() - 1) / columns();
    }

    private int columnX(int panelX, int index) {
        return panelX + BODY_PAD + (index % columns()) * (cardW() + 12);
    }

    private int cardW() {
        // Two columns share the inner width minus a 12-px gutter: (560 - 36 - 12) / 2 = 256.
        return columns() == 1 ? panelW() - BODY_PAD * 2 : (panelW() - BODY_PAD * 2 - 12) / 2;
    }

    private int toggleStartY() {
        // Adds the upgrade rows, then 34 px for the "Abilities" label. Two columns give 132 + 3*44
        // + 34 = 298; one column gives 430.
        return 132 + rowsFor(UPGRADE_IDS.length) * (CARD_H + CARD_GAP) + 34;
    }

    private int oreSettingsY() {
        // Adds the ability rows: 298 + 3*44 = 430 in two columns, and 430 + 5*44 = 650 in one.
        return toggleStartY() + rowsFor(TOGGLE_IDS.length) * (CARD_H + CARD_GAP);
    }

    private int sliderW() {
        // Example: a 560 panel gives 246 px; a 300 panel would give 82, so the floor of 96
        // applies.
        return Math.max(96, Math.min(246, panelW() - 218));
    }

    private int sliderX(int panelX) {
        return panelX + panelW() - BODY_PAD - sliderW();
    }

    private int bodyTop() {
        return top() + HEADER_H;
    }

    private int bodyBottom() {
        return top() + panelH() - 1;
    }

    private int contentTop() {
        // Content moves up as scrollOffset grows, while bodyTop and the scissor stay fixed.
        return top() - scrollOffset;
    }

    private int left() {
        // Centres the panel but keeps it at least 4 px from the window's left edge.
        return Math.max(4, (width - panelW()) / 2);
    }

    private int top() {
        return Math.max(4, (height - panelH()) / 2);
    }

    private int bob(float anim, int offset) {
        // An amplitude of 1.25, rounded, gives a bob of -1, 0 or 1 pixel. The offset*11 shifts the
        // phase for each icon.
        return (int) Math.round(Math.sin((anim + offset * 11.0F) * 0.12F) * 1.25);
    }

    private boolean inBounds(int mouseX, int mouseY, int x, int y, int w, int h) {
        // The test includes the left and top edges and excludes the right and bottom ones.
        return mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
    }

    private int alpha(int rgb, int alpha) {
        // Puts a clamped 0..255 alpha into the top byte over the colour's low 24 bits.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String trimmed = text;
        // Drops one character at a time until text plus ".." fits. At least one character is kept,
        // so very small widths can still overflow.
        while (trimmed.length() > 1 && font.width(trimmed + "..") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "..";
    }

    private String oneDecimal(double value) {
        // Locale.ROOT keeps the decimal point a dot whatever the player's locale.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private class OreSightOpacitySlider extends AbstractSliderButton {
        /**
         * The last percentage sent to the server, used to avoid resending the same value.
         */
        private int lastSent;

        OreSightOpacitySlider(ItemStack tool, int x, int y, int width) {
            // The slider position is the stored opacity percentage divided by 100.
            super(x, y, width, 20, opacityMessage(ProgressionData.getOreSightOpacity(tool)), ProgressionData.getOreSightOpacity(tool) / 100.0);
            // Starting at the current value means no command is sent until the percentage actually
            // changes.
            this.lastSent = currentPercent();
            // The slider stays inactive until Ore Sight is unlocked on this pickaxe.
            this.active = ProgressionData.isOreSightUnlocked(tool);
            this.setTooltip(Tooltip.create(Component.literal(active ? "Change Ore Sight outline opacity from 0% to 100%" : "Unlock Ore Sight first")));
        }

        @Override
        protected void updateMessage() {
            setMessage(opacityMessage(currentPercent()));
        }

        @Override
        protected void applyValue() {
            int percent = currentPercent();
            // Dragging calls applyValue often; only a change to a different whole percent sends a
            // command.
            if (percent != lastSent) {
                lastSent = percent;
                // Passing false queues no rebuild, so the slider is not recreated while the player
                // is still dragging it.
                sendCommand("mp oresight_opacity " + percent, false);
            }
        }

        private int currentPercent() {
            // Rounds to the nearest percent and clamps it: a value of 0.456 gives 46.
            return Math.max(0, Math.min(100, (int) Math.round(this.value * 100.0)));
        }
    }

    private Component opacityMessage(int percent) {
        return Component.literal("Opacity: " + percent + "%");
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind this screen.
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Closes by clearing the current screen, which returns the player to the world.
            minecraft.setScreenAndShow(null);
        }
    }
}
