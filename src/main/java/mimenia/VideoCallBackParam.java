/*
 * Carries a video frame's width, height and rate as public mutable ints; the constructor takes
 * them in width, height, rate order.
 */
package mimenia;

public class VideoCallBackParam {

    public int framewidth;
    public int frameheight;
    public int framerate;

    public VideoCallBackParam(int framewidth, int frameheight, int framerate) {
        super();
        this.framewidth = framewidth;
        this.frameheight = frameheight;
        this.framerate = framerate;
    }

    public void setFrameRate(int framerate) {
        this.framerate = framerate;
    }

    public void setFrameheight(int frameheight) {
        this.frameheight = frameheight;
    }

    public void setFramewidth(int framewidth) {
        this.framewidth = framewidth;
    }


}
