// Stand-in for Minecraft's draw context (class_332): prints each fill and text that it is asked to
// draw, leaving out what falls outside the clip.
package net.minecraft;

public class class_332 {
    private int[] clip;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (visible(x1, y1)) System.out.printf("fill %d %d %d %d #%08X%n", x1, y1, x2, y2, color);
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        if (visible(x, y)) System.out.printf("text %d %d #%08X %s%n", x, y, color, text);
    }

    /** Text centred on centreX. */
    public void method_27534(class_327 renderer, class_2561 text, int centreX, int y, int color) {
        method_25303(renderer, text.getString(), centreX - renderer.method_1727(text.getString()) / 2, y, color);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        method_25303(renderer, text.getString(), x, y, color);
    }

    public void method_44379(int x1, int y1, int x2, int y2) { clip = new int[] {x1, y1, x2, y2}; }

    public void method_44380() { clip = null; }

    private boolean visible(int x, int y) {
        return clip == null || (x >= clip[0] && x < clip[2] && y >= clip[1] && y < clip[3]);
    }
}
