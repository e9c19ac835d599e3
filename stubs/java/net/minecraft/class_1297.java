// Stand-in for Minecraft's entity (class_1297): a UUID and a position with a 0.6 x 1.8 box.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    final double x, y, z;

    public class_1297(UUID uuid, double x, double y, double z) {
        this.uuid = uuid; this.x = x; this.y = y; this.z = z;
    }

    public UUID method_5667() { return uuid; }

    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /** Squared distance to another entity. */
    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
