/*
 * Implementations identify themselves only by the string that name returns.
 */
package platform.core.app.hub.service;

/**
 * A service of the hub, known by its name.
 */
public interface HubService {
    String name();
}
