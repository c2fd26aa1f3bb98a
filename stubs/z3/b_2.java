// Stand-in for the user-consent SDK's consent form.
package z3;

import android.app.Activity;

public interface b_2 {

    interface a_2 {
        /** The form was dismissed. */
        void a(e_2 error);
    }

    /** Shows the form. */
    void a(Activity activity, a_2 dismissed);
}
