-- UMP mobile-app server (001_com): records of the platform services (com.galnovex.uap.um.ma.impl)
CREATE TABLE IF NOT EXISTS ump_ma_config (configkey varchar(100) PRIMARY KEY, configvalue varchar(1000));
CREATE TABLE IF NOT EXISTS ump_ma_user (user_code varchar(100) PRIMARY KEY, user_password varchar(64) NOT NULL, appid varchar(100));
CREATE TABLE IF NOT EXISTS ump_sm_deviceinfo (id varchar(200) PRIMARY KEY, mac varchar(200), style varchar(50), name varchar(200), pushtoken varchar(500), lang varchar(50), flag varchar(10), usercode varchar(100), groupid varchar(100), maappid varchar(100), uuid varchar(200));
CREATE TABLE IF NOT EXISTS ump_smpush_device (pk_pushdevice varchar(40) PRIMARY KEY, deviceid varchar(200), style varchar(50), pushtoken varchar(500), usercode varchar(100), groupid varchar(100), maappid varchar(100));
CREATE TABLE IF NOT EXISTS ump_smpush_reg (pk_reg varchar(40) PRIMARY KEY, biztype varchar(50), style varchar(50), device_mac varchar(200), device_status varchar(10), pushtoken varchar(500), maappid varchar(100), username varchar(100), userpass varchar(200), createtime varchar(30), pushtimes varchar(10), sendtime varchar(30), pushlog varchar(1000));
CREATE TABLE IF NOT EXISTS ump_smpush_msg (pk_msg varchar(40) PRIMARY KEY, clientip varchar(100), biztype varchar(50), companyid varchar(100), maappid varchar(100), msg_type varchar(50), msg_usercode varchar(100), msg_groupid varchar(100), msg_title varchar(500), msg_content varchar(4000), msg_number varchar(20), msg_addition varchar(4000), pushtoken varchar(500), pushtimes varchar(10), sendtime varchar(30), msg_status varchar(10), pushlog varchar(1000));
CREATE TABLE IF NOT EXISTS ump_sso_authkey (token varchar(64) PRIMARY KEY, userloginname varchar(100), pwd varchar(200), appid varchar(100), ts bigint);
-- default settings (IConfigService); device registration in the database, push on, MDM replacement on loopback
INSERT INTO ump_ma_config VALUES ('system_type', 'nc') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('device_register_type', 'db') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('download_file_maxsize', '10240') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('push_flag', 'true') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('push_sendmsg_jobtime', '10') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('push_sendmsg_thread_pool', '4') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_connect_flag', 'false') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_corpid', 'ump') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_usrcode', 'ump') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_pass', 'ump') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_checkdevice_url', 'http://127.0.0.1:18581/mdm/checkdevice') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_checkblack_url', 'http://127.0.0.1:18581/mdm/checkblack') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_getunactive_url', 'http://127.0.0.1:18581/mdm/getunactive') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_getblacklist_url', 'http://127.0.0.1:18581/mdm/getblacklist') ON CONFLICT DO NOTHING;
INSERT INTO ump_ma_config VALUES ('mdm_heartbeat_time', '0') ON CONFLICT DO NOTHING;
-- entity persistence SDK (006_galnovex) metadata tables
CREATE TABLE IF NOT EXISTS ump_md_table (recid bigint PRIMARY KEY, tablename varchar(100) NOT NULL);
CREATE TABLE IF NOT EXISTS ump_md_column (recid bigint PRIMARY KEY, columnname varchar(100) NOT NULL, datatype varchar(50));
CREATE TABLE IF NOT EXISTS ump_md_entity (recid bigint PRIMARY KEY, fullname varchar(200) NOT NULL, tableid bigint);
CREATE TABLE IF NOT EXISTS ump_md_attribute (recid bigint PRIMARY KEY, fullname varchar(200) NOT NULL, entityid bigint, columnid bigint, datatype varchar(50));
CREATE TABLE IF NOT EXISTS ump_md_relation (recid bigint PRIMARY KEY, parententityid bigint, parentattributeid bigint, childentityid bigint, childattributeid bigint, relationtype int);
