/*
 * Pairs a category name with its layouts as one serializable catalogue entry; the list reference
 * is stored as given, not copied.
 */
package com.BeldeRa.SweetSelfie.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of layouts in the saved catalogue.
 */
public class LayoutDefinitionCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String catName;
    public ArrayList<LayoutDefinition> layoutDefinitions;

    public LayoutDefinitionCategory(String catName, ArrayList<LayoutDefinition> layoutDefinitions) {
        this.catName = catName;
        this.layoutDefinitions = layoutDefinitions;
    }
}
