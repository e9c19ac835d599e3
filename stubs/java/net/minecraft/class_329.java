// Stand-in for Minecraft's in-game HUD (class_329): prints each title and subtitle it is given.
package net.minecraft;

public class class_329 {
    public void method_34004(class_2561 title) { System.out.println("[title] " + title.getString()); }

    public void method_34002(class_2561 subtitle) { System.out.println("[subtitle] " + subtitle.getString()); }

    /** Default title fade times; nothing to print. */
    public void method_1742() {}
}
