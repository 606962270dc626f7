package syvario.database.implementations;

import syvario.database.exceptions.AlreadyInitializedException;
import syvario.database.exceptions.MissingPropertyException;
import syvario.database.exceptions.NotInitializedException;
import syvario.database.interfaces.Course;
import syvario.database.interfaces.Student;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Static holder for one Hibernate SessionFactory and the cached students, courses and current
 * user; init must succeed before any other public method is called.
 */
public final class DatabaseController {
    // Konstruktor verbergen
    private DatabaseController(){}

    // Statische Attribute -----------------------------------------------------
    private static boolean initialized = false;

    private static SessionFactory sessionFactory  = null;

    /**
     * These stay null until cacheData runs, and the getters treat null as "not cached".
     */
    private static Student currentUser    = null;
    private static Collection<Student> students = null;
    private static Collection<Course> courses = null;


    // Hilfsmethoden -----------------------------------------------------------
    /**
     * Prüft, ob ein Properties-Objekt alle von der DatabaseController-Methode
     * {@link syvario.database.implementations.DatabaseController#init(Properties)}
     * benötigten Schlüssel enthält.
     *
     * @param properties Das zu prüfende Properties-Objekt.
     * @throws IllegalArgumentException
     *      wenn das Properties-Objekt null ist.
     * @throws MissingPropertyException
     *      wenn ein benötigter Schlüssel nicht gefunden wurde.
     */
    private static void validateProperties(Properties properties)
            throws IllegalArgumentException, MissingPropertyException {
        // Prüfen, ob das Properties-Objekt not-null ist.
        if(properties == null) {
            throw new IllegalArgumentException(
                    "Argument 'properties' must not be null!");
        }

        // Prüfen, ob das Properties-Objekt alle benötigten Schlüssel enthält.
        if(!properties.containsKey("hibernate.connection.username")) {
            // Keys are checked in this order, so only the first missing one is reported.
            // containsKey looks only at the table itself, not at default properties, and an empty
            // value still passes.
            throw new MissingPropertyException(
                    "Missing property 'hibernate.connection.username'!"
            );
        }

        if(!properties.containsKey("hibernate.connection.password")) {
            throw new MissingPropertyException(
                    "Missing property 'hibernate.connection.password'!"
            );
        }

        if(!properties.containsKey("hibernate.dialect")) {
            throw new MissingPropertyException(
                    "Missing property 'hibernate.dialect'!"
            );
        }

        if(!properties.containsKey("hibernate.connection.url")) {
            throw new MissingPropertyException(
                    "Missing property 'hibernate.connection.url'!"
            );
        }

        if(!properties.containsKey("hibernate.connection.driver_class")) {
            throw new MissingPropertyException(
                    "Missing property 'hibernate.connection.driver_class'!");
        }
    }

    private static SessionFactory buildSessionFactory(Properties properties) {
        Configuration configuration = new Configuration();

        // Eigenschaften setzen
        configuration = configuration.setProperties(properties);
        // Entities are read in sessions that are closed right after loading. This setting lets
        // lazy associations of the cached objects load later without an open session.
        configuration = configuration.setProperty(
                "hibernate.enable_lazy_load_no_trans","true");

        // Annotierte Klassen registrieren.
        configuration = configuration.addAnnotatedClass(FieldOfStudyImpl.class);
        // The HQL queries below use the entity names StudentImpl and CourseImpl, so these classes
        // must stay registered.
        configuration = configuration.addAnnotatedClass(StudentImpl.class);
        configuration = configuration.addAnnotatedClass(CourseImpl.class);
        configuration = configuration.addAnnotatedClass(GroupImpl.class);
        configuration = configuration.addAnnotatedClass(AppointmentImpl.class);

        return configuration.buildSessionFactory();
    }

    /**
     * Initialisiert den DatabaseController mit einem Properties-Objekt.
     * 
     * Prüft, ob der DatabaseController bereits initialisiert wurde und
     * ob das übergebene Properties-Objekt alle benötigten Schlüssel besitzt.
     * 
     * Startet den Hibernate-Prozess.
     * 
     * Erzeugt eine SessionFactory-Instanz und speichert diese in einem
     * statischen Attribut des DatabaseController zur Verwendung durch die
     * übrigen Methoden.
     *
     * @param properties Das Properties-Objekt.
     *
     * @throws IllegalArgumentException
     *      wenn das Properties-Objekt null ist.
     * @throws AlreadyInitializedException
     *      wenn der DatabaseController bereits initialisiert wurde.
     * @throws MissingPropertyException
     *      wenn ein Schlüssel nicht gefunden wurde.
     */
    public static void init(Properties properties)
        throws IllegalArgumentException, AlreadyInitializedException, 
            MissingPropertyException {
        // Testen, dass der DatabaseController nicht bereits initialisiert
        if(initialized) {
            throw new AlreadyInitializedException(
                    "DatabaseController is already initialized!");
        }

        // Testen, ob das Properties-Objekt alle benötigten Schlüssel enthält.
        validateProperties(properties);

        // Hibernate initiallisieren
        sessionFactory = buildSessionFactory(properties);

        // This is set only after the factory was built. If validation or the build throws, the
        // controller stays uninitialized and init can be called again.
        initialized = true;
    }

