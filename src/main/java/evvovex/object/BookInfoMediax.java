package evvovex.object;

import telravia.object.BaseObject;

/**
 * A conference to book on a MediaX server.
 */
public class BookInfoMediax extends BaseObject {
}
