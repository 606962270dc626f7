package syvario.database.interfaces;

/**
 * A student as the DatabaseController hands it out; the current user is one of them.
 */
public interface Student {
    /**
     * @return der Vorname des Studenten.
     */
    String getFirstName();

    /**
     * @return der Nachname des Studenten.
     */
    String getLastName();
}
