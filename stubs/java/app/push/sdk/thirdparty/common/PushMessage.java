/* Stand-in for the JPush SDK vendor-channel plugin API (renamed app.push.sdk). Called members only. */
package app.push.sdk.thirdparty.common;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    private byte platform;
    private String token;

    public PushMessage() {
    }

    public PushMessage setPlatform(byte platform) {
        this.platform = platform;
        return this;
    }

    public PushMessage setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(platform);
        dest.writeString(token);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage().setPlatform(in.readByte()).setToken(in.readString());
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PushMessage{platform=" + platform + ", token=" + token + "}";
    }
}
