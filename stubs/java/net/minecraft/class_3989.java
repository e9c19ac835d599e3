// Stand-in for Minecraft's wandering trader entity (class_3989).
package net.minecraft;

import java.util.UUID;

public class class_3989 extends class_1297 {
    public class_3989(UUID uuid, double x, double y, double z) { super(uuid, x, y, z); }
}
