/*
 * Receives log records, possibly buffering them, and pushes buffered ones out on flush.
 */
package tortero.cache;

public interface RecordWriter {

    void write(LogRecord record);

    void flush();

}
