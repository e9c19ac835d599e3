// Stand-in for Fabric API's join and disconnect events; the network handler and sender are not
// modelled.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public class ClientPlayConnectionEvents {
    public interface Join {
        void onJoin(Object handler, Object sender, class_310 client);
    }

    public interface Disconnect {
        void onDisconnect(Object handler, class_310 client);
    }

    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, client) ->
        listeners.forEach(l -> l.onJoin(handler, sender, client)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) ->
        listeners.forEach(l -> l.onDisconnect(handler, client)));
}
