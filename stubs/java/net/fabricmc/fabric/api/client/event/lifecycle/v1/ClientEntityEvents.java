// Stand-in for Fabric API's client entity load and unload events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_638;

public class ClientEntityEvents {
    /**
     * Both events use it; Fabric API has separate Load, Unload.
     */
    public interface Listener {
        void onEntity(class_1297 entity, class_638 world);
    }

    public static final Event<Listener> ENTITY_LOAD = event();
    public static final Event<Listener> ENTITY_UNLOAD = event();

    private static Event<Listener> event() {
        return new Event<>(listeners -> (entity, world) -> listeners.forEach(l -> l.onEntity(entity, world)));
    }
}
