package tool.video.zoomcamera.nnn;

import effects.Effect;
import effectutil.EffectUtils;

/**
 * Holds the effect that the camera preview and the image views draw through.
 */
public class MagicFilterHolder {
    private static volatile Effect filter;

    /**
     * Starts with "none", as the effect list does.
     */
    public static void init() {
        reset();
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
