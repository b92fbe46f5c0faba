/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): EncodeUtils, joined to the tree's HashUtils (the id of an injected script is the hash of its address, as ScriptInjectInterceptor makes it). */
package lib.core.base.codec;

import common.util.HashUtils;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String encode(String text) {
        return HashUtils.hash(text);
    }
}
