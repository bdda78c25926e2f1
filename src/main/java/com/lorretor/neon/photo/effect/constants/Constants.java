package com.lorretor.neon.photo.effect.constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Values shared by the screens.
 */
public class Constants {
    // Options the crop screen decodes its image with.
    public static DisplayImageOptions options = DisplayImageOptions.createSimple();
}
