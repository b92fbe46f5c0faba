/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): WebTitleProvider, members the second copy calls. */
package lib.core.app.web.ui;

/**
 * A screen that can tell the title of the web page it shows.
 */
public interface WebTitleProvider {

    String getWebTitle();
}
