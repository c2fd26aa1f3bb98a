// Stand-in for AndroidX Preference's PreferenceFragmentCompat: the framework PreferenceFragment.
package androidx.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }

    public void setPreferencesFromResource(int preferencesResId, String key) {
        // The key is ignored; the library roots the screen at the preference with that key.
        addPreferencesFromResource(preferencesResId);
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return (Preference) super.findPreference(key);
    }
}
