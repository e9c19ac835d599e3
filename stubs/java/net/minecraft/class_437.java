// Stand-in for Minecraft's screen (class_437): a title and its buttons, sized to the window.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected final class_2561 field_22785;
    final List<class_4185> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    protected void method_25426() {}

    protected <T extends class_4185> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** Draws the buttons. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4185 child : children) child.render(ctx, field_22793);
    }

    /** Mouse wheel; false when unhandled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void method_25419() { class_310.method_1551().method_1507(null); }

    /** The host's part: sizes the screen and runs its init. */
    void init(class_327 renderer, int width, int height) {
        field_22793 = renderer;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }
}
