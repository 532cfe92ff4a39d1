package tool.video.zoomcamera.nnn;

import effects.Effect;
import effectutil.EffectUtils;

/**
 * Holds the effect that the camera preview and the image views draw through.
 */
public class MagicFilterHolder {
    private static volatile Effect filter;

    /**
     * Starts with "none" unless an effect is already set.
     */
    public static void init() {
        if (filter == null) {
            filter = EffectUtils.effects[0];
        }
    }

    public static void reset() {
        filter = EffectUtils.effects[0];
    }

    /**
     * The current effect; null until init, reset or setFilter has run.
     */
    public static Effect getFilter() {
        return filter;
    }

    public static void setFilter(Effect effect) {
        filter = effect;
    }
}
