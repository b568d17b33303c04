/*
 * Receives a log message as a format string and its arguments.
 */
package unnamed;

public interface LogWriter {
    void log(String format, Object[] args);
}
