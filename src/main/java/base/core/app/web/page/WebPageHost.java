/*
 * Lets a screen report the tag of the web page it is showing.
 */
package base.core.app.web.page;

/**
 * A screen that holds web pages and knows which one is shown.
 */
public interface WebPageHost {

    String getCurrentPageTag();
}
