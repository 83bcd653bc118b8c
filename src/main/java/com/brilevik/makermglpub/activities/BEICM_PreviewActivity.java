/*
 * Decodes the design's picture at full size with BitmapFactory in onCreate, shows it, and closes
 * when the action bar's up arrow is tapped.
 */
package com.brilevik.makermglpub.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.brilevik.makermglpub.R;

import java.io.File;

/**
 * Shows the picture of one saved design: the extra "Path" names the design's folder, whose
 * picture is Full_Images/image1.jpg.
 */
public class BEICM_PreviewActivity extends AppCompatActivity {

    private ImageView previewimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setTitle(R.string.preview_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        previewimage = findViewById(R.id.previewimage);
        String path = getIntent().getStringExtra("Path");
        // Without the extra the image stays empty; if decodeFile cannot read the file it returns
        // null and the view is left blank.
        if (path != null) {
            previewimage.setImageBitmap(BitmapFactory.decodeFile(path + File.separator + "Full_Images" + File.separator + "image1.jpg"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes, returning to whichever screen started the preview.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
