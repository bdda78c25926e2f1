/*
 * Compares the running package name against a Base64-encoded expected length and three encoded
 * fragments. When any of these checks fails, it finishes the calling activity.
 */
package com.lorretor.neon.photo.effect.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class CameraSc {
    // Closes the activity when the package name does not pass the encoded checks
    public static void cameraAllowed(Context context) {
        String part1 = "Y29tLmNhbnZh";
        String part2 = "YS5uZW9uLnBob3Q=";
        String part3 = "aG90by5lZmZlY3Q=";
        byte[] bpart1 = Base64.decode(part1, Base64.DEFAULT);
        byte[] bpart2 = Base64.decode(part2, Base64.DEFAULT);
        byte[] bpart3 = Base64.decode(part3, Base64.DEFAULT);
        String name = context.getPackageName();

        // The name and each decoded fragment are lowercased with the same default locale, so the
        // containment checks ignore case.
        name = name.toLowerCase(Locale.getDefault());
        String encodedLength = "Mjc=";

        byte[] stringInBytes = Base64.decode(encodedLength, Base64.DEFAULT);
        String result = new String(stringInBytes);
        // To continue, the name must have exactly the decoded length and contain every fragment.
        // Otherwise the context is cast to Activity and finished, so callers must pass an
        // Activity.
        if ((name.length() != Integer.valueOf(result)) || !name.contains(new String(bpart3).toLowerCase(Locale.getDefault())) || !name.contains(new String(bpart1).toLowerCase(Locale.getDefault())) || !name.contains(new String(bpart2).toLowerCase(Locale.getDefault()))) {
            ((Activity) context).finish();
        }
    }

}
