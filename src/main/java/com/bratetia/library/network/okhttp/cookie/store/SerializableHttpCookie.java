/*
 * Makes an okhttp3.Cookie storable with Java serialization. It writes the cookie's fields in a
 * fixed order and rebuilds an equivalent Cookie through Cookie.Builder on read. The original
 * cookie field is transient and stays null on read-back instances. getCookie therefore returns the
 * rebuilt cookie when present, and otherwise the constructor's cookie.
 */
package com.bratetia.library.network.okhttp.cookie.store;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

@Keep
public class SerializableHttpCookie implements Serializable {

    /**
     * Set only by readObject; null on instances created through the constructor.
     */
    private transient Cookie clientCookie;

    private final transient Cookie cookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Must stay unchanged for previously stored cookies to deserialize.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Fields are read in the exact order writeObject wrote them: name, value, expiresAt, domain,
     * path, then the four flags secure, httpOnly, hostOnly, persistent.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // The persistent flag is read to keep the stream aligned with writeObject but is never
        // passed to the builder.
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // A host-only cookie is restored with hostOnlyDomain so it again matches only that exact
        // host, not its subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // The builder's secure() and httpOnly() take no argument and only switch a flag on, so
        // they are called only when the stored flag is true.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
