// Stand-in for Minecraft's world save path (class_5218).
package net.minecraft;

public class class_5218 {
    /** The world folder's root. */
    public static final class_5218 field_24188 = new class_5218("");

    final String relative;

    private class_5218(String relative) { this.relative = relative; }
}
