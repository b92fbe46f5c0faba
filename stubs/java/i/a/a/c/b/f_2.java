/* Stand-in for the JPush SDK (obfuscated as i.a.a): a notification message. Called members only. */
package i.a.a.c.b;

import android.os.Bundle;

public class f_2 {
    public String msgId;
    public String title;
    public String content;
    public Bundle extras;

    /** Extras of the notification. */
    public Bundle k() {
        return extras;
    }

    /** Message id. */
    public String o() {
        return msgId;
    }

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + title + ", content=" + content + "}";
    }
}
