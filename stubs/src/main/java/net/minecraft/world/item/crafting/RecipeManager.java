// Stand-in for Minecraft's RecipeManager: a small table of vanilla furnace recipes.
package net.minecraft.world.item.crafting;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final Map<String, String> SMELTING = Map.ofEntries(
            Map.entry("raw_iron", "iron_ingot"), Map.entry("iron_ore", "iron_ingot"), Map.entry("deepslate_iron_ore", "iron_ingot"),
            Map.entry("raw_gold", "gold_ingot"), Map.entry("gold_ore", "gold_ingot"), Map.entry("deepslate_gold_ore", "gold_ingot"),
            Map.entry("nether_gold_ore", "gold_ingot"), Map.entry("raw_copper", "copper_ingot"), Map.entry("copper_ore", "copper_ingot"),
            Map.entry("deepslate_copper_ore", "copper_ingot"), Map.entry("coal_ore", "coal"), Map.entry("deepslate_coal_ore", "coal"),
            Map.entry("redstone_ore", "redstone"), Map.entry("deepslate_redstone_ore", "redstone"), Map.entry("lapis_ore", "lapis_lazuli"),
            Map.entry("deepslate_lapis_ore", "lapis_lazuli"), Map.entry("diamond_ore", "diamond"), Map.entry("deepslate_diamond_ore", "diamond"),
            Map.entry("emerald_ore", "emerald"), Map.entry("deepslate_emerald_ore", "emerald"), Map.entry("nether_quartz_ore", "quartz"),
            Map.entry("ancient_debris", "netherite_scrap"), Map.entry("cobblestone", "stone"), Map.entry("cobbled_deepslate", "deepslate"));

    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, SingleRecipeInput input, Level level) {
        // The lookup uses only the item id's path and ignores the level, and only the listed
        // inputs smelt, where Minecraft reads every recipe from data packs, such as sand to glass.
        String result = type == RecipeType.SMELTING ? SMELTING.get(BuiltInRegistries.ITEM.getKey(input.item().getItem()).getPath()) : null;
        if (result == null) {
            return Optional.empty();
        }
        ItemStack output = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(result)));
        return Optional.of(new RecipeHolder<>((T) new SmeltingRecipe(output)));
    }
}
