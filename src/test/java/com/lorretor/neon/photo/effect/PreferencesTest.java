/*
 * Checks AISPreference's file-backed storage and the CameraSc package check inside Robolectric's
 * application. getInstance creates an "aisPreferece" folder in the external files dir. Bitmaps
 * round-trip through PNG bytes, remove deletes only the named ".txt" entries, and clear empties
 * the folder. cameraAllowed is expected to finish an activity run under this test's package name.
 */
package com.lorretor.neon.photo.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorretor.neon.photo.effect.Preferences.AISPreference;
import com.lorretor.neon.photo.effect.Preferences.CameraSc;
import com.lorretor.neon.photo.effect.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** File-backed storage and the package-name check. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesBitmapsAsPngBytes() {
        AISPreference preference = AISPreference.getInstance(app);
        // Getting the instance alone is enough to create the folder.
        assertTrue(new File(app.getExternalFilesDir(null), "aisPreferece").isDirectory());
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        byte[] bytes = preference.serializeBitmap(bitmap);
        // A PNG stream starts with one non-ASCII byte, followed by the ASCII letters "PNG" in
        // bytes 1 to 3.
        assertArrayEquals("PNG".getBytes(), Arrays.copyOfRange(bytes, 1, 4));
        Bitmap back = preference.deserializeBitmap(bytes);
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        // A lossless round trip keeps the exact pixel colour.
        assertEquals(Color.RED, back.getPixel(5, 5));
        assertNull(preference.deserializeBitmap(null));
    }

    @Test
    public void removesNamedEntriesAndClearsTheFolder() throws Exception {
        AISPreference preference = AISPreference.getInstance(app);
        File folder = new File(app.getExternalFilesDir(null), "aisPreferece");
        for (String name : new String[] {"a.txt", "b.txt", "other.dat"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        // "a" maps to a.txt; a name with no file is skipped without error, and b.txt and other.dat
        // stay.
        preference.remove("a", "missing");
        assertFalse(new File(folder, "a.txt").exists());
        assertTrue(new File(folder, "b.txt").exists());
        preference.clear();
        // clear also removes other.dat, so it is not limited to ".txt" entries.
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void packageCheckClosesTheScreenUnderThisPackageName() {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The check acts on the activity passed in, finishing it instead of returning a result.
        CameraSc.cameraAllowed(activity);
        assertTrue(activity.isFinishing());
    }
}