    /**
     * Cached alle benötigten Daten und stellt sie auf Abruf bereit.
     *
     * @throws HibernateException
     * @throws NotInitializedException
     */
    public static void cacheData()
            throws HibernateException, NotInitializedException {
        // Testen, dass der DatabaseController bereits initialisiert wurde.
        if (!initialized)
        {
            throw new NotInitializedException(
                    "DatabaseController is not initialized!");
        }

        // Students must be loaded before the current user. loadCurrentUser reads them through
        // getStudents, which would otherwise query the database a second time.
        students = loadStudents();
        currentUser = loadCurrentUser();
        courses = loadCourses();
    }

    /**
     * Getter der Eigenschaft currentUser.
     * Die Daten werden aus dem Cache geholt und nur im Notfall neu geadden.
     *
     * @return currentUser
     * @throws HibernateException
     * @throws NotInitializedException
     */
    public static Student getCurrentUser()
            throws HibernateException, NotInitializedException {
        // Testen, dass der DatabaseController bereits initialisiert wurde.
        if (!initialized)
        {
            throw new NotInitializedException(
                    "DatabaseController is not initialized!");
        }

        // A cache miss loads fresh data but does not store it, so every call queries again until
        // cacheData has run.
        if(currentUser != null)
            return currentUser;

        return loadCurrentUser();
    }

    /**
     * Getter der Eigenschaft students.
     * Die Daten werden aus dem Cache geholt und nur im Notfall neu geadden.
     * @return students
     * @throws HibernateException
     * @throws NotInitializedException
     */
    public static Collection<Student> getStudents()
            throws HibernateException, NotInitializedException {
        // Testen, dass der DatabaseController bereits initialisiert wurde.
        if (!initialized)
        {
            throw new NotInitializedException(
                    "DatabaseController is not initialized!");
        }

        // An empty collection is non-null and is returned from the cache without a reload.
        if(students != null)
            return students;

        return loadStudents();
    }

    /**
     * Getter der Eigenschaft courses.
     * Die Daten werden aus dem Cache geholt und nur im Notfall neu geadden.
     * @return courses
     * @throws HibernateException
     * @throws NotInitializedException
     */
    public static Collection<Course> getCourses()
            throws HibernateException, NotInitializedException {
        // Testen, dass der DatabaseController bereits initialisiert wurde.
        if (!initialized)
        {
            throw new NotInitializedException(
                    "DatabaseController is not initialized!");
        }

        if(courses != null)
            return courses;

        return loadCourses();
    }

    private static Student loadCurrentUser()
            throws HibernateException, NotInitializedException {
        Collection<Student> students = DatabaseController.getStudents();

        // Erster passender Student, sonst ein beliebiger.
        Student currentUser = null;
        // The first student named Erika Musterfrau is taken. Iteration order over the HashSet is
        // unspecified, so among duplicates any one may be chosen.
        for (Student student : students) {
            if (student.getFirstName().equals("Erika") &&
                    student.getLastName().equals("Musterfrau")) {
                currentUser = student;
                break;
            }
        }

        // If there is no match, an arbitrary student is used. With no students at all, next()
        // throws NoSuchElementException.
        if(currentUser == null)
            currentUser = students.iterator().next();

        return currentUser;
    }

    private static Collection<Student> loadStudents()
            throws HibernateException {
        // Objekt von der richtigen Implementierung zeigen lassen.
        // Aber hier keine Methoden von der Implementierungsklasse verwenden!
        Collection<Student> result = new HashSet<>();

        // Resourcen für einen Datank-Abruf beim Runterfahren
        // der Datenbankverbindung wieder freigeben:
        Transaction transaction = null;
        Session session = null;

        try {
            session = sessionFactory.openSession();
            // Each load uses its own short session and transaction, so the returned objects are
            // detached once the session is closed.
            transaction = session.beginTransaction();

            // Datenabruf mit einer HQL-Abfrage (Hibernate Query Language),
            // d.h. eine SQL-ähnliche Abfragesprache.
            List students = session.createQuery("FROM StudentImpl").list();
            for(Object student : students) {
                result.add((Student) student);
            }

            transaction.commit();
        } catch (HibernateException e) {
            // The transaction is rolled back only if it was started, and the exception is then
            // passed on to the caller unchanged.
            if (transaction!=null) transaction.rollback();
            // Exception-Handling nach oben delegieren.
            throw e;
        } finally {
            // Resourcen wieder freigeben:
            session.close();
        }

        return result;
    }

    private static Collection<Course> loadCourses() throws HibernateException {
        Collection<Course> result = new HashSet<>();

        Transaction transaction = null;
        Session session = null;

        try {
            session = sessionFactory.openSession();
            transaction = session.beginTransaction();

            // This mirrors loadStudents: one session per call, with duplicates dropped by the
            // HashSet.
            List courses = session.createQuery("FROM CourseImpl").list();
            for(Object course :  courses) {
                result.add((Course) course);
            }

            transaction.commit();
        } catch (HibernateException e) {
            if (transaction != null) transaction.rollback();
            throw e;
        } finally {
            session.close();
        }

        return result;
    }
}
