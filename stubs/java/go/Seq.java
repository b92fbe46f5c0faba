// Stand-in for gomobile's go.Seq runtime (the Java side of gomobile bind): loads the gojni library
// when present and keeps the Java proxies of native objects reachable by their reference number.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
	private static final Map<Integer, GoObject> refs = new HashMap<>();
	private static final Map<Integer, Integer> counts = new HashMap<>();

	static {
		try {
			// A missing gojni library is swallowed here, unlike gomobile's Seq, whose static
			// initializer lets the load error escape.
			System.loadLibrary("gojni");
		} catch (Throwable e) {
			// no native library on this path: the proxies still load
		}
	}

	public static void touch() {
	}

	public static synchronized void incGoRef(int refnum, GoObject obj) {
		counts.merge(refnum, 1, java.lang.Integer::sum);
		refs.put(refnum, obj);
	}

	public static synchronized void trackGoRef(int refnum, GoObject obj) {
		refs.put(refnum, obj);
	}

	public interface GoObject {
		int incRefnum();
	}

	public interface Proxy extends GoObject {
	}
}
