// Stand-in for Blaze3D's InputConstants: key codes (letters use their upper-case character code).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 'B';
    public static final int KEY_G = 'G';

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
