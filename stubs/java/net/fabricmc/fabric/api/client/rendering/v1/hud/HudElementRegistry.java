// Stand-in for Fabric API's HUD element registry; the host draws the elements every frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class HudElementRegistry {
    public interface HudElement {
        void render(class_332 drawContext, class_9779 tickCounter);
    }

    /** The registered elements by identifier, in drawing order. */
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void addLast(class_2960 id, HudElement element) { ELEMENTS.put(id, element); }
}
