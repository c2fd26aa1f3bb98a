// Stand-in for the mobile ads SDK's base of parcelable objects written field by field with c_2.
package l2;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
