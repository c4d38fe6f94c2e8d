package com.BeldeRa.SweetSelfie.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sticker picture: bundled ("drawable://<id>"), sent by the stickers server (a URL) or downloaded
 * (a file path). Serializable only, so it travels in Intents under "def".
 */
public class Sticker implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("Id")
    public Integer id;
    @Expose
    @SerializedName("CatId")
    public Integer catId;
    @Expose
    @SerializedName("CatName")
    public String catName;
    @Expose
    @SerializedName("Path")
    public String path;

    public boolean isDownloading;
    public int progress;

    public Sticker(int id, int catId, String catName, String path) {
        this.id = id;
        this.catId = catId;
        this.catName = catName;
        this.path = path;
    }

    /**
     * Takes over the values of a copy of this sticker, such as one a download progress broadcast
     * carries.
     */
    public void updateValues(Sticker sticker) {
        id = sticker.id;
        catId = sticker.catId;
        catName = sticker.catName;
        path = sticker.path;
        isDownloading = sticker.isDownloading;
        progress = sticker.progress;
    }
}
