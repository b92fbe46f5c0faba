package evvovex.object;

import telravia.object.BaseObject;

/**
 * A conference to book.
 */
public class BookInfo extends BaseObject {
}
