/*
 * A serializable pair of a group name and its EffectItem layouts, kept in order. FrameCatalog
 * holds a list of these.
 */
package app.frames;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of layouts.
 */
public class LayoutGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public ArrayList<EffectItem> effects;

    public LayoutGroup(String name, ArrayList<EffectItem> effects) {
        this.name = name;
        this.effects = effects;
    }
}
