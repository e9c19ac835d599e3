// Stand-in for Minecraft's server world (class_3218); handed to the spawner.
package net.minecraft;

public class class_3218 {}
