/*
 * Robolectric tests of the settings screen's rows. start() creates MyPreferenceActivity and drains
 * the main looper. tap() finds a row in the preference list by its key, clicks it and returns the
 * intent that the click started. The checks cover the two calculator screens, the share chooser
 * and the market link that falls back to a web page.
 */
package com.garsano.age.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static MyPreferenceActivity start() {
        MyPreferenceActivity a = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        // Runs the main-looper work left after setup so the preference rows are in the list before
        // a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    // Taps the settings row with this key and returns the activity it started.
    private static Intent tap(MyPreferenceActivity a, String key) {
        // The framework PreferenceFragment shows its rows in the ListView with android.R.id.list,
        // and each adapter item is a Preference.
        ListView list = a.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // No row view is passed; position and id are both the adapter index.
                list.performItemClick(null, i, i);
                // This gives null when the click started nothing.
                return shadowOf(a).getNextStartedActivity();
            }
        }
        // fail() throws AssertionError, so the return below never runs; the compiler needs it.
        fail("no " + key + " row");
        return null;
    }

    @Test // The settings rows open the date and week calculators and share the app
    public void rowsOpenCalculatorsAndShare() {
        MyPreferenceActivity a = start();
        assertEquals(DateCalculatorActivity.class.getName(), tap(a, "caldate").getComponent().getClassName());
        assertEquals(WeekYearCalculatorActivity.class.getName(), tap(a, "calweek").getComponent().getClassName());
        Intent chooser = tap(a, "shareapp");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which is checked for its type and shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.age.calculator",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test // My apps: the market link first, the web page when no market app handles it
    public void myAppsFallsBackToWeb() {
        MyPreferenceActivity a = start();
        Intent market = tap(a, "myapps");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://search?q=pub:ExamplePublisher"), market.getData());

        // From here startActivity throws when no activity resolves the intent; no market app is
        // registered, so the market link cannot start.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExamplePublisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only this exact web intent resolves, to a browser activity made up for the test.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
        // The second tap expects the click to start the web page instead of the market link.
        assertEquals(web.getData(), tap(a, "myapps").getData());
    }
}
