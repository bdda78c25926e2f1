package com.lorretor.neon.photo.effect.activity;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens after cropping; holds the final crop for them.
 */
public class BaseActivity extends AppCompatActivity {
    static Bitmap finalCropedImage;

    public static void setFinalCropedImage(Bitmap bitmap) {
        finalCropedImage = bitmap;
    }
}
