/*
 * Checked exception with a message, thrown when cacheData or a DatabaseController getter runs
 * before init succeeds.
 */
package syvario.database.exceptions;

public class NotInitializedException extends Exception {
    public NotInitializedException(String pMessage) {
        super(pMessage);
    }
}
