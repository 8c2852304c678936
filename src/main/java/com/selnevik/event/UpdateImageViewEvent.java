/*
 * Pairs an ImageView reference with a file path string, both fixed at construction; the view
 * itself is never touched here.
 */
package com.selnevik.event;

import android.widget.ImageView;

public class UpdateImageViewEvent {
    private ImageView mImageView;
    private String mFilePath;

    public UpdateImageViewEvent(ImageView img, String filePath) {
        this.mImageView = img;
        this.mFilePath = filePath;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public String getFilePath() {
        return mFilePath;
    }

}
