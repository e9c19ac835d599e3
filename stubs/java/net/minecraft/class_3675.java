// Stand-in for Minecraft's input (class_3675): the key-code type and the unknown key.
package net.minecraft;

public class class_3675 {
    /** Input types. */
    public enum class_307 { field_1668 }

    /** A key by its code. */
    public static class Key {
        private final int code;

        Key(int code) { this.code = code; }

        public int method_1444() { return code; }
    }

    /** The unknown key: code -1, unbound. */
    public static final Key field_16237 = new Key(-1);
}
