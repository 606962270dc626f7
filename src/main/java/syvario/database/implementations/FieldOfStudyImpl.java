/*
 * Its rows carry just the long key, accessed on the field where @Id sits.
 */
package syvario.database.implementations;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Hibernate entity for a field of study, registered by the DatabaseController; it holds only its id.
 */
@Entity
public class FieldOfStudyImpl {
    @Id
    private long id;
}
