// Stand-in for Minecraft's identifier (class_2960): namespace:path.
package net.minecraft;

/**
 * Unlike Minecraft's identifier, it has no equals or hashCode and method_60655 checks no
 * characters.
 */
public class class_2960 {
    private final String id;

    private class_2960(String id) { this.id = id; }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace + ":" + path); }

    @Override
    public String toString() { return id; }
}
