// Stand-in for Minecraft's cycling button (class_5676): "label: value"; a press moves to the next
// value and calls the callback with it.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_4185 {
    public interface UpdateCallback<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, class_2561> valueToText;
        private final T initial;
        private List<T> values = List.of();

        Builder(Function<T, class_2561> valueToText, T initial) { this.valueToText = valueToText; this.initial = initial; }

        @SafeVarargs
        public final Builder<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        /**
         * Builds even without values, where Minecraft's builder throws.
         */
        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label, UpdateCallback<T> callback) {
            return new class_5676<>(x, y, width, height, label, this, callback);
        }
    }

    private final Builder<T> builder;
    private final UpdateCallback<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 label, Builder<T> builder, UpdateCallback<T> callback) {
        super(x, y, width, height, label, null);
        this.builder = builder;
        this.callback = callback;
        this.value = builder.initial;
    }

    /** On/off builder. */
    public static class_5676.Builder<Boolean> method_32614(boolean initial) {
        return new Builder<Boolean>(b -> class_2561.method_43470(b ? "ON" : "OFF"), initial).method_32624(true, false);
    }

    public static <T> class_5676.Builder<T> method_32606(Function<T, class_2561> valueToText, T initial) {
        return new Builder<>(valueToText, initial);
    }

    @Override
    class_2561 message() {
        return class_2561.method_43470(super.message().getString() + ": " + builder.valueToText.apply(value).getString());
    }

    @Override
    void press() {
        // Always steps forward, even with Shift held, where Minecraft steps back; the last value
        // wraps to the first.
        value = builder.values.get((builder.values.indexOf(value) + 1) % builder.values.size());
        callback.onValueChange(this, value);
    }
}
