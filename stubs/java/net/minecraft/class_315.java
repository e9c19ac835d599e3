// Stand-in for Minecraft's options (class_315): only the F1 flag.
package net.minecraft;

public class class_315 {
    /** HUD hidden (F1). */
    public boolean field_1842;
}
