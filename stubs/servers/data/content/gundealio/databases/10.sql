-- EULA database (type 10): EulaCommand reads the first column of the first Data row.
CREATE TABLE Data (Text TEXT);
INSERT INTO Data VALUES ('By using Gun Deal you agree to follow all range rules and the law of your state. '
    || 'Offers and events are subject to change.');
CREATE TABLE Metadata (Version INTEGER, DBType INTEGER);
INSERT INTO Metadata VALUES (1, 10);
