-- The example's tables; every new connection runs this script, so each table is created, with its rows, only once.
CREATE TABLE IF NOT EXISTS PERSON(ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40)) AS
  SELECT * FROM (VALUES (1, 'Ann', 'Bern'), (2, 'Bob', 'Basel'), (3, 'Cleo', 'Chur'));
CREATE TABLE IF NOT EXISTS CLUB(NAME VARCHAR(40) PRIMARY KEY) AS SELECT * FROM (VALUES ('Ann'), ('Bob'));
