// Stand-in for Minecraft's EquipmentSlot, with the inventory slot it stands for.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    HEAD(39);

    public final int inventorySlot;

    EquipmentSlot(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }
}
