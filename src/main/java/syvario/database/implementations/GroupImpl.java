/*
 * Field-level @Id gives Hibernate field access; a group row stores nothing beyond its key.
 */
package syvario.database.implementations;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Hibernate entity for a group, registered by the DatabaseController; it holds only its id.
 */
@Entity
public class GroupImpl {
    @Id
    private long id;
}
