/*
 * Serves as the app's main screen: a four-page ViewPager of NavigationFragment group lists, with a
 * row of tab buttons kept in step with the pager in both directions. During onCreate it may also
 * forward deep-link extras to VideosListActivity, show the search tutorial once, or hand off to
 * AppUpdateActivity. Taps on groups come back through onClick (OnGroupSelectedListener) and open
 * the matching video list. The floating button opens the video list without a group. A banner ad
 * is requested only when ConnectivityChecker.check() returns false, and it is shown once it loads.
 */
package com.dratatra.atfalvideos.view.activites;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.ActivityLifecycleTracker;
import com.dratatra.atfalvideos.helpers.AppPreferences;
import com.dratatra.atfalvideos.helpers.EventTracker;
import com.dratatra.atfalvideos.helpers.ViewStyler;
import com.dratatra.atfalvideos.util.ConnectivityChecker;
import com.dratatra.atfalvideos.view.fragments.NavigationFragment;
import com.dratatra.atfalvideos.view.fragments.OnGroupSelectedListener;

public class NavigationActivity extends AppCompatActivity
        implements OnGroupSelectedListener {

    /**
     * The number of tabs, pager pages and adapter items. tabButtons, indexOfTab, selectTab and
     * getItem all assume indices 0 to 3 in the order lists, series, channels, classifications.
     */
    private final int pageCount = 4;
    private View[] tabButtons;

    private AppPreferences prefs;
    private ViewPager pager;
    private AdView adView;

    /**
     * Pause reporting to ActivityLifecycleTracker is skipped while this is true. onResume always
     * resets it to false.
     */
    private boolean leavingApp;
    private ViewStyler viewStyler;
    private LinearLayout tabLayout;

    private final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        viewStyler = ViewStyler.getInstance();
        prefs = AppPreferences.getInstance();

        Bundle extras = getIntent().getExtras();
        // Both keys must be present. The group is then opened straight away on top of this screen,
        // which still builds itself underneath.
        if (extras != null && extras.containsKey("grouptype") &&
                extras.containsKey("groupitem")) {
            Intent videosIntent = new Intent(this, VideosListActivity.class);
            videosIntent.putExtra("grouptype", extras.getString("grouptype"));
            videosIntent.putExtra("groupitem", extras.getString("groupitem"));
            startActivity(videosIntent);
            overridePendingTransition(R.animator.slide_in_up, R.animator.scale_down);
        }

        // The default of true means a fresh install sees the tutorial. The flag is cleared before
        // starting it so it shows only once.
        if (prefs.getBoolean("is_first_time", true)) {
            prefs.putBoolean("is_first_time", false);
            Intent intent = new Intent(this, TutorialActivity.class);
            Bundle tutorialBundle = new Bundle();
            tutorialBundle.putString("tutorial_type", "search");
            intent.putExtras(tutorialBundle);
            startActivity(intent);
        }


        // finish() does not stop onCreate, so the rest of the setup below still runs before this
        // activity is destroyed.
        if (prefs.getBoolean("is_update_required", false)) {
            startActivity(new Intent(this, AppUpdateActivity.class));
            finish();
        }


        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("floating_search", "button");
                Intent intent = new Intent(NavigationActivity.this, VideosListActivity.class);
                NavigationActivity.this.startActivity(intent);
                NavigationActivity.this.overridePendingTransition(R.animator.slide_in_up, R.animator.scale_down);
            }
        });

        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        viewStyler.applyStyle(tabLayout, ViewStyler.StyleType.AHB);

        tabButtons = new View[pageCount];
        tabButtons[0] = findViewById(R.id.btn_lists);
        tabButtons[1] = findViewById(R.id.btn_series);
        tabButtons[2] = findViewById(R.id.btn_channels);
        tabButtons[3] = findViewById(R.id.btn_classifications);

        // One listener for all four tabs. It maps the clicked view to its page index, highlights
        // the tab and moves the pager. The pager's onPageSelected then calls selectTab again for
        // the same position.
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = indexOfTab(view.getId());
                selectTab(position);
                pager.setCurrentItem(position);
                switch (view.getId()) {
                    case R.id.btn_series:
                        EventTracker.logEvent("series_fragment", "button");
                        break;
                    case R.id.btn_channels:
                        EventTracker.logEvent("channels_fragment", "button");
                        break;
                    case R.id.btn_classifications:
                        EventTracker.logEvent("classification_fragment", "button");
                        break;
                    case R.id.btn_lists:
                        EventTracker.logEvent("lists_fragment", "button");
                        break;
                }
            }
        };
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(tabClickListener);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new NavigationPagerAdapter(getFragmentManager()));
        // A limit of 4 is more than the 3 neighbours any page can have, so all four fragments stay
        // alive once created.
        pager.setOffscreenPageLimit(pageCount);
        // Keeps the tab highlight in step when the user swipes between pages instead of tapping a
        // tab.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Opens on the classifications page, index 3.
        pager.setCurrentItem(indexOfTab(R.id.btn_classifications));

        if (!ConnectivityChecker.check()) {
            loadAdBanner();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!leavingApp) ActivityLifecycleTracker.onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        leavingApp = false;

        ActivityLifecycleTracker.onActivityResumed(this, 1, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Callback from the fragments. The "lists" group opens VideosCursorActivity with only the
     * item. Every other group type opens VideosListActivity with both type and item.
     */
    @Override
    public void onClick(String groupType, String groupItem) {
        Log.d(getClass().getSimpleName(), groupType + " == " + groupItem);
        Intent intent;
        if ("lists".equals(groupType))
            intent = new Intent(this, VideosCursorActivity.class);
        else {
            intent = new Intent(this, VideosListActivity.class);
            intent.putExtra("grouptype", groupType);
        }
        intent.putExtra("groupitem", groupItem);
        startActivity(intent);
        overridePendingTransition(R.animator.slide_in_up, R.animator.scale_down);
    }

    /**
     * Inverse of the tabButtons order. Any unknown id falls back to 0, the lists tab.
     */
    private int indexOfTab(int id) {
        int index;
        switch (id) {
            case R.id.btn_series:
                index = 1;
                break;
            case R.id.btn_channels:
                index = 2;
                break;
            case R.id.btn_classifications:
                index = 3;
                break;
            default:
                index = 0;
        }
        return index;
    }

    /**
     * Clears every tab first so exactly one stays selected, then plays a different 500 ms
     * animation per tab. Tab 1 rotates only its android.R.id.icon child.
     */
    private void selectTab(int position) {
        for (int j = 0; j < tabButtons.length; j++) {
            tabButtons[j].setSelected(false);
        }
        tabButtons[position].setSelected(true);
        switch (position) {
            case 0:
                ViewAnimator.animate(tabButtons[position]).bounce().duration(500L).start();
                break;
            case 1:
                ViewAnimator.animate(tabButtons[position].findViewById(android.R.id.icon)).rotation(0.0F, 360.0F).duration(500L).start();
                break;
            case 2:
                ViewAnimator.animate(tabButtons[position]).pulse().duration(500L).start();
                break;
            case 3:
                ViewAnimator.animate(tabButtons[position]).tada().duration(500L).start();
                break;
        }
    }

    /**
     * Builds one NavigationFragment per page. The group-type strings it passes are what come back
     * in onClick's groupType, so "lists" must stay in step with the check there.
     */
    public class NavigationPagerAdapter extends FragmentPagerAdapter {

        public NavigationPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            NavigationFragment fragment;
            switch (position) {
                case 0:
                    fragment = NavigationFragment.newInstance("lists");
                    break;
                case 1:
                    fragment = NavigationFragment.newInstance("series");
                    break;
                case 2:
                    fragment = NavigationFragment.newInstance("channel");
                    break;
                case 3:
                    fragment = NavigationFragment.newInstance("classification");
                    break;
                default:
                    // Not reached through the pager, which only asks for positions below
                    // getCount().
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    /**
     * The banner view is made visible only in onAdLoaded, so a failed load leaves it in whatever
     * state the layout gives it. Failures are only logged.
     */
    private void loadAdBanner() {
        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("A620073505499617311BE3EEA598EFCC")
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(tag, "Ad is loaded!");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                Log.i(tag, "Ad is closed!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(tag, "Ad failed to load! error code: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(tag, "Ad left application!");
            }

            @Override
            public void onAdOpened() {
                Log.i(tag, "Ad is opened!");
            }
        });
        adView.loadAd(adRequest);
    }
}
