/*
 * Checked exception with a message, thrown when DatabaseController.init is called again after a
 * successful init.
 */
package syvario.database.exceptions;

public class AlreadyInitializedException extends Exception {
    public AlreadyInitializedException(String pMessage) {
        super(pMessage);
    }

}
