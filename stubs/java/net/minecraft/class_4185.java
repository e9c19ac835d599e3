// Stand-in for Minecraft's button (class_4185): a label and an action, drawn as a fill and its
// centred label.
package net.minecraft;

public class class_4185 {
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        /**
         * Zero until method_46434; Minecraft's builder defaults to 150 by 20.
         */
        private int x, y, width, height;

        Builder(class_2561 message, PressAction onPress) { this.message = message; this.onPress = onPress; }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
    }

    final int x, y, width, height;
    private final class_2561 message;
    private final PressAction onPress;

    class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.message = message; this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) { return new Builder(message, onPress); }

    class_2561 message() { return message; }

    void press() { onPress.onPress(this); }

    void render(class_332 ctx, class_327 renderer) {
        ctx.method_25294(x, y, x + width, y + height, 0xFF404040);
        // Draws the whole label however wide; Minecraft scrolls labels wider than the button.
        ctx.method_27534(renderer, message(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
