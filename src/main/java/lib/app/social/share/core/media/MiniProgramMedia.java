/*
 * Carries a mini program card's fields. Only the fallback web page url goes through the ShareMedia
 * constructor; the rest stay null, 0 or false until their setters run.
 */
package lib.app.social.share.core.media;

/** A WeChat mini program card; the url is the page shown where mini programs are not supported. */
public class MiniProgramMedia extends ShareMedia {
    private String path;
    private String userName;
    private int programType;
    private boolean withShareTicket;
    private boolean disableForward;

    public MiniProgramMedia(String webpageUrl) {
        super(webpageUrl);
    }

    /**
     * Share type 8 marks a mini program for the message builders.
     */
    @Override
    public int getShareType() {
        return 8;
    }

    public String getWebpageUrl() {
        return getUrl();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getProgramType() {
        return programType;
    }

    /**
     * The setter's name differs from getProgramType, but both use the same field, which defaults
     * to 0.
     */
    public void setMiniProgramType(int programType) {
        this.programType = programType;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    public boolean isDisableForward() {
        return disableForward;
    }

    public void setDisableForward(boolean disableForward) {
        this.disableForward = disableForward;
    }
}
