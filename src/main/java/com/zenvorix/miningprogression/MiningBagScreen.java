/*
 * Shows the contents of the first Mining Bag found in the player's inventory as a paged list and
 * withdraws items by sending chat commands. Layout helpers derive the panel size and position from
 * the screen size, so the widgets built in buildWidgets line up with the rows drawn in
 * extractRenderState. After a command is sent, tick counts refreshDelay down and then rebuilds the
 * widgets, so button states follow the bag's new contents. Both passes re-read the bag and
 * re-clamp page, because the bag can change between rebuilds.
 */
package com.zenvorix.miningprogression;

import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class MiningBagScreen extends Screen {
    private static final int BASE_PANEL_W = 470;
    private static final int BASE_PANEL_H = 304;
    private static final int ROW_H = 28;
    private static final int ROW_GAP = 5;
    /**
     * Upper bound on rows per page; pageSize can lower it on short screens.
     */
    private static final int MAX_PAGE_SIZE = 5;

    private final Screen parent;
    /**
     * Zero-based page index, kept within 0..pageCount-1 by the clamps in buildWidgets and
     * extractRenderState.
     */
    private int page;
    /**
     * Ticks left until widgets are rebuilt after a command; 0 means no rebuild is pending.
     */
    private int refreshDelay;
    /**
     * Tick counter that drives the bobbing, pulse and sweep animations.
     */
    private int age;

    public MiningBagScreen(Screen parent) {
        super(Component.literal("Mining Bag"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        buildWidgets();
    }

    @Override
    public void tick() {
        age++;
        // The decrement runs only while the value is positive, so the rebuild fires once when it
        // reaches zero; sending another command in the meantime resets the countdown to 8.
        if (refreshDelay > 0 && --refreshDelay == 0) {
            rebuildWidgets();
        }
    }

    private void buildWidgets() {
        int x = left();
        int y = top();
        int panelW = panelW();
        int panelH = panelH();
        int pageSize = pageSize();
        ItemStack bag = findBag();
        List<String> ids = storedIds(bag);
        // Ceiling division, e.g. 11 ids with 5 per page gives 3 pages; an empty list still counts
        // as 1 page.
        int pageCount = Math.max(1, (ids.size() + pageSize - 1) / pageSize);
        // A withdrawal can shrink the list, e.g. from 3 pages to 2 while page is 2, so page is
        // pulled back to the last valid page.
        page = Math.min(page, pageCount - 1);

        int footerY = y + panelH - 30;
        // Below 360 px the button is narrower and uses the shorter label.
        int withdrawW = panelW < 360 ? 92 : 104;
        Button withdrawAll = Button.builder(Component.literal(panelW < 360 ? "Withdraw" : "Withdraw All"), button -> sendCommand("mp bag withdraw_all"))
                .bounds(x + 18, footerY, withdrawW, 20)
                .tooltip(Tooltip.create(Component.literal("Withdraw everything that fits in your inventory")))
                .build();
        // Disabled when there is no bag or the bag holds nothing.
        withdrawAll.active = !bag.isEmpty() && !ids.isEmpty();
        addRenderableWidget(withdrawAll);

        // The lambdas capture this build's pageCount; each click calls rebuildWidgets, which
        // recreates them with fresh values.
        if (pageCount > 1) {
            Button prev = Button.builder(Component.literal("<"), button -> {
                page = Math.max(0, page - 1);
                rebuildWidgets();
            }).bounds(x + 28 + withdrawW, footerY, 26, 20).build();
            prev.active = page > 0;
            addRenderableWidget(prev);

            Button next = Button.builder(Component.literal(">"), button -> {
                page = Math.min(pageCount - 1, page + 1);
                rebuildWidgets();
            }).bounds(x + 60 + withdrawW, footerY, 26, 20).build();
            next.active = page < pageCount - 1;
            addRenderableWidget(next);
        }

        // Back appears only when there is a parent and the panel is at least 350 px wide; Done is
        // always added.
        if (parent != null && panelW >= 350) {
            addRenderableWidget(Button.builder(Component.literal("Back"), button -> minecraft.setScreenAndShow(parent))
                    .bounds(x + panelW - 154, footerY, 68, 20)
                    .build());
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(x + panelW - 76, footerY, 58, 20)
                .build());

        // Rows begin 92 px below the panel top and step ROW_H + ROW_GAP = 33 px, matching
        // drawItemRow; the extra 5 px centres the 18 px button in the 28 px row.
        int rowY = y + 92;
        int start = page * pageSize;
        int end = Math.min(ids.size(), start + pageSize);
        for (int i = start; i < end; i++) {
            String id = ids.get(i);
            int local = i - start;
            Button take = Button.builder(Component.literal("Take"), button -> sendCommand("mp bag withdraw " + id))
                    .bounds(x + panelW - 96, rowY + local * (ROW_H + ROW_GAP) + 5, 78, 18)
                    .tooltip(Tooltip.create(Component.literal("Withdraw as much of this item as fits")))
                    .build();
            // Each Take button's state is fixed at build time and refreshed only by a rebuild.
            take.active = MiningBag.storedCount(bag, id) > 0;
            addRenderableWidget(take);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);

        // Adding partialTick smooths animations between ticks.
        float anim = age + partialTick;
        int x = left();
        int y = top();
        int panelW = panelW();
        drawShell(graphics, x, y, anim);

        ItemStack bag = findBag();
        // With no bag, the default Mining Bag icon is drawn as a placeholder.
        graphics.fakeItem(bag.isEmpty() ? new ItemStack(MiningProgressionMod.MINING_BAG) : bag, x + 24, y + 18 + bob(anim, 2));
        if (bag.isEmpty()) {
            int centerY = y + Math.max(96, panelH() / 2 - 4);
            graphics.fakeItem(new ItemStack(Items.ENDER_CHEST), x + panelW / 2 - 8, centerY + bob(anim, 5));
            graphics.centeredText(font, Component.literal("You do not have a Mining Bag."), x + panelW / 2, centerY + 32, 0xFFFF7777);
            graphics.centeredText(font, Component.literal(fit("Craft it with 6 leather, 2 diamonds, and an ender chest.", panelW - 36)), x + panelW / 2, centerY + 50, 0xFFB9C8D6);
            // super is still called before the early return so the footer buttons are drawn.
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }

        List<String> ids = storedIds(bag);
        int total = MiningBag.totalStored(bag);
        int pageSize = pageSize();
        int pageCount = Math.max(1, (ids.size() + pageSize - 1) / pageSize);
        // Clamped again because the bag may have changed since the last rebuild.
        page = Math.min(page, pageCount - 1);

        drawCapacity(graphics, x, y, total);
        graphics.text(font, Component.literal("Stored"), x + 24, y + 62, 0xFF8B97A5);
        graphics.text(font, Component.literal(total + " items"), x + 24, y + 76, 0xFFFFD66B);
        graphics.text(font, Component.literal("Page " + (page + 1) + " / " + pageCount), x + panelW - 92, y + 76, 0xFF9FE6B8);

        if (ids.isEmpty()) {
            int centerY = y + Math.max(112, panelH() / 2 - 4);
            graphics.fakeItem(new ItemStack(Items.STONE), x + panelW / 2 - 8, centerY + bob(anim, 4));
            graphics.centeredText(font, Component.literal("The bag is empty."), x + panelW / 2, centerY + 32, 0xFFB9C8D6);
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }

        int rowY = y + 92;
        int start = page * pageSize;
        int end = Math.min(ids.size(), start + pageSize);
        for (int i = start; i < end; i++) {
            String id = ids.get(i);
            int local = i - start;
            int drawY = rowY + local * (ROW_H + ROW_GAP);
            drawItemRow(graphics, bag, id, x + 16, drawY, panelW - 32, mouseX, mouseY, anim, local);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawShell(GuiGraphicsExtractor graphics, int x, int y, float anim) {
        int panelW = panelW();
        int panelH = panelH();
        // Pulse ranges over roughly 10..46, so the outline alpha stays between about 200 and 236.
        int pulse = 28 + (int)(Math.sin(anim * 0.08F) * 18.0);
        graphics.fill(x - 3, y - 3, x + panelW + 3, y + panelH + 3, 0xBE0B1018);
        graphics.fillGradient(x, y, x + panelW, y + panelH, 0xF0141A24, 0xF00C1118);
        graphics.outline(x, y, panelW, panelH, alpha(0x4FC3A1, 190 + pulse));
        graphics.fillGradient(x + 1, y + 1, x + panelW - 1, y + 52, 0xF42A3342, 0xE718202C);
        graphics.centeredText(font, Component.literal("Mining Bag").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD), x + panelW / 2, y + 12, 0xFF7BE7D4);
        graphics.centeredText(font, Component.literal(MiningBag.MAX_PER_ITEM + " per item"), x + panelW / 2, y + 29, 0xFFFFD66B);

        int sweepRoom = Math.max(32, panelW - 150);
        // The sine is mapped from -1..1 to 0..1 and scaled by sweepRoom; the clamps below keep the
        // 58 px highlight inside the track, which ends 18 px from the right edge.
        int sweepX = x + 54 + (int)(((Math.sin(anim * 0.04F) + 1.0) * 0.5) * sweepRoom);
        graphics.fill(x + 54, y + 48, x + panelW - 18, y + 50, 0x553A4C60);
        graphics.fill(Math.min(sweepX, x + panelW - 58), y + 48, Math.min(sweepX + 58, x + panelW - 18), y + 50, 0xCC7BE7D4);
    }

    private void drawCapacity(GuiGraphicsExtractor graphics, int x, int y, int total) {
        int panelW = panelW();
        // Bar offset is a fifth of the width held to 80..94, e.g. panelW 470 gives 94; the width
        // then clamps 470 - 94 - 118 = 258 down to 246.
        int barX = x + Math.min(94, Math.max(80, panelW / 5));
        int barY = y + 66;
        int barW = Math.max(80, Math.min(246, panelW - (barX - x) - 118));
        // Scale is MAX_PER_ITEM or the total if larger, so the bar is full from MAX_PER_ITEM on.
        // Any non-zero total shows at least 3 px, e.g. 100 items on a 246 px bar gives 4 px.
        int capHint = Math.max(MiningBag.MAX_PER_ITEM, total);
        int filled = total <= 0 ? 0 : Math.max(3, (int)Math.round(barW * (double)Math.min(capHint, total) / capHint));
        graphics.text(font, Component.literal("Capacity"), barX, y + 56, 0xFF8B97A5);
        graphics.fill(barX, barY, barX + barW, barY + 8, 0x66101720);
        if (filled > 0) {
            graphics.fill(barX, barY, barX + filled, barY + 8, 0xFF4FC3A1);
        }
        graphics.outline(barX, barY, barW, 8, 0x553A4C60);
    }

    private void drawItemRow(GuiGraphicsExtractor graphics, ItemStack bag, String id, int x, int y, int w, int mouseX, int mouseY, float anim, int offset) {
        // Half-open bounds, so a pixel on the right or bottom edge counts as outside.
        boolean hover = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + ROW_H;
        graphics.fill(x, y, x + w, y + ROW_H, hover ? 0xB0253944 : 0x9A022B39);
        graphics.outline(x, y, w, ROW_H, hover ? 0x884FC3A1 : 0x403A4C60);
        ItemStack icon = stackFor(id);
        graphics.fill(x + 6, y + 4, x + 28, y + 26, hover ? 0x552D5360 : 0x33202B39);
        graphics.outline(x + 6, y + 4, 22, 22, hover ? 0x774FC3A1 : 0x443A4C60);
        // Only hovered rows bob; offset, the row's index on the page, shifts each row's phase.
        graphics.fakeItem(icon, x + 9, y + 7 + (hover ? bob(anim, offset) : 0));
        // The count column sits 166 px from the row's right edge; name and id get the space left
        // after 44 px, never less than 40, e.g. a 438 px row leaves 228 px.
        int countX = x + w - 166;
        graphics.text(font, itemNameFor(id, Math.max(40, countX - x - 44)), x + 38, y + 6, 0xFFEAF2FF);
        graphics.text(font, Component.literal(shortId(id, Math.max(40, countX - x - 44))), x + 38, y + 18, 0xFF8B97A5);
        graphics.text(font, Component.literal("x" + MiningBag.storedCount(bag, id)), countX, y + 10, 0xFFFFD66B);
    }

    /**
     * Nothing is sent while there is no connection, and then no refresh is scheduled; otherwise
     * the widgets are rebuilt 8 ticks later.
     */
    private void sendCommand(String command) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
            refreshDelay = 8;
        }
    }

    /**
     * Scans the slots in index order and returns the live stack in the first matching slot.
     */
    private ItemStack findBag() {
        if (minecraft == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        for (int i = 0; i < minecraft.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = minecraft.player.getInventory().getItem(i);
            if (stack.getItem() == MiningProgressionMod.MINING_BAG) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private List<String> storedIds(ItemStack bag) {
        return bag.isEmpty() ? Collections.emptyList() : MiningBag.storedItemIds(bag);
    }

    /**
     * Unparsable or unregistered ids fall back to the raw id string.
     */
    private Component itemNameFor(String idString, int maxWidth) {
        Identifier id = Identifier.tryParse(idString);
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            return Component.literal(fit(new ItemStack(item).getHoverName().getString(), maxWidth));
        }
        return Component.literal(fit(idString, maxWidth));
    }

    private ItemStack stackFor(String idString) {
        Identifier id = Identifier.tryParse(idString);
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
            return new ItemStack(BuiltInRegistries.ITEM.getValue(id));
        }
        // A barrier icon stands in for ids that are not in the item registry.
        return new ItemStack(Items.BARRIER);
    }

    private String shortId(String id, int maxWidth) {
        // Only the minecraft namespace is stripped; other namespaces stay visible.
        String value = id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
        return fit(value, maxWidth);
    }

    private int pageSize() {
        // Rows that fit below the 122 px of header and footer, e.g. panelH 304 gives 182 / 33 = 5
        // and panelH 200 gives 2, always at least 1.
        return Math.max(1, Math.min(MAX_PAGE_SIZE, Math.max(1, (panelH() - 122) / (ROW_H + ROW_GAP))));
    }

    private int panelW() {
        // Leaves a 4 px margin on each side and caps at BASE_PANEL_W, e.g. a 400 px screen gives
        // 392.
        return Math.max(1, Math.min(BASE_PANEL_W, Math.max(1, width - 8)));
    }

    private int panelH() {
        return Math.max(1, Math.min(BASE_PANEL_H, Math.max(1, height - 8)));
    }

    private int left() {
        // Centres the panel but keeps it at least 4 px from the edge.
        return Math.max(4, (width - panelW()) / 2);
    }

    private int top() {
        return Math.max(4, (height - panelH()) / 2);
    }

    private int bob(float anim, int offset) {
        // Amplitude 1.25 rounds to a shift of -1, 0 or 1 px; offset * 11 puts different rows out
        // of phase.
        return (int)Math.round(Math.sin((anim + offset * 11.0F) * 0.12F) * 1.25);
    }

    private int alpha(int rgb, int alpha) {
        // Clamps alpha to 0..255 and replaces the colour's top byte with it.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String trimmed = text;
        // Drops one character at a time until the text plus ".." fits; it stops at one character,
        // so very narrow widths can still overflow.
        while (trimmed.length() > 1 && font.width(trimmed + "..") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "..";
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Closes straight to no screen; only the Back button returns to parent.
        if (minecraft != null) {
            minecraft.setScreenAndShow(null);
        }
    }
}
