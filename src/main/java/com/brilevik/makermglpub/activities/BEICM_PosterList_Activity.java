/*
 * Builds a five-page pager whose fragments are created once in onCreate and handed out by
 * position, with tab titles taken from R.array.home_tabs at the same index. The page at index 2
 * reports a size position and a click handler through ChangeSelection; the activity keeps both and
 * replays the position to the handler when the create-design button is tapped. A page switch
 * resets the toolbar title. Back first closes the home page's "more" grid through static views of
 * BEICM_HomeFragment, and only then leaves. An interstitial ad is loaded at start and kept in a
 * static field so other screens can show it.
 */
package com.brilevik.makermglpub.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_Category_Invitations_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_ChooseSize_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_Featured_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_HomeFragment;
import com.brilevik.makermglpub.fragments.BEICM_MyCreation_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_ChangeSelectionClickListener;
import com.brilevik.makermglpub.interfaces.BEICM_ChangeSelectionListener;
import com.brilevik.makermglpub.interfaces.BEICM_ChangeTitleNameListener;
import com.facebook.ads.InterstitialAd;

/**
 * The launcher: hosts the home screens as pages of a pager (templates, invitations, choose size,
 * My Creations, featured), keeps the toolbar title, and takes back from a category's "more" grid.
 */
public class BEICM_PosterList_Activity extends AppCompatActivity implements BEICM_ChangeTitleNameListener, BEICM_ChangeSelectionListener {

    /**
     * Static so that showFacebookInterstitial can reach it without an activity instance; it holds
     * the ad created by the latest onCreate.
     */
    private static InterstitialAd interstitialAd;
    private ViewPager viewPager;
    private Button createdesign;
    /**
     * Last size position and handler reported by ChangeSelection; both stay unset until the size
     * page reports them.
     */
    private int sizeposition;
    private BEICM_ChangeSelectionClickListener sizeClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_list);
        // Needs at least as many entries as pages, since getPageTitle indexes it by page position.
        final String[] titles = getResources().getStringArray(R.array.home_tabs);
        // Pages are built fresh on each onCreate; several receive this activity, which implements
        // the title and selection listener interfaces.
        final Fragment[] pages = {new BEICM_HomeFragment(this), new BEICM_Category_Invitations_Fragment(this, getString(R.string.invitations_folder)),
                new BEICM_ChooseSize_Fragment(this), new BEICM_MyCreation_Fragment(), new BEICM_Featured_Fragment(this)};
        viewPager = findViewById(R.id.homepager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position instead of making a new fragment.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit equal to the page count keeps every page alive off screen, so switching tabs
        // does not tear down and rebuild their views.
        viewPager.setOffscreenPageLimit(pages.length);
        ((TabLayout) findViewById(R.id.hometabs)).setupWithViewPager(viewPager);
        createdesign = findViewById(R.id.createdesign);
        createdesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the remembered size position back to the handler the size page supplied.
                sizeClickListener.ChangeSelectionClick(sizeposition);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the choose-size page in the pages array; the button appears there
                // only once a handler has been reported.
                createdesign.setVisibility(position == 2 && sizeClickListener != null ? View.VISIBLE : View.GONE);
                // Any heading a page set through ChangeName is dropped on every page switch.
                setTitle(R.string.app_name);
            }
        });
        // Loading starts here; showFacebookInterstitial shows the ad only once this load has
        // finished.
        interstitialAd = new InterstitialAd(this, getString(R.string.full_fb));
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial when one has loaded.
     */
    public static void showFacebookInterstitial() {
        // Does nothing before the first onCreate or while the ad is still loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void ChangeName(String name) {
        // Lets a page put its own heading in the toolbar until the next page switch.
        setTitle(name);
    }

    /**
     * Keeps the centred size and the listener that creates the design when the button is tapped.
     */
    @Override
    public void ChangeSelection(int position, BEICM_ChangeSelectionClickListener changeSelectionClickListener) {
        sizeposition = position;
        sizeClickListener = changeSelectionClickListener;
        // Follows the current page, so a report that arrives while another tab is on screen leaves
        // the button hidden.
        createdesign.setVisibility(viewPager.getCurrentItem() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // On the home page with its "more" grid showing, back hides the grid, shows the online
        // list and restores the title instead of leaving; the null check covers a grid that has
        // not been set yet.
        if (viewPager.getCurrentItem() == 0 && BEICM_HomeFragment.morecategorylistview != null
                && BEICM_HomeFragment.morecategorylistview.getVisibility() == View.VISIBLE) {
            BEICM_HomeFragment.morecategorylistview.setVisibility(View.GONE);
            BEICM_HomeFragment.onlinelist.setVisibility(View.VISIBLE);
            setTitle(R.string.app_name);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity goes.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
