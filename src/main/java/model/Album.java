package model;

import java.util.ArrayList;

/**
 * A media store bucket: its name, the first image as cover, its images and their count.
 */
public class Album {
    public String name;
    public String coverPath;
    public ArrayList<ImageItem> images;
    public int count;

    public Album(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }
}
