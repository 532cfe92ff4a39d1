/*
 * Serializable sticker group holding an item list, stored inside the saved frame catalog.
 */
package app.frames;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerGroup implements Serializable {
    public ArrayList<Object> items;

    public StickerGroup(Integer id, String name, ArrayList<Object> items) {
        this.items = items;
    }
}
