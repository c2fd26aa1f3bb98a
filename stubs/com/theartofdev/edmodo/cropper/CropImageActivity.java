// Stand-in for the Android-Image-Cropper library's crop screen: crops the given image to a
// centred square, saves it as PNG in the cache folder and returns its file uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri source = getIntent() == null ? null : getIntent().getData();
            if (source == null) {
                throw new IllegalArgumentException("No image uri to crop");
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                if (in == null) {
                    throw new FileNotFoundException("Cannot open " + source);
                }
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            // Unlike the library's activity, which lets the user move and resize a crop window,
            // this crops at once to the centred square: a 400×300 image gives side 300, left 50,
            // top 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int left = (bitmap.getWidth() - side) / 2;
            int top = (bitmap.getHeight() - side) / 2;
            Bitmap square = Bitmap.createBitmap(bitmap, left, top, side, side);
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!square.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    throw new IOException("Cannot write " + out);
                }
            }
            Intent result = new Intent();
            result.setData(Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
