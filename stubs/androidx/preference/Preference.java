// Stand-in for AndroidX Preference's Preference: the framework Preference, whose click listener
// receives this type.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike AndroidX, whose Preference does not extend the framework class, this stub subclasses
 * android.preference.Preference and hands click handling to it.
 */
public class Preference extends android.preference.Preference {

    public interface OnPreferenceClickListener extends android.preference.Preference.OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);

        @Override
        default boolean onPreferenceClick(android.preference.Preference preference) {
            return onPreferenceClick((Preference) preference);
        }
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        super.setOnPreferenceClickListener(listener);
    }
}
