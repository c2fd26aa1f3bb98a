// Stand-in for the mobile ads SDK's ad request, built by its builder a_2.
package j1;

public class f_2 {

    public static class a_2 {
        /** Builds the request. */
        public f_2 c() {
            return new f_2();
        }
    }
}
