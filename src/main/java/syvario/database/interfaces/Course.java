package syvario.database.interfaces;

/**
 * A course as the DatabaseController hands it out.
 */
public interface Course {
    /**
     * @return der Name des Kurses.
     */
    String getName();
}
