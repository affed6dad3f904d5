package android.support.v7.d;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the support library's palette, under the shrunk names the app calls: b.a(bitmap)
 * starts it, a(listener) picks the colours from the bitmap's pixels and hands them over; a, b, d
 * and c give the vibrant, light vibrant, dark vibrant and dark muted colours.
 */
public class b {
    /** Per target: min and max saturation, min, aimed and max lightness. */
    private static final float[][] TARGETS = {
            {0.35f, 1f, 0.3f, 0.5f, 0.7f},
            {0.35f, 1f, 0.55f, 0.74f, 1f},
            {0.35f, 1f, 0f, 0.26f, 0.45f},
            {0f, 0.4f, 0f, 0.26f, 0.45f},
    };
    private final Integer[] colours = new Integer[TARGETS.length];

    private b(Bitmap bitmap) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 127) {
                    counts.merge(pixel | 0xFF000000, 1, Integer::sum);
                }
            }
        }
        float[] best = new float[TARGETS.length];
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            float[] hsl = hsl(entry.getKey());
            for (int t = 0; t < TARGETS.length; t++) {
                float[] target = TARGETS[t];
                if (hsl[0] < target[0] || hsl[0] > target[1] || hsl[1] < target[2] || hsl[1] > target[4]) {
                    continue;
                }
                float score = entry.getValue() * (1 - Math.abs(hsl[1] - target[3]));
                if (score > best[t]) {
                    best[t] = score;
                    colours[t] = entry.getKey();
                }
            }
        }
    }

    /** Saturation and lightness, 0 to 1. */
    private static float[] hsl(int colour) {
        float r = Color.red(colour) / 255f, g = Color.green(colour) / 255f, bl = Color.blue(colour) / 255f;
        float max = Math.max(r, Math.max(g, bl)), min = Math.min(r, Math.min(g, bl));
        float lightness = (max + min) / 2;
        float saturation = max == min ? 0 : (max - min) / (1 - Math.abs(2 * lightness - 1));
        return new float[]{saturation, lightness};
    }

    private int colour(int target, int defaultColour) {
        return colours[target] != null ? colours[target] : defaultColour;
    }

    public int a(int defaultColour) {
        return colour(0, defaultColour);
    }

    public int b(int defaultColour) {
        return colour(1, defaultColour);
    }

    public int d(int defaultColour) {
        return colour(2, defaultColour);
    }

    public int c(int defaultColour) {
        return colour(3, defaultColour);
    }

    public static a a(Bitmap bitmap) {
        return new a(bitmap);
    }

    public static class a {
        private final Bitmap bitmap;

        a(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void a(c listener) {
            listener.a(new b(bitmap));
        }
    }

    public interface c {
        void a(b palette);
    }
}
