-- metadata tables of the entity persistence SDK (006_galnovex); 001_com's WEB-INF/schema.sql carries the same statements
CREATE TABLE IF NOT EXISTS ump_md_table (recid bigint PRIMARY KEY, tablename varchar(100) NOT NULL);
CREATE TABLE IF NOT EXISTS ump_md_column (recid bigint PRIMARY KEY, columnname varchar(100) NOT NULL, datatype varchar(50));
CREATE TABLE IF NOT EXISTS ump_md_entity (recid bigint PRIMARY KEY, fullname varchar(200) NOT NULL, tableid bigint);
CREATE TABLE IF NOT EXISTS ump_md_attribute (recid bigint PRIMARY KEY, fullname varchar(200) NOT NULL, entityid bigint, columnid bigint, datatype varchar(50));
CREATE TABLE IF NOT EXISTS ump_md_relation (recid bigint PRIMARY KEY, parententityid bigint, parentattributeid bigint, childentityid bigint, childattributeid bigint, relationtype int);
