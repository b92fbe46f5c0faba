/*
 * Checks that the persisted store keeps each cookie's own expiry. A cookie with a one-second max
 * age is added, the test waits past that second, and a second cookie is added. A new store on the
 * same application then reads back what was saved.
 */
package shared.common.core.network.http.cookie.store;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentCookieStoreTest {

    @Test
    public void aCookieKeepsItsExpiryWhenAnotherIsAddedLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI uri = URI.create("http://portal.example/");
        PersistentCookieStore store = new PersistentCookieStore(app);
        HttpCookie session = new HttpCookie("session", "s1");
        session.setMaxAge(1);
        store.add(uri, session);
        // 1100 ms is past the 1000 ms max age, so session has expired by the time the next store
        // reads.
        Thread.sleep(1100);
        // Adding this cookie must not refresh the earlier cookie's expiry.
        store.add(uri, new HttpCookie("lang", "zh"));
        // After a restart the session's second is over; the later cookie stays.
        List<HttpCookie> kept = new PersistentCookieStore(app).get(uri);
        assertEquals(1, kept.size());
        // lang has no max age set, so it keeps HttpCookie's default of -1, which hasExpired never
        // treats as expired.
        assertEquals("lang", kept.get(0).getName());
    }
}
