/*
 * Checks the main tabbed screen under Robolectric. Its four tab buttons and the ViewPager must
 * select each other in both directions, and list items and the search button must start the video
 * screens with the right group extras. The tests also cover the launch conditions: first start, a
 * required update, notification extras and a missing network each change what starts. launch()
 * marks the tutorial as seen and starts from the package's launcher intent, so the screen opens as
 * it would from the home screen. page() finds a pager page by its first list item.
 */
package com.dratatra.atfalvideos.view.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatra.atfalvideos.App;
import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /**
     * The tab button ids are listed in pager order: the button at index i must select page i.
     */
    private final int[] tabs = {R.id.btn_lists, R.id.btn_series, R.id.btn_channels, R.id.btn_classifications};

    /** Starts the main screen as Android starts the launcher; the tutorial is already seen. */
    private NavigationActivity launch(Intent extras) {
        // Without this flag the screen opens the tutorial first, and the started-activity checks
        // in the other tests would see the tutorial instead.
        AppPreferences.getInstance().putBoolean("is_first_time", false);
        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        // The extras are merged into the launcher intent, so the screen receives the launcher
        // action and the test's extras together.
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
    }

    /**
     * Only the pages the pager has already created are its children. A page is matched when its
     * adapter's item 0 equals firstItem, and an AssertionError is thrown when no child matches.
     */
    private ListView page(NavigationActivity activity, String firstItem) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ListView && firstItem.equals(((ListView) child).getAdapter().getItem(0))) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no page listing " + firstItem);
    }

    @Test
    public void launcherShowsFourTabsAndOpensOnClassifications() {
        NavigationActivity activity = launch(null);
        assertEquals("Lists", ((TextView) activity.findViewById(R.id.btn_lists)).getText().toString());
        assertEquals("Channels", ((TextView) activity.findViewById(R.id.btn_channels)).getText().toString());
        assertEquals("Classifications", ((TextView) activity.findViewById(R.id.btn_classifications)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_series).isShown());
        // Page 3 is the last tab, Classifications, which is where the screen starts.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.btn_classifications).isSelected());
        // The Classifications page is the one whose first item is Songs, and it lists three items.
        assertEquals(3, page(activity, "Songs").getCount());
    }

    @Test
    public void eachTabSelectsItsPageAndLogs() {
        NavigationActivity activity = launch(null);
        ViewPager pager = activity.findViewById(R.id.pager);
        String[] events = {"lists_fragment", "series_fragment", "channels_fragment", "classification_fragment"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, activity.findViewById(tabs[j]).isSelected());
            }
            // EventTracker entries pile up in click order, so the i-th click's event must be entry
            // i. Any EventTracker entry logged during launch would shift them.
            assertEquals("button: " + events[i], ShadowLog.getLogsForTag("EventTracker").get(i).msg);
        }
        // A fifth click, on Series, comes after all four tabs have been clicked.
        activity.findViewById(R.id.btn_series).performClick();
        // After the main looper is advanced 600 ms, the android.R.id.icon view must read a
        // rotation of 360 degrees, within 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(360f, activity.findViewById(android.R.id.icon).getRotation(), 0.01f);
    }

    @Test
    public void swipeSelectsTheTab() {
        NavigationActivity activity = launch(null);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(activity.findViewById(R.id.btn_channels).isSelected());
        assertFalse(activity.findViewById(R.id.btn_classifications).isSelected());
    }

    @Test
    public void itemsOpenTheirGroups() {
        NavigationActivity activity = launch(null);
        // Position 1 on the page that starts with Favourites is Watch later. It opens
        // VideosCursorActivity with only a groupitem extra.
        page(activity, "Favourites").performItemClick(null, 1, 1);
        Intent cursor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosCursorActivity.class.getName(), cursor.getComponent().getClassName());
        assertEquals("Watch later", cursor.getStringExtra("groupitem"));
        assertFalse(cursor.hasExtra("grouptype"));

        // Position 2 on the Songs page is Numbers. It opens VideosListActivity with grouptype
        // classification.
        page(activity, "Songs").performItemClick(null, 2, 2);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("classification", list.getStringExtra("grouptype"));
        assertEquals("Numbers", list.getStringExtra("groupitem"));
        VideosListActivity videos = Robolectric.buildActivity(VideosListActivity.class, list).setup().get();
        // VideosListActivity built from that intent shows grouptype and groupitem joined by a
        // newline in its first content child.
        assertEquals("classification\nNumbers", ((TextView) ((ViewGroup) videos.findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());
    }

    @Test
    public void searchButtonOpensVideosList() {
        NavigationActivity activity = launch(null);
        activity.findViewById(R.id.fab).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), search.getComponent().getClassName());
        // The search button starts the list with no extras at all.
        assertNull(search.getExtras());
    }

    @Test
    public void firstStartOpensTheTutorialOnce() {
        // This plain intent skips launch(), so is_first_time is never set to false here.
        Intent intent = new Intent(App.getInstance(), NavigationActivity.class);
        NavigationActivity first = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        Intent tutorial = shadowOf(first).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("search", tutorial.getStringExtra("tutorial_type"));
        // The second screen, built from the same intent, starts nothing. This shows that the first
        // start stored that the tutorial was seen.
        NavigationActivity second = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void requiredUpdateOpensUpdateScreenAndFinishes() {
        AppPreferences.getInstance().putBoolean("is_update_required", true);
        NavigationActivity activity = launch(null);
        // A required update starts AppUpdateActivity and finishes the main screen.
        assertEquals(AppUpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationExtrasOpenTheGroup() {
        // The grouptype and groupitem extras are passed on unchanged to VideosListActivity.
        Intent extras = new Intent().putExtra("grouptype", "series").putExtra("groupitem", "Stories");
        Intent opened = shadowOf(launch(extras)).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("series", opened.getStringExtra("grouptype"));
        assertEquals("Stories", opened.getStringExtra("groupitem"));
    }

    @Test
    public void adBannerLoadsOnlyWithoutNetwork() {
        // On Robolectric's default network the banner is GONE.
        assertEquals(View.GONE, launch(null).findViewById(R.id.ad_view).getVisibility());
        // A null active network info means no connection. The second launch reads this and must
        // show the banner.
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, launch(null).findViewById(R.id.ad_view).getVisibility());
    }
}
