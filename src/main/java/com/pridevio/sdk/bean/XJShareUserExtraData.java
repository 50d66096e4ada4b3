/*
 * Holds a share's title, text and optional image path. Every field can be null until set, so
 * callers check what they need.
 */
package com.pridevio.sdk.bean;

/**
 * What to share: a title, a text, and for an image share the image file.
 */
public class XJShareUserExtraData {
    private String title;

    private String text;

    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
