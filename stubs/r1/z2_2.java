// Stand-in for the mobile ads SDK's error parcel, turned into a load error by i().
package r1;

public class z2_2 {
    public final int code;
    public final String message;

    public z2_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public j1.k_2 i() {
        return new j1.k_2(code, message);
    }
}
