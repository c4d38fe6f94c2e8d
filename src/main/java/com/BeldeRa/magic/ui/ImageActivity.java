package com.BeldeRa.magic.ui;

import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;

/**
 * A screen that handles the toolbar's Done itself (BaseActivity.onOptionsItemSelected routes it
 * here instead of to a fragment).
 */
public class ImageActivity extends BaseActivity {

    public void onDoneClick() {
        finish();
    }
}
