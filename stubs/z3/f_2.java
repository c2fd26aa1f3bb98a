// Stand-in for the user-consent SDK's entry point: consent information that never needs a form,
// and no form to load.
package z3;

import android.content.Context;

public class f_2 {

    public interface b_2 {
        /** A form was loaded. */
        void b(z3.b_2 form);
    }

    public interface a_2 {
        /** Loading the form failed. */
        void a(e_2 error);
    }

    /** The consent information of this app. */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Loads the consent form: the stand-in has none, so the failure listener is told. */
    public static void b(Context context, b_2 success, a_2 failure) {
        failure.a(new e_2(1, "No consent form available"));
    }
}
