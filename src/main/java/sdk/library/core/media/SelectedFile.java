/*
 * Immutable value whose four public final fields are set once by the constructor. toString prints
 * all four, and since there is no equals or hashCode, two instances compare by identity.
 */
package sdk.library.core.media;

import android.net.Uri;

/**
 * A file picked in the system picker: its uri, display name, local path and size in bytes.
 */
public final class SelectedFile {

    public final Uri uri;
    public final String name;
    public final String path;
    public final long size;

    public SelectedFile(Uri uri, String name, String path, long size) {
        this.uri = uri;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    @Override
    public String toString() {
        return "SelectedFile{uri=" + uri + ", name=" + name + ", path=" + path + ", size=" + size + "}";
    }
}
