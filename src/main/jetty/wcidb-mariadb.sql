-- Stand-in for the portal's database under mvn jetty:run: the one table and setting the program reads
-- from the data source `wcidb` (src/main/jetty/wcidb.xml), setting 65 = the seed that signs login tokens.
-- Load it with: mysql -h 127.0.0.1 -u root test < src/main/jetty/wcidb-mariadb.sql
CREATE TABLE IF NOT EXISTS PTSERVERCONFIG (
	SETTINGID INT NOT NULL PRIMARY KEY,
	NAME VARCHAR(255),
	VALUE VARCHAR(4000)
);
INSERT IGNORE INTO PTSERVERCONFIG (SETTINGID, NAME, VALUE) VALUES (65, 'LoginTokenMACSeed', 'b7Jq2xWd9LmT4vRz');
