// Stand-in for Minecraft's wandering trader spawner (class_3990), server side: counts as the
// game's does, without spawning (the start adds traders itself).
package net.minecraft;

public class class_3990 {
    /** Ticks to the next check. */
    private int field_17728 = 1200;
    /** Spawn delay. */
    private int field_17729 = 24000;
    /** Spawn chance. */
    private int field_17730 = 25;

    /** Runs once every server tick. */
    public void method_6445(class_3218 world, boolean spawnMonsters) {
        if (--field_17728 > 0) return;
        field_17728 = 1200;
        field_17729 -= 1200;
        if (field_17729 > 0) return;
        field_17729 = 24000;
        field_17730 = Math.min(field_17730 + 25, 75);
    }
}
