/*
 * Reports the outcome of an authentication: its result, or the exception.
 */
package unnamed;

public interface AuthCallback {
    void onAuthenticationSucceeded(Object result);

    void onAuthenticationFailed(Exception e);
}
