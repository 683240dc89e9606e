// Stand-in for Minecraft's ArmorMaterials.
package net.minecraft.world.item.equipment;

public final class ArmorMaterials {
    /**
     * Only copper exists here, with a name but no durability, defense or repair values as in
     * Minecraft.
     */
    public static final ArmorMaterial COPPER = new ArmorMaterial("copper");

    private ArmorMaterials() {
    }
}
