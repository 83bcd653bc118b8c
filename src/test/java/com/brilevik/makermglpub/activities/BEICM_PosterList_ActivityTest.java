package com.brilevik.makermglpub.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.brilevik.makermglpub.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BEICM_PosterList_ActivityTest {

    @Test
    public void launcherListsTheTemplateCategoriesOfTheAssets() throws Exception {
        BEICM_PosterList_Activity activity = Robolectric.buildActivity(BEICM_PosterList_Activity.class).setup().get();
        InputStream in = activity.getAssets().open("offlinejsonlist.json");
        JSONArray categories = new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONArray("PosterList");
        RecyclerView list = activity.findViewById(R.id.posterlistrecycleview);
        assertEquals(categories.length(), list.getAdapter().getItemCount());
    }
}
