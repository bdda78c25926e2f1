/*
 * Shows the static final crop from BaseActivity as the whole screen, in one ImageView built in
 * code rather than from a layout.
 */
package com.lorretor.neon.photo.effect.activity;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * The screen after cropping: shows the final crop.
 */
public class EditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(finalCropedImage);
        setContentView(imageView);
    }
}
