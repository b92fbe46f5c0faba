package telravia.object;

/**
 * TLS settings of an HTTP request.
 */
public class HttpTlsParam extends BaseObject {
}
