// Stand-in for Minecraft's text renderer (class_327): 6 pixels a character.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) { return 6 * text.length(); }
}
