/*
 * One row per course, whose name Hibernate fills through the field, since @Id sits on a field and
 * no setter exists.
 */
package syvario.database.implementations;

import syvario.database.interfaces.Course;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Hibernate entity behind {@link Course}, read by the HQL query "FROM CourseImpl".
 */
@Entity
public class CourseImpl implements Course {
    @Id
    private long id;

    /**
     * Stored in column name, as the test's INSERT INTO CourseImpl (id, name) relies on.
     */
    private String name;

    @Override
    public String getName() {
        return name;
    }
}
