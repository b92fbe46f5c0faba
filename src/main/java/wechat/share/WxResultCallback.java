/*
 * Callback for mini-program launch results that is Parcelable so it can be put into a Bundle or
 * Intent; only its data Bundle is written.
 */
package wechat.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class WxResultCallback implements Parcelable {
    public Bundle data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.data);
    }

    public abstract void onResult(Bundle bundle);

}
