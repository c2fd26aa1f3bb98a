// Stand-in for the mobile ads SDK's full-screen ad type and its load callback a_3.
package l1;

public abstract class a_2 {

    public abstract static class a_3 {
        /** The ad was loaded. */
        public abstract void b(a_2 ad);

        /** Loading failed. */
        public abstract void a(j1.k_2 error);
    }
}
