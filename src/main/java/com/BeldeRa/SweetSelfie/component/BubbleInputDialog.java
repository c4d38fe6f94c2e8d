package com.BeldeRa.SweetSelfie.component;

/**
 * The dialog for typing a bubble's text on a collage. Only the type is named so far
 * (BaseCollageFragment1.mBubbleInputDialog, never set).
 */
public class BubbleInputDialog {
}
