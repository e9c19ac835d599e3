// Stand-in for Minecraft's window (class_1041), at a scaled size of 480 x 270.
package net.minecraft;

public class class_1041 {
    static final int WIDTH = 480, HEIGHT = 270;

    public int method_4486() { return WIDTH; }
}
