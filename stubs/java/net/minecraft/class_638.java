// Stand-in for Minecraft's client world (class_638): a clock and the entities loaded in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_638 {
    long time;
    final List<class_1297> entities = new ArrayList<>();

    class_638(long time) { this.time = time; }

    public long method_75260() { return time; }

    /** Entities of the class whose box meets the given box and that pass the filter. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && e.method_5829().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
}
