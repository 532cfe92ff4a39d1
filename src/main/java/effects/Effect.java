package effects;

import android.graphics.ColorMatrix;

/**
 * A colour filter: a name and a 4x5 colour matrix (the 20-value array of ColorMatrix).
 */
public class Effect {
    public final String name;
    public final float[] matrix;

    public Effect(String name, ColorMatrix colorMatrix) {
        this.name = name;
        this.matrix = colorMatrix.getArray().clone();
    }

    /**
     * A new ColorMatrix with this effect's values, free for the caller to concatenate.
     */
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(matrix);
    }
}
