/*
 * Reply describing an image: integer width and height, a path, and orientation and type as free
 * strings. No value set is enforced for either string, and the numbers default to 0 until set.
 */
package com.ralviro.sdk.core.entity.image;

public class GetImageInfoResp {

    private int width;
    private int height;
    private String path;
    private String orientation;
    private String type;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
