package com.brilevik.makermglpub.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_CropResolutionAdapter;
import com.brilevik.makermglpub.utilclasses.BEICM_CropView;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen. Takes the picture at the Uri "sourcepath", lets the user frame part of it and
 * writes that part as JPEG to the path "resultpath", returned as the String extra "output" with
 * RESULT_OK. With "width" and "height" (a background) the frame keeps that ratio and the ratio
 * list is hidden.
 */
public class BEICM_CropActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "BEICM_CropActivity";
    /**
     * Longest side a picture is decoded at; larger ones are read at a power-of-two fraction.
     */
    private static final int MAX_SIDE = 2048;
    /**
     * Width / height per entry of R.array.resolutionstringarray: fit image (0 = the picture's own
     * ratio), free (-1), 1:1, 3:4, 4:3, 9:16, 16:9, 7:5.
     */
    private static final float[] RATIOS = {0f, -1f, 1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f, 7f / 5f};

    private BEICM_CropView cropview;
    private Bitmap sourcebitmap;
    private String resultpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropview = findViewById(R.id.cropview);
        findViewById(R.id.cropdone).setOnClickListener(this);
        findViewById(R.id.cropcancel).setOnClickListener(this);
        RecyclerView resolutionrecyclerview = findViewById(R.id.cropresolutionrecyclerview);

        Bundle extra = getIntent().getExtras();
        Uri sourcepath = extra == null ? null : extra.getParcelable("sourcepath");
        resultpath = extra == null ? null : extra.getString("resultpath");
        sourcebitmap = sourcepath == null ? null : decode(sourcepath);
        if (sourcebitmap == null || resultpath == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropview.setImageBitmap(sourcebitmap);

        float width = extra.getFloat("width", 0f), height = extra.getFloat("height", 0f);
        if (width > 0 && height > 0) {
            cropview.setAspectRatio(width / height);
            resolutionrecyclerview.setVisibility(View.GONE);
        } else {
            cropview.setAspectRatio(ratioAt(0));
            BEICM_CropResolutionAdapter adapter = new BEICM_CropResolutionAdapter(this);
            adapter.onResolutionclicklistener(new BEICM_CropResolutionAdapter.ResolutionListener() {
                @Override
                public void onresolutionclick(int i) {
                    cropview.setAspectRatio(ratioAt(i));
                }
            });
            resolutionrecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            resolutionrecyclerview.setAdapter(adapter);
        }
    }

    /**
     * Ratio for list entry i; "fit image" is the picture's own ratio, "free" is 0.
     */
    private float ratioAt(int i) {
        if (RATIOS[i] == 0f)
            return (float) sourcebitmap.getWidth() / sourcebitmap.getHeight();
        return Math.max(0f, RATIOS[i]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropdone:
                if (save(cropview.getCroppedBitmap())) {
                    Intent result = new Intent();
                    result.putExtra("output", resultpath);
                    setResult(RESULT_OK, result);
                } else {
                    Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.cropcancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Reads the picture, halving its size until the longest side is at most MAX_SIDE; null if it
     * cannot be read.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
                sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            BEICM_Utils.log(TAG, "cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG to resultpath, creating its folder if needed.
     */
    private boolean save(Bitmap bitmap) {
        File file = new File(resultpath);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            BEICM_Utils.log(TAG, "cannot write " + resultpath + ": " + e.getMessage());
            return false;
        }
    }
}
