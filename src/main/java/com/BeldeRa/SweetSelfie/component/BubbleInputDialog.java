package com.BeldeRa.SweetSelfie.component;

/**
 * The dialog for typing a bubble's text on a collage. Only the type is declared:
 * BaseCollageFragment1.mBubbleInputDialog is never set.
 */
public class BubbleInputDialog {
}
