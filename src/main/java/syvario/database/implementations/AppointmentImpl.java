/*
 * With @Id on the field, Hibernate reads and writes id directly, needing no accessors.
 */
package syvario.database.implementations;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Hibernate entity for an appointment, registered by the DatabaseController; it holds only its id.
 */
@Entity
public class AppointmentImpl {
    @Id
    private long id;
}
