package com.BeldeRa.SweetSelfie.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root of the saved catalogue (written whole by SaveSerializableFile): the layout categories, the
 * free and grid collage layouts and the sticker categories.
 */
public class LayoutDefMain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<LayoutDefinitionCategory> categories;
    public ArrayList<LayoutDefinition> freeLayouts;
    public ArrayList<LayoutDefinition> gridLayouts;
    public ArrayList<StickerCategory> stickerCategory;

    public LayoutDefMain(ArrayList<LayoutDefinitionCategory> categories, ArrayList<LayoutDefinition> freeLayouts,
                         ArrayList<LayoutDefinition> gridLayouts, ArrayList<StickerCategory> stickerCategory) {
        this.categories = categories;
        this.freeLayouts = freeLayouts;
        this.gridLayouts = gridLayouts;
        this.stickerCategory = stickerCategory;
    }
}
