/*
 * Delivers data as two pairs, or a message with a code and extra text.
 */
package app.net.callback;

import android.util.Pair;

public interface PairCallback {
	void onPairs(Pair<byte[], String> pair1, Pair<String, String> pair2);
	void onResult(String msg, int code, String extra);
}
