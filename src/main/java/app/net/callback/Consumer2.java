/*
 * Single-method callback that receives one value of type T.
 */
package app.net.callback;

public interface Consumer2<T> {
	void accept(T value);
}
