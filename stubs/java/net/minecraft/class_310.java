// Stand-in for Minecraft's game client (class_310): what the mod reads of it, and the screen it shows.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** Client world; null outside a world. */
    public class_638 field_1687;
    public class_746 field_1724;
    public final class_329 field_1705 = new class_329();
    /** Current screen; null: none. */
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    class_1132 server;
    class_642 serverEntry;
    private final class_1041 window = new class_1041();
    final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() { return INSTANCE; }

    /** Integrated server; null on a remote server. */
    public class_1132 method_1576() { return server; }

    public class_642 method_1558() { return serverEntry; }

    public class_1041 method_22683() { return window; }

    /** Always queues the task for the end of the tick. */
    public void method_18858(Runnable task) { tasks.add(task); }

    /** Sets the screen, running its init at the window's size; null closes it. */
    public void method_1507(class_437 screen) {
        if (screen != field_1755) System.out.println("[screen] " + (screen == null ? "none" : screen.field_22785.getString()));
        field_1755 = screen;
        if (screen != null) screen.init(field_1772, class_1041.WIDTH, class_1041.HEIGHT);
    }
}
