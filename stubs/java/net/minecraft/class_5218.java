// Stand-in for Minecraft's world save path (class_5218); the mod asks only for the world folder's root.
package net.minecraft;

public class class_5218 {
    /** The world folder's root. */
    public static final class_5218 field_24188 = new class_5218();

    private class_5218() {}
}
