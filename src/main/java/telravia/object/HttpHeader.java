package telravia.object;

/**
 * One header line of an HTTP request.
 */
public class HttpHeader extends BaseObject {
}
