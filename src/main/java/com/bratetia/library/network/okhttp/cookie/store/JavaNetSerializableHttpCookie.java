/*
 * Wraps a java.net.HttpCookie so it can pass through Java serialization. writeObject writes the
 * cookie's fields one by one, and readObject rebuilds a new HttpCookie from them in exactly the
 * same order. The cookie given to the constructor is transient, so default serialization skips it.
 * getCookie returns the rebuilt cookie when one exists, and otherwise the original.
 */
package com.bratetia.library.network.okhttp.cookie.store;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

@Keep
public class JavaNetSerializableHttpCookie implements Serializable {

    /**
     * Stored streams only load while this value matches; changing it makes ObjectInputStream
     * reject older data.
     */
    private static final long serialVersionUID = -6370968478600008500L;

    /**
     * Set only by the constructor. Deserialization runs no constructor of this class, so on a
     * read-back instance this stays null.
     */
    private final transient HttpCookie mCookie;
    /**
     * Filled only by readObject; stays null on instances built through the constructor.
     */
    private transient HttpCookie mClientCookie;

    public JavaNetSerializableHttpCookie(HttpCookie cookie) {
        this.mCookie = cookie;
    }

    /**
     * The read sequence must mirror writeObject field for field: name, value, comment, commentURL,
     * domain, maxAge, path, portlist, secure, discard, version. A mismatch misreads every later
     * field.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        // Name and value come first because HttpCookie accepts them only through its constructor;
        // the other fields are applied with setters afterwards.
        mClientCookie = new HttpCookie(name, value);
        mClientCookie.setComment((String) objectInputStream.readObject());
        mClientCookie.setCommentURL((String) objectInputStream.readObject());
        mClientCookie.setDomain((String) objectInputStream.readObject());
        mClientCookie.setMaxAge(objectInputStream.readLong());
        mClientCookie.setPath((String) objectInputStream.readObject());
        mClientCookie.setPortlist((String) objectInputStream.readObject());
        mClientCookie.setSecure(objectInputStream.readBoolean());
        mClientCookie.setDiscard(objectInputStream.readBoolean());
        mClientCookie.setVersion(objectInputStream.readInt());
    }

    /**
     * Serializes the cookie passed to the constructor, mixing object writes for strings with
     * primitive writes for maxAge, flags and version.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeObject(mCookie.getName());
        objectOutputStream.writeObject(mCookie.getValue());
        objectOutputStream.writeObject(mCookie.getComment());
        objectOutputStream.writeObject(mCookie.getCommentURL());
        objectOutputStream.writeObject(mCookie.getDomain());
        objectOutputStream.writeLong(mCookie.getMaxAge());
        objectOutputStream.writeObject(mCookie.getPath());
        objectOutputStream.writeObject(mCookie.getPortlist());
        objectOutputStream.writeBoolean(mCookie.getSecure());
        objectOutputStream.writeBoolean(mCookie.getDiscard());
        objectOutputStream.writeInt(mCookie.getVersion());
    }

    /**
     * Prefers the deserialized copy, so the same call works on freshly wrapped and read-back
     * instances.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = mCookie;
        if (mClientCookie != null) {
            bestCookie = mClientCookie;
        }
        return bestCookie;
    }
}
