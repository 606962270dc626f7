/*
 * Checked exception with a message, thrown when the properties passed to init lack a required
 * Hibernate key.
 */
package syvario.database.exceptions;

public class MissingPropertyException extends Exception {
    public MissingPropertyException(String pMessage) {
        super(pMessage);
    }
}
