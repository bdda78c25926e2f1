/*
 * Manages a directory under the app's external files folder, where each key maps to a file named
 * key plus ".txt", and converts bitmaps to PNG bytes and back. One shared instance is kept in a
 * static field. getInstance refreshes the stored context and directory path on every call, and the
 * constructor creates the directory.
 */
package com.lorretor.neon.photo.effect.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {


    private static Context context;
    static File prefFile;
    static AISPreference aisPreference;
    public AISPreference(Context context) {
        this.context = context;
        prefFile=new File(context.getExternalFilesDir(null),"aisPreferece");
        prefFile.mkdirs();
    }

    public static AISPreference getInstance(Context context) {
        AISPreference.context = context;
        if (aisPreference == null) {
            aisPreference = new AISPreference(context);
        }
        prefFile=new File(context.getExternalFilesDir(null),"aisPreferece");
        prefFile.mkdirs();
        return aisPreference;
    }


    public byte[] serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public Bitmap deserializeBitmap(byte[] bitmapData) {
        // A null array returns null without calling the decoder.
        if (bitmapData != null) {
            return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
        } else {

            return null;
        }
    }

    public void remove(String... keys) {
        // Key files that are absent are skipped, so removing an unknown key does nothing.
        for (String key : keys) {
            File file=new File(prefFile,key+".txt");
            if(file.exists()) {
                file.delete();
            }
        }
    }

    public void clear() {
        // Deletes each entry directly inside the directory, while the directory itself stays in
        // place.
        for(File file:prefFile.listFiles()){
            file.delete();
        }
    }

}
