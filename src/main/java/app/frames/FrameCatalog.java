package app.frames;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The whole catalog: layout groups and sticker groups. FrameStore keeps it in a private file.
 */
public class FrameCatalog implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<LayoutGroup> groups;
    public ArrayList<StickerGroup> stickers;

    public FrameCatalog(ArrayList<LayoutGroup> groups, ArrayList<StickerGroup> stickers) {
        this.groups = groups;
        this.stickers = stickers;
    }
}
