// Stand-in for the GPU filter engine's picture saving: only its listener, told the saved file's path.
package com.seu.magicfilter.helper;

public class SavePictureTask {

    public interface OnPictureSaveListener {
        void onSaved(String result);
    }
}
