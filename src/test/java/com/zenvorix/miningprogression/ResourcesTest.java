/*
 * Reads the mod's JSON resources from the classpath and checks them against the registered items
 * and the mod's own text. The recipe's result must be the registered bag, every ingredient id must
 * exist, and the ingredient counts must match the /mp bag crafting hint. The language file must
 * name both items exactly as their hover names, and each item needs a model file. Exactly two key
 * mappings must exist, each with a language entry for its name and its category.
 */
package com.zenvorix.miningprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ResourcesTest extends HostTest {
    private static JsonObject read(String path) throws Exception {
        // getResourceAsStream returns null for a missing path, so the reader constructor throws.
        // The reader is closed even if parsing fails.
        try (var reader = new InputStreamReader(ResourcesTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void recipeAndNamesMatchTheCodeThatNamesThem() throws Exception {
        JsonObject recipe = read("/data/mining_progression/recipe/mining_bag.json");
        assertEquals(BuiltInRegistries.ITEM.getKey(MiningProgressionMod.MINING_BAG).toString(), recipe.getAsJsonObject("result").get("id").getAsString());
        Map<String, Integer> counts = new TreeMap<>();
        // Counts every symbol in every pattern row under the item id its key maps to. This gives
        // the 6 leather, 2 diamonds and 1 ender chest the hint must print.
        recipe.getAsJsonArray("pattern").forEach(row -> row.getAsString().chars().forEach(symbol ->
                counts.merge(recipe.getAsJsonObject("key").get(String.valueOf((char) symbol)).getAsString(), 1, Integer::sum)));
        counts.keySet().forEach(id -> assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.tryParse(id)), id));
        assertTrue(run("/mp bag").contains("[chat] Craft a Mining Bag with " + counts.get("minecraft:leather") + " leather, "
                + counts.get("minecraft:diamond") + " diamonds, and " + counts.get("minecraft:ender_chest") + " ender chest."), counts::toString);

        JsonObject lang = read("/assets/mining_progression/lang/en_us.json");
        for (Item item : new Item[] {MiningProgressionMod.MINING_BAG, MiningProgressionMod.MINING_HELMET}) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // The language key is built as "item.<namespace>.<path>" from the registered id.
            assertEquals(new ItemStack(item).getHoverName().getString(), lang.get("item." + id.getNamespace() + "." + id.getPath()).getAsString());
            assertNotNull(ResourcesTest.class.getResource("/assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json"));
        }
        // Two mappings are expected, matching the G and B keys the screen tests press.
        assertEquals(2, KeyMapping.ALL.size());
        for (KeyMapping mapping : KeyMapping.ALL) {
            Identifier category = mapping.getCategory().id();
            assertTrue(lang.has(mapping.getName()), mapping.getName());
            assertTrue(lang.has("key.category." + category.getNamespace() + "." + category.getPath()));
        }
    }
}
