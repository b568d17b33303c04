/*
 * Mutable holder for a print status, which PrintResultMessage reads and sends.
 */
package unnamed;

public final class PrintResult {
    public String status;
}
