package base;

import java.util.ArrayList;

/**
 * State shared between screens: the picked image paths and which screen handles back presses
 * in SubActivity (0 editor, 1 share screen, 2 collage).
 */
public class SelectionHolder {
    public static ArrayList<String> selectedImages;
    public static int currentScreen;
}
