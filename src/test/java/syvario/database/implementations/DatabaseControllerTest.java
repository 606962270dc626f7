/*
 * Drives the DatabaseController end to end against an H2 in-memory database: Hibernate creates the
 * tables at init, helper methods add rows over plain JDBC, and each ordered case checks what the
 * getters return. All cases share the controller's static state and the growing database contents,
 * so each one depends on the rows and the initialized state left by those before it, and no id is
 * inserted twice.
 */
package syvario.database.implementations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.HibernateException;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import syvario.database.exceptions.AlreadyInitializedException;
import syvario.database.exceptions.MissingPropertyException;
import syvario.database.exceptions.NotInitializedException;
import syvario.database.interfaces.Course;
import syvario.database.interfaces.Student;

/**
 * Runs the DatabaseController as a caller does, on H2 in memory. The controller is static and
 * surefire gives this class its own JVM, so the cases run in order: uninitialized first, then
 * one successful init, reads before cacheData and finally reads from the cache.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseControllerTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the tables and rows survive between the short-lived insert connections.
     */
    private static final String URL = "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1";
    /**
     * The five keys init insists on, in the order it checks them: with the last three missing,
     * init names dialect, the first missing one in this order.
     */
    private static final String[] KEYS = {"hibernate.connection.username",
            "hibernate.connection.password", "hibernate.dialect",
            "hibernate.connection.url", "hibernate.connection.driver_class"};

    private static Properties properties() {
        Properties properties = new Properties();
        properties.setProperty("hibernate.connection.username", "sa");
        properties.setProperty("hibernate.connection.password", "");
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        properties.setProperty("hibernate.connection.url", URL);
        properties.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
        // Not among the required keys; makes Hibernate create the StudentImpl and CourseImpl
        // tables during init, so inserts only work after a successful init.
        properties.setProperty("hibernate.hbm2ddl.auto", "create");
        return properties;
    }

    /**
     * Each call opens its own JDBC connection, which commits on its own by default, so the row is
     * visible to Hibernate at once.
     */
    private static void insert(String sql, Object... values) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are numbered from 1, hence i + 1.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private static void insertStudent(long id, String firstName, String lastName)
            throws SQLException {
        insert("INSERT INTO StudentImpl (id, firstName, lastName) VALUES (?, ?, ?)",
                id, firstName, lastName);
    }

    private static void insertCourse(long id, String name) throws SQLException {
        insert("INSERT INTO CourseImpl (id, name) VALUES (?, ?)", id, name);
    }

    private static String name(Student student) {
        return student.getFirstName() + " " + student.getLastName();
    }

    /**
     * Collecting into a set ignores order, so the checks below do not depend on the query's row
     * order.
     */
    private static Set<String> names(Collection<Student> students) {
        return students.stream().map(DatabaseControllerTest::name).collect(Collectors.toSet());
    }

    private static Set<String> courseNames() throws Exception {
        return DatabaseController.getCourses().stream().map(Course::getName)
                .collect(Collectors.toSet());
    }

    /**
     * Must run before any init, as a later successful init cannot be undone.
     */
    @Test
    @Order(1)
    void everyMethodBeforeInitThrowsNotInitialized() {
        assertThrows(NotInitializedException.class, DatabaseController::cacheData);
        assertThrows(NotInitializedException.class, DatabaseController::getCurrentUser);
        assertThrows(NotInitializedException.class, DatabaseController::getStudents);
        assertThrows(NotInitializedException.class, DatabaseController::getCourses);
    }

    @Test
    @Order(2)
    void initChecksItsProperties() {
        // A null argument is rejected with IllegalArgumentException, not MissingPropertyException.
        assertThrows(IllegalArgumentException.class, () -> DatabaseController.init(null));
        // Each key is removed on its own, and the message must quote exactly that key, e.g.
        // "Missing property 'hibernate.dialect'!".
        for (String key : KEYS) {
            Properties properties = properties();
            properties.remove(key);
            MissingPropertyException e = assertThrows(MissingPropertyException.class,
                    () -> DatabaseController.init(properties));
            assertEquals("Missing property '" + key + "'!", e.getMessage());
        }
        // Removes dialect, url and driver_class together; only dialect, the first of them in KEYS,
        // is reported.
        Properties lastThree = properties();
        for (int i = 2; i < KEYS.length; i++) {
            lastThree.remove(KEYS[i]);
        }
        MissingPropertyException e = assertThrows(MissingPropertyException.class,
                () -> DatabaseController.init(lastThree));
        assertEquals("Missing property '" + KEYS[2] + "'!", e.getMessage());
    }

    /**
     * An unknown driver class makes the build throw HibernateException, and the controller must
     * stay uninitialized, or the init at order 4 would fail with AlreadyInitializedException.
     */
    @Test
    @Order(3)
    void failedBuildLeavesControllerUninitialized() {
        Properties properties = properties();
        properties.setProperty("hibernate.connection.driver_class", "no.such.Driver");
        assertThrows(HibernateException.class, () -> DatabaseController.init(properties));
        assertThrows(NotInitializedException.class, DatabaseController::getStudents);
    }

    @Test
    @Order(4)
    void initWithAllKeysMakesDatabaseReadableOnce() throws Exception {
        DatabaseController.init(properties());
        // Inserted only after init, because the table exists only once Hibernate has created it.
        insertCourse(1, "Datenbanken");
        assertEquals(Set.of("Datenbanken"), courseNames());
        // Even valid properties are refused on a second init.
        assertThrows(AlreadyInitializedException.class,
                () -> DatabaseController.init(properties()));
    }

    @Test
    @Order(5)
    void getStudentsGivesEveryStudentAndRereadsBeforeCacheData() throws Exception {
        insertStudent(1, "Max", "Mustermann");
        insertStudent(2, "Jan", "Jansen");
        assertEquals(Set.of("Max Mustermann", "Jan Jansen"),
                names(DatabaseController.getStudents()));
        // Lea, added after the first read, appears in the second, so before cacheData each call
        // queries the database again.
        insertStudent(3, "Lea", "Lehmann");
        assertEquals(Set.of("Max Mustermann", "Jan Jansen", "Lea Lehmann"),
                names(DatabaseController.getStudents()));
    }

    @Test
    @Order(6)
    void getCurrentUserPicksErikaMusterfrauElseAnyStudent() throws Exception {
        // No Erika Musterfrau exists yet, so any stored student counts as a valid current user.
        assertTrue(names(DatabaseController.getStudents())
                .contains(name(DatabaseController.getCurrentUser())));
        // Erika Mustermann shares only the first name, so she must not be chosen; the check needs
        // both names to match.
        insertStudent(4, "Erika", "Mustermann");
        insertStudent(5, "Erika", "Musterfrau");
        assertEquals("Erika Musterfrau", name(DatabaseController.getCurrentUser()));
    }

    @Test
    @Order(7)
    void getCoursesGivesEveryCourse() throws Exception {
        insertCourse(2, "Software Engineering");
        assertEquals(Set.of("Datenbanken", "Software Engineering"), courseNames());
    }

    @Test
    @Order(8)
    void cacheDataServesTheGettersFromTheCache() throws Exception {
        // From here the getters ignore new rows: 5 students (ids 1 to 5) and 2 courses, not the 6
        // and 3 in the database.
        DatabaseController.cacheData();
        insertStudent(6, "Tom", "Later");
        insertCourse(3, "Later");
        assertEquals(5, DatabaseController.getStudents().size());
        assertEquals(Set.of("Datenbanken", "Software Engineering"), courseNames());
        // The current user also comes from the cached data, and Tom Later does not change it.
        assertEquals("Erika Musterfrau", name(DatabaseController.getCurrentUser()));
    }
}
