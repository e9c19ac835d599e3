// Stand-in for Minecraft's client player (class_746): prints what it is sent to the chat or the action bar.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1297 {
    public class_746() { super(UUID.randomUUID(), 0, 0, 0); }

    public void method_7353(class_2561 text, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + text.getString());
    }
}
