CREATE TABLE IF NOT EXISTS pub_bcr_rulebase (
  pk_billcodebase numeric(10) NOT NULL PRIMARY KEY,
  codemode varchar(10),
  createdate timestamp NOT NULL,
  format varchar(20),
  isautofill varchar(1),
  isdefault varchar(1),
  iseditable varchar(1),
  isgetpk varchar(1),
  islenvar varchar(1),
  isused varchar(1),
  rulecode varchar(40),
  rulename varchar(300)
);
CREATE TABLE IF NOT EXISTS pub_bcr_elem (
  pk_billcodeelem numeric(10) NOT NULL PRIMARY KEY,
  pk_billcodebase varchar(255) NOT NULL,
  createdate timestamp NOT NULL,
  elemlenth smallint,
  elemtype smallint,
  elemvalue varchar(100),
  eorder smallint,
  fillsign varchar(4),
  fillstyle smallint,
  isrefer smallint,
  datedisplayformat varchar(16)
);
CREATE TABLE IF NOT EXISTS pub_bcr_sn (
  pk_billcodesn numeric(10) NOT NULL PRIMARY KEY,
  pk_billcodebase varchar(255) NOT NULL,
  markstr varchar(100),
  markstrdesc varchar(100),
  lastsn varchar(10)
);
CREATE TABLE IF NOT EXISTS pub_bcr_return (
  pk_billcodertn numeric(10) NOT NULL PRIMARY KEY,
  pk_billcodebase varchar(255) NOT NULL,
  markstr varchar(100),
  markstrdesc varchar(100),
  rtnsn varchar(10)
);
CREATE TABLE IF NOT EXISTS pub_bcr_precode (
  pk_precode numeric(10) NOT NULL PRIMARY KEY,
  pk_rulebase varchar(255) NOT NULL,
  markstr varchar(100),
  markstrdesc varchar(100),
  billcode varchar(100),
  lastsn varchar(10)
);
