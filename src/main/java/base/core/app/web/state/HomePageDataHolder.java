/*
 * One static slot for data passed to a home tab; each write replaces the last.
 */
package base.core.app.web.state;

/**
 * Data handed to the home tab that is switched to (key_home_page_data of the intent), read by its
 * page.
 */
public final class HomePageDataHolder {

    public static String pageData;

    private HomePageDataHolder() {
    }
}
