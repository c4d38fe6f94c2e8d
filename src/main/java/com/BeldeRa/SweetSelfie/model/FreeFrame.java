package com.BeldeRa.SweetSelfie.model;

/**
 * A frame of a free collage layout: the photo is placed turned by rotation degrees.
 */
public class FreeFrame extends Frame {

    private static final long serialVersionUID = 1L;

    public enum Gravity {
        CENTER
    }

    public float rotation;
    public Gravity gravity;

    public FreeFrame(float x, float y, float width, float height, boolean isBlur, String maskImagePath,
                     float rotation, Gravity gravity) {
        super(x, y, width, height, isBlur, maskImagePath);
        this.rotation = rotation;
        this.gravity = gravity;
    }
}
