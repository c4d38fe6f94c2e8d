package com.BeldeRa.SweetSelfie.model;

import java.io.Serializable;

/**
 * Marks what a layout definition carries besides its frames (its texts); these are stored in the
 * saved catalogue and travel in Intents with it, so they are Serializable.
 */
public interface LayoutObject extends Serializable {
}
