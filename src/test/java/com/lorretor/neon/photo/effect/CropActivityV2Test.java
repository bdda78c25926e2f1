/*
 * Drives CropActivityV2 under Robolectric the way Android launches it. Each test writes an image
 * or names one that does not exist, starts the screen with that path or URI in the "imageuri"
 * extra, and drains the main looper so that posted work runs. It then checks views, the cropped
 * bitmap or the next started activity. A ratio click is followed by another idle before the crop
 * is read, so the new box is in place.
 */
package com.lorretor.neon.photo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.lorretor.neon.photo.effect.activity.CropActivityV2;
import com.lorretor.neon.photo.effect.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** The crop screen as Android starts it, with the "imageuri" extra. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityV2Test {

    /**
     * Writes a blank 400 by 300 image under one fixed name in the cache dir, so each call
     * overwrites the same file; its 4:3 shape is what the fitting checks rely on.
     */
    private File image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * setup() runs create, start and resume; the idle afterwards runs messages queued during those
     * steps, before any assertion reads the views.
     */
    private CropActivityV2 start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivityV2.class).putExtra("imageuri", path);
        CropActivityV2 activity = Robolectric.buildActivity(CropActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every ratio button is read back through the same CropImageView, so successive calls compare
     * boxes on one loaded image.
     */
    private Bitmap clickAndCrop(Activity activity, int ratioId) {
        activity.findViewById(ratioId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((CropImageView) activity.findViewById(R.id.iv_cropview)).getCroppedImage();
    }

    @Test
    public void opensAnImageFittedToTheLayoutAndDeletesTheSource() throws Exception {
        File source = image();
        CropActivityV2 activity = start(source.getPath());
        View main = activity.findViewById(R.id.main_layout);
        View resize = activity.findViewById(R.id.rl_cropresize);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_cropper_layout).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(main.getWidth(), resize.getWidth());
        // The box takes the layout width and the image's 3:4 height ratio; for a width of 480 this
        // gives 480 * 3 / 4 = 360.
        assertEquals(main.getWidth() * 3 / 4, resize.getHeight());
        // The source file is expected to be gone once the screen has opened it.
        assertFalse(source.exists());
    }

    @Test
    public void opensAContentUri() throws Exception {
        File source = image();
        Uri uri = Uri.parse("content://photos/source.png");
        // The shadow resolver serves this URI from the local file, so the screen reads a content
        // URI without a provider; the checked IOException is wrapped because the supplier cannot
        // throw it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> {
                    try {
                        return new FileInputStream(source);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
        CropActivityV2 activity = start(uri.toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_cropper_layout).getVisibility());
    }

    @Test
    public void aMissingImageLeavesTheCropLayoutHidden() {
        // The file is never written, so loading fails and the crop layout stays INVISIBLE, not
        // GONE.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        CropActivityV2 activity = start(missing.getPath());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_cropper_layout).getVisibility());
    }

    @Test
    public void ratiosHoldTheCropBox() throws Exception {
        CropActivityV2 activity = start(image().getPath());
        Bitmap square = clickAndCrop(activity, R.id.rl_ration_1_1);
        assertEquals(square.getWidth(), square.getHeight());
        Bitmap photo = clickAndCrop(activity, R.id.rl_ration_3_2);
        // A tolerance of 0.05 absorbs pixel rounding; 3:2 is 1.5, so ratios from 1.45 to 1.55
        // pass.
        assertEquals(3f / 2, (float) photo.getWidth() / photo.getHeight(), 0.05f);
        Bitmap wide = clickAndCrop(activity, R.id.rl_ration_16_9);
        assertEquals(16f / 9, (float) wide.getWidth() / wide.getHeight(), 0.05f);
        Bitmap tall = clickAndCrop(activity, R.id.rl_ration_9_16);
        assertEquals(9f / 16, (float) tall.getWidth() / tall.getHeight(), 0.05f);
        Bitmap free = clickAndCrop(activity, R.id.rl_ratio_free);
        // The free mode only requires a landscape crop, which follows from the 400 by 300 source.
        assertTrue(free.getWidth() > free.getHeight());
    }

    @Test
    public void saveHandsTheCropToEditActivity() throws Exception {
        CropActivityV2 activity = start(image().getPath());
        activity.findViewById(R.id.saveBtn).performClick();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns the intent recorded when the save click started a screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        ViewGroup content = (ViewGroup) edit.findViewById(android.R.id.content);
        // EditActivity's only content is the ImageView it adds, so child 0 of the content root is
        // that view.
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap crop = ((CropImageView) activity.findViewById(R.id.iv_cropview)).getCroppedImage();
        // Only the sizes are compared, because the crop is taken again from the crop view after
        // the save.
        assertEquals(crop.getWidth(), shown.getWidth());
        assertEquals(crop.getHeight(), shown.getHeight());
    }

    @Test
    public void savingWithoutAnImageOnlyFinishes() {
        CropActivityV2 activity = start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png").getPath());
        activity.findViewById(R.id.saveBtn).performClick();
        assertTrue(activity.isFinishing());
        // A null here means the save click started no screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void closeFinishes() throws Exception {
        CropActivityV2 activity = start(image().getPath());
        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
