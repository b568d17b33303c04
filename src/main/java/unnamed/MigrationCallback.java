/*
 * Receives either a result or the exception that ended the operation.
 */
package unnamed;

public interface MigrationCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
