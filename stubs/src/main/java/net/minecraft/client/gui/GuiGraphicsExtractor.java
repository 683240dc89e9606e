// Stand-in for Minecraft's GuiGraphicsExtractor: records the texts and items drawn, in order,
// instead of rendering; fills and outlines record nothing. Draws outside the scissor are dropped.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private int[] scissor;

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissor = new int[] {x0, y0, x1, y1};
    }

    public void disableScissor() {
        scissor = null;
    }

    public void text(Font font, Component text, int x, int y, int color) {
        record("[text] " + text.getString(), x, y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text.getString()) / 2, y, color);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("[item] " + BuiltInRegistries.ITEM.getKey(stack.getItem()), x, y);
    }

    private void record(String what, int x, int y) {
        // Only the draw's starting point is tested, and not against the left edge, so a draw left
        // of or partly outside the box is kept; Minecraft clips each pixel.
        if (scissor == null || (x < scissor[2] && y >= scissor[1] && y < scissor[3])) {
            drawn.add(what + " @" + x + "," + y);
        }
    }
}
