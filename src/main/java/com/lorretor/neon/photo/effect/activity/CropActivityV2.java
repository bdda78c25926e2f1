/*
 * Loads an image from the path in the "imageuri" extra, fits it to the screen and lets the user
 * crop it with a free or fixed aspect ratio. onCreate binds views through initCrop, wires the five
 * ratio buttons to one shared listener and sets up save and close. It then loads the bitmap
 * synchronously and hands it to setCropLayout, which sizes the crop area once the layout is
 * measured. Saving passes the cropped bitmap to BaseActivity and hands an EditActivity intent to
 * the ads helper.
 */
package com.lorretor.neon.photo.effect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorretor.neon.photo.effect.R;
import com.lorretor.neon.photo.effect.app.Ads;
import com.lorretor.neon.photo.effect.constants.Constants;
import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivityV2 extends AppCompatActivity {
    private Ads ads;
    RelativeLayout rl_cropper_layout;
    /**
     * Shared display options from Constants, used for both content and file loads.
     */
    public DisplayImageOptions options=Constants.options;
    CropImageView iv_cropimage;
    private ImageLoader imageLoader;
    private RelativeLayout ration_3_2;
    private RelativeLayout ration_free;
    private RelativeLayout ration_1_1;
    private RelativeLayout ration_16_9;
    private RelativeLayout ration_9_16;

    ImageView btnClose;
    Button btnSave;
    RelativeLayout main_layout;
    RelativeLayout rl_cropresize;
    /**
     * Full-size loaded image; when it is null, save simply closes the screen.
     */
    Bitmap origBitmap;

    View.OnClickListener cropListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_v2);
        // Must run first, because it assigns imageLoader and every view field used below.
        initCrop();
        ads = new Ads(this.getApplicationContext());
        // The loader singleton must be initialised before loadImageSync is called further down.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));


        cropListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap first locks the ratio, so the 3:2, 16:9 and 9:16 cases rely on this
                // default and only the free button unlocks it.
                iv_cropimage.setFixedAspectRatio(true);
                switch (view.getId()) {
                    case R.id.rl_ratio_free:
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case R.id.rl_ration_1_1:
                        iv_cropimage.setFixedAspectRatio(true);
                        iv_cropimage.setAspectRatio(1, 1);
                        break;
                    case R.id.rl_ration_3_2:
                        iv_cropimage.setAspectRatio(3, 2);
                        break;
                    case R.id.rl_ration_16_9:
                        iv_cropimage.setAspectRatio(16, 9);
                        break;
                    case R.id.rl_ration_9_16:
                        iv_cropimage.setAspectRatio(9, 16);
                        break;
                    default:
                        break;
                }
            }
        };

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image loaded the crop view has no bitmap and getCroppedImage() would throw.
                if(origBitmap==null||iv_cropimage.getCroppedImage()==null){
                    finish();
                    return;
                }
                try {
                    // The cropped bitmap is handed over through BaseActivity's static setter
                    // before EditActivity is launched. An IllegalArgumentException while cropping
                    // closes the screen instead.
                    BaseActivity.setFinalCropedImage(iv_cropimage.getCroppedImage());
                }catch (IllegalArgumentException e){
                    finish();
                    return;
                }

                Intent intent=new Intent(CropActivityV2.this,EditActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The prepared intent is passed to ads.showInterstitial rather than started here,
                // and this screen finishes straight afterwards.
                ads.showInterstitial(intent);
                finish();

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ration_free.setOnClickListener(cropListener);
        ration_1_1.setOnClickListener(cropListener);
        ration_3_2.setOnClickListener(cropListener);
        ration_16_9.setOnClickListener(cropListener);
        ration_9_16.setOnClickListener(cropListener);

        String path=getIntent().getStringExtra("imageuri");
        if(path.contains("content")){
            origBitmap=imageLoader.loadImageSync(path,options);
        }else{
            origBitmap=imageLoader.loadImageSync("file://"+path,options);
        }

        setCropLayout(origBitmap);

        // For a content URI this File names no real file, so exists() is false. Only a plain file
        // path is deleted, and only after the bitmap is already in memory.
        File file=new File(path);
        if(file.exists()) {
            if (file.delete()) {
                Log.i("delete_file_camera","deleted");
            } else {
                Log.i("delete_file_camera","not deleted");
            }
        }
    }


    private void setCropLayout(final Bitmap bitmap) {
        // With a null bitmap nothing is posted, and the cropper keeps the visibility set in its
        // layout.
        if(bitmap!=null) {
            // Posting defers sizing until main_layout has been laid out, because its width and
            // height read zero before the first layout pass.
            main_layout.post(new Runnable() {
                @Override
                public void run() {

                    int height = 0, width = 0;
                    // The 1.0F factor forces float division, so 1080/1920 gives 0.5625 rather than
                    // 0.
                    float layoutRatio = 1.0F * main_layout.getWidth() / main_layout.getHeight();

                    float bitmapRatio = 1.0F * bitmap.getWidth() / bitmap.getHeight();

                    // Fit the bitmap inside the main layout while keeping its aspect ratio
                    if (layoutRatio > bitmapRatio) {
                        // The layout is relatively wider than the image, so height limits the fit.
                        // Example: a 1080x1600 layout (ratio 0.675) with a 1000x2000 bitmap (ratio
                        // 0.5) gives height 1600 and width 1000*1600/2000 = 800.
                        height = main_layout.getHeight();

                        if(height==0||bitmap.getHeight()==0||bitmap.getWidth()==0){
                            finish();
                        }
                        // Multiplying before dividing keeps integer precision in the scaled side.
                        width = bitmap.getWidth() * height / bitmap.getHeight();
                    } else {
                        // Here width limits the fit. Example: a 1080x1920 layout (ratio 0.5625)
                        // with a 2000x1000 bitmap (ratio 2.0) gives width 1080 and height
                        // 1000*1080/2000 = 540.
                        width = main_layout.getWidth();
                        if(width==0||bitmap.getHeight()==0||bitmap.getWidth()==0){
                            finish();
                        }
                        height = bitmap.getHeight() * width / bitmap.getWidth();
                    }


                    Bitmap scaledBitmap = null;
                    if (width > 0 && height > 0)
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    else
                        finish();


                    // rl_cropresize gets exactly the fitted size and is centred, so the crop area
                    // matches the image bounds.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl_cropresize.setLayoutParams(params);

                    iv_cropimage.setImageBitmap(scaledBitmap);
                    // The cropper container is shown and raised above its siblings only after the
                    // bitmap has been set.
                    rl_cropper_layout.setVisibility(View.VISIBLE);
                    rl_cropper_layout.bringToFront();
                }

            });
        }

    }


    public void initCrop() {
        imageLoader=ImageLoader.getInstance();
        iv_cropimage=(CropImageView)findViewById(R.id.iv_cropview);
        main_layout=(RelativeLayout)findViewById(R.id.main_layout);
        rl_cropper_layout=(RelativeLayout)findViewById(R.id.rl_cropper_layout);
        btnClose=(ImageView)findViewById(R.id.closeBtn);
        btnSave=(Button)findViewById(R.id.saveBtn);
        ration_free=(RelativeLayout)findViewById(R.id.rl_ratio_free);
        ration_1_1=(RelativeLayout)findViewById(R.id.rl_ration_1_1);
        ration_3_2=(RelativeLayout)findViewById(R.id.rl_ration_3_2);
        ration_16_9=(RelativeLayout)findViewById(R.id.rl_ration_16_9);
        ration_9_16=(RelativeLayout)findViewById(R.id.rl_ration_9_16);
        rl_cropresize=(RelativeLayout)findViewById(R.id.rl_cropresize);
    }


    /**
     * Inserts the bitmap into the shared MediaStore images collection with the title "Title", then
     * parses the returned string into a Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
