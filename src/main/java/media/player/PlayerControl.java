/*
 * Declares the commands a player accepts and, through the nested PlayerCallback, the events it
 * reports back, from buffering percentages to position-and-duration progress.
 */
package media.player;

public interface PlayerControl {

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    void setSpeed(int speed);

    interface PlayerCallback {

        void onStart();

        void onStop();

        void onError(int errCode, String errMsg);

        void onBuffering(int percent);

        void onSeek(long seek);

        void onProgress(long position, long duration);

        void onComplete();
    }
}
