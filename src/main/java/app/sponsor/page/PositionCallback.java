/*
 * Callback that reports the newly selected page position.
 */
package app.sponsor.page;

public interface PositionCallback {
    public void onPageChanged( int position);
}
