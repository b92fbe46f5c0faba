/*
 * Marker interface with no methods; LogDispatcher only stores an instance.
 */
package tortero.cache;

public interface ReportListener {

}
