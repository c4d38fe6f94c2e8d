/*
 * Serializable holder for one sticker category: its numeric id, its display name and the list of
 * stickers in it, all set by the constructor.
 */
package com.BeldeRa.SweetSelfie.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerCategory implements Serializable {

    public Integer catId;
    public String catName;
    public ArrayList<Sticker> stickers;

    public StickerCategory(Integer catId, String catName, ArrayList<Sticker> stickers) {
        this.catId = catId;
        this.catName = catName;
        this.stickers = stickers;
    }
}
