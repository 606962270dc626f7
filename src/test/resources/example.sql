INSERT INTO StudentImpl (id, firstName, lastName) VALUES (1, 'Max', 'Mustermann');
INSERT INTO StudentImpl (id, firstName, lastName) VALUES (2, 'Erika', 'Musterfrau');
INSERT INTO StudentImpl (id, firstName, lastName) VALUES (3, 'Jan', 'Jansen');
INSERT INTO CourseImpl (id, name) VALUES (1, 'Datenbanken');
INSERT INTO CourseImpl (id, name) VALUES (2, 'Software Engineering');
