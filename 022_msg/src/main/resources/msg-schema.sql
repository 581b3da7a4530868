-- Message store of 022_msg (MyBatis mappers in com/galnovex/uap/msg/persistence/dao); run at start by msg-persistence.xml
CREATE TABLE IF NOT EXISTS msg_message (
  id varchar(64) PRIMARY KEY,
  subject varchar(500),
  content text,
  msgtype varchar(64),
  status varchar(32),
  sender varchar(64),
  sendtime varchar(32),
  billid varchar(64),
  busitype varchar(64),
  tenantid varchar(64),
  sysid varchar(64),
  tag varchar(200),
  exstatus01 varchar(64),
  exstatus02 varchar(64),
  exstatus03 varchar(64),
  exdetail01 varchar(500),
  exdetail02 varchar(500),
  exdetail03 varchar(500)
);
CREATE TABLE IF NOT EXISTS msg_receiver (
  id varchar(64) PRIMARY KEY,
  msgid varchar(64) NOT NULL,
  receiver varchar(64) NOT NULL,
  status varchar(32),
  tenantid varchar(64)
);
CREATE INDEX IF NOT EXISTS msg_receiver_receiver ON msg_receiver (receiver, msgid);
CREATE TABLE IF NOT EXISTS msg_unread_receiver (
  id varchar(64) PRIMARY KEY,
  msgid varchar(64) NOT NULL,
  receiver varchar(64) NOT NULL,
  status varchar(32),
  tenantid varchar(64)
);
CREATE INDEX IF NOT EXISTS msg_unread_receiver_receiver ON msg_unread_receiver (receiver, msgid);
CREATE TABLE IF NOT EXISTS msg_other_receiver (
  id varchar(64) PRIMARY KEY,
  msgid varchar(64) NOT NULL,
  receiver varchar(200) NOT NULL,
  receivertype varchar(32),
  status varchar(32),
  tenantid varchar(64)
);
CREATE TABLE IF NOT EXISTS msg_type (
  id varchar(64) PRIMARY KEY,
  typecode varchar(64) NOT NULL,
  typename varchar(200),
  tenantid varchar(64)
);
CREATE TABLE IF NOT EXISTS msg_user (
  id varchar(64) PRIMARY KEY,
  code varchar(64),
  name varchar(200),
  email varchar(200),
  phone varchar(32),
  tenant_id varchar(64)
);
