/*
 * One row per student, filled by field access because @Id annotates a field and there are no
 * setters.
 */
package syvario.database.implementations;

import syvario.database.interfaces.Student;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Hibernate entity behind {@link Student}, read by the HQL query "FROM StudentImpl".
 */
@Entity
public class StudentImpl implements Student {
    @Id
    private long id;

    /**
     * Column names follow these field names, which the test's INSERT INTO StudentImpl (id,
     * firstName, lastName) depends on.
     */
    private String firstName;
    private String lastName;

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }
}
