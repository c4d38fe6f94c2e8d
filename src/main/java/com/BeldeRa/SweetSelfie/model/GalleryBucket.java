package com.BeldeRa.SweetSelfie.model;

/**
 * One photo folder of the device (a MediaStore bucket) as the picker lists it: its newest photo as
 * preview, its name and how many photos it holds.
 */
public class GalleryBucket {

    public String bucketId;
    public String folderName;
    public String previewPath;
    public int countItem;
}
