package effectutil;

import android.graphics.ColorMatrix;

import effects.Effect;

/**
 * The filters offered by the camera and the editors. The first one, "none", leaves colours as
 * they are.
 */
public class EffectUtils {

    public static final Effect[] effects = {
            new Effect("none", new ColorMatrix()),
            new Effect("Grayscale", saturation(0f)),
            new Effect("Sepia", then(saturation(0f), scale(1.07f, 0.95f, 0.78f, 0f))),
            new Effect("Warm", scale(1.15f, 1.0f, 0.8f, 10f)),
            new Effect("Cool", scale(0.8f, 1.0f, 1.2f, 0f)),
            new Effect("Vintage", then(saturation(0.4f), scale(0.95f, 0.85f, 0.7f, 30f))),
            new Effect("Invert", scale(-1f, -1f, -1f, 255f)),
            new Effect("High Contrast", scale(1.6f, 1.6f, 1.6f, -77f)),
            new Effect("Bright", scale(1.0f, 1.0f, 1.0f, 50f)),
            new Effect("Fade", then(saturation(0.6f), scale(0.7f, 0.7f, 0.7f, 70f))),
            new Effect("Rose", scale(1.2f, 0.85f, 1.0f, 15f)),
            new Effect("Lime", scale(0.85f, 1.25f, 0.7f, 0f))
    };

    public static String getName(Effect effect) {
        return effect.name;
    }

    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    /**
     * Scales red, green and blue and then adds offset to each of them.
     */
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * first, followed by second.
     */
    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        first.postConcat(second);
        return first;
    }
}
