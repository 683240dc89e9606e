// Stand-in for Minecraft's ChatFormatting: the stand-in prints plain text, so these only name styles.
package net.minecraft;

public enum ChatFormatting {
    AQUA, BOLD, DARK_AQUA, DARK_GRAY, DARK_GREEN, GOLD, GRAY, GREEN, RED, WHITE, YELLOW
}
