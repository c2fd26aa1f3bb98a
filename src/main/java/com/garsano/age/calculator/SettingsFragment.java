/*
 * Preference screen that loads R.xml.fragment_preference and links five preferences by key to
 * actions: the rate dialog, sharing the store link, the publisher's store listing, and two
 * calculator activities. Each handler starts its action and then returns false, so the preference
 * library's own click handling still runs afterward.
 */
package com.garsano.age.calculator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat {
    private boolean onCalWeekClicked(Preference preference) {
        openWeekYearCalculator();
        // Returning false reports the click as not handled, so any intent set on the preference in
        // XML would still be launched.
        return false;
    }

    private boolean onCalDateClicked(Preference preference) {
        openDateCalculator();
        return false;
    }

    private void openMyAppsPage() {
        try {
            // The market: scheme opens in an installed store app; without one, startActivity
            // throws and the catch opens the web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
        } catch (ActivityNotFoundException activityNotFoundException) {
            // No market app installed, fall back to the web store page
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExamplePublisher")));
        }
    }

    private void openDateCalculator() {
        try {
            // getActivity() is the hosting activity, which is non-null while the fragment is
            // attached and a preference is being clicked.
            startActivity(new Intent(getActivity(), DateCalculatorActivity.class));
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }

    private void openWeekYearCalculator() {
        try {
            startActivity(new Intent(getActivity(), WeekYearCalculatorActivity.class));
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Age Calculator");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.age.calculator");
        // The chooser lets the user pick any app that accepts plain text, and it is shown each
        // time.
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    private boolean onRateClicked(Preference preference) {
        // Each click makes a new helper bound to the hosting activity, and so a new dialog.
        new RateDialogHelper(getActivity()).showRateDialog();
        return false;
    }

    private boolean onShareClicked(Preference preference) {
        shareApp();
        return false;
    }

    private boolean onMyAppsClicked(Preference preference) {
        openMyAppsPage();
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.fragment_preference, rootKey);
        // Every key here must exist in the XML, because findPreference returns null for a missing
        // key and the result is used directly.
        findPreference("rate").setOnPreferenceClickListener(this::onRateClicked);
        findPreference("shareapp").setOnPreferenceClickListener(this::onShareClicked);
        findPreference("myapps").setOnPreferenceClickListener(this::onMyAppsClicked);
        findPreference("calweek").setOnPreferenceClickListener(this::onCalWeekClicked);
        findPreference("caldate").setOnPreferenceClickListener(this::onCalDateClicked);
    }
}
