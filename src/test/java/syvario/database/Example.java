/*
 * Loads Hibernate properties from a file, then drives the static DatabaseController in the one
 * order it accepts: init before anything else, or every other call throws NotInitializedException,
 * then cacheData, after which the getters answer from the cache instead of the database.
 */
package syvario.database;

import syvario.database.implementations.DatabaseController;
import syvario.database.interfaces.Course;
import syvario.database.interfaces.Student;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Example caller: initializes the DatabaseController with the Hibernate properties file named
 * by the first argument, caches the data and prints the current user, students and courses.
 */
public final class Example {
    private Example(){}

    /**
     * @param args args[0] ist der Pfad der Properties-Datei.
     * @throws Exception wenn Laden, Initialisieren oder Abruf scheitern.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        // try-with-resources closes the file even when load throws; running without an argument
        // fails here with ArrayIndexOutOfBoundsException.
        try (InputStream in = new FileInputStream(args[0])) {
            properties.load(in);
        }

        DatabaseController.init(properties);
        // Rows written to the database after this call no longer show up in the getters below.
        DatabaseController.cacheData();

        Student user = DatabaseController.getCurrentUser();
        System.out.println("Current user: " + user.getFirstName() + " " + user.getLastName());
        for (Student student : DatabaseController.getStudents()) {
            System.out.println("Student: " + student.getFirstName() + " " + student.getLastName());
        }
        for (Course course : DatabaseController.getCourses()) {
            System.out.println("Course: " + course.getName());
        }
    }
}
