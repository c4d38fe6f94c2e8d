package com.BeldeRa.SweetSelfie.model;

/**
 * One picked photo in the picker's selection strip.
 */
public class FileImage {

    public String path;
}
