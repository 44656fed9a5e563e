// Stand-in for the esafirm image picker (com.esafirm.imagepicker), which the registry does not serve: one
// picked image or video, as a file path.
package com.esafirm.imagepicker.model;

public class Image {
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public String getPath() { return path; }
}
