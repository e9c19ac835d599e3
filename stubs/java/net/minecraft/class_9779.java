// Stand-in for Minecraft's render tick counter (class_9779); HUD elements are handed one.
package net.minecraft;

public class class_9779 {}
