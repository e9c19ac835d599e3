// Stand-in for Minecraft's key binding (class_304): counts the presses that wait to be read.
package net.minecraft;

public class class_304 {
    /** Key binding category. */
    public static class class_11900 {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(); }
    }

    final String translationKey;
    int keyCode;
    private int pressesWaiting;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.translationKey = translationKey;
        this.keyCode = keyCode;
    }

    /** True once per press waiting. */
    public boolean method_1436() {
        if (pressesWaiting == 0) return false;
        pressesWaiting--;
        return true;
    }

    /** The bound key's display text. */
    public class_2561 method_16007() {
        return class_2561.method_43470(keyCode < 0 ? "Not bound" : String.valueOf((char) keyCode));
    }

    /** The host's part: the player presses the key, binding an unbound one to its name's first letter first. */
    void press() {
        if (keyCode < 0) keyCode = Character.toUpperCase(translationKey.charAt(translationKey.lastIndexOf('.') + 1));
        pressesWaiting++;
    }
}
