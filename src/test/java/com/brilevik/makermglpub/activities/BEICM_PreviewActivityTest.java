package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.find;
import static com.brilevik.makermglpub.BEICM_TestSupport.follow;
import static com.brilevik.makermglpub.BEICM_TestSupport.openFirstTemplate;
import static com.brilevik.makermglpub.BEICM_TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.brilevik.makermglpub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The preview the editor opens after saving a design to My Creations.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_PreviewActivityTest {

    @Test
    public void savingInTheEditorPreviewsTheSavedPicture() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        shadowOf(editor).clickMenuItem(R.id.done);
        settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_Save", 1).performClick();
        settle();

        Activity preview = follow(editor);
        assertTrue(preview instanceof BEICM_PreviewActivity);
        assertEquals(2, preview.getIntent().getIntExtra("from", 0));
        File design = new File(preview.getIntent().getStringExtra("Path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PosterMaker/My Creations"), design.getParentFile());
        File picture = new File(design, "Full_Images/image1.jpg");
        assertTrue(picture.exists());
        ImageView shown = preview.findViewById(R.id.previewimage);
        assertNotNull(shown.getDrawable());
        assertEquals(BitmapFactory.decodeFile(picture.getPath()).getWidth(), shown.getDrawable().getIntrinsicWidth());
    }
}
