/* Stand-in for the JPush SDK (renamed pushsdk.core.client): the notification message (same as i.a.a.c.b.f_2). */
package pushsdk.core.client.data.message;

import i.a.a.c.b.f_2;

public class FeedbackConfigStore extends f_2 {
}
