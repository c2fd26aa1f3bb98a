// Stand-in for the user-consent SDK's request parameters, built by its builder a_2.
package z3;

public class d_2 {
    public final boolean underAgeOfConsent;

    d_2(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class a_2 {
        private boolean underAge;

        /** Tags the user as under the age of consent. */
        public a_2 b(boolean underAge) {
            this.underAge = underAge;
            return this;
        }

        /** Builds the parameters. */
        public d_2 a() {
            return new d_2(underAge);
        }
    }
}
