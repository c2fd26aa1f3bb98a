// Stand-in for the user-consent SDK's consent information: an update always succeeds, consent is
// not required and no form is available.
package z3;

import android.app.Activity;

public class c_2 {

    public interface b_2 {
        /** The update succeeded. */
        void a();
    }

    public interface a_2 {
        /** The update failed. */
        void a(e_2 error);
    }

    /** Requests a consent information update. */
    public void b(Activity activity, d_2 params, b_2 success, a_2 failure) {
        success.a();
    }

    /** Whether a consent form is available. */
    public boolean a() {
        return false;
    }

    /** The consent status: 1, not required. */
    public int c() {
        return 1;
    }
}
