-- Tenant centre (025_tenant with 024_tenant; the CAS add-ons of 003_com read the same tables).
-- Columns follow the entities (snake_case, ImprovedNamingStrategy) and the SQL in the code.
CREATE TABLE IF NOT EXISTS pub_tenant (tenant_id varchar(64) PRIMARY KEY, tenant_name varchar(255), tenant_code varchar(64),
  tenant_fullname varchar(255), tenant_states integer DEFAULT 0, tenant_address varchar(255), tenant_area varchar(255),
  tenant_tel varchar(64), tenant_email varchar(255), tenant_industry varchar(255), tenant_nature varchar(255),
  tenant_offical_web varchar(255), tenant_pwdpolicy varchar(64), version_num bigint DEFAULT 0, logo varchar(512), org_code varchar(64));
CREATE TABLE IF NOT EXISTS pub_tenant_user (user_id varchar(64) PRIMARY KEY, company_id varchar(64), department_id varchar(64),
  register_date varchar(32), salt varchar(64), tenant_id varchar(64), type_id integer DEFAULT 3, user_avator varchar(512),
  user_code varchar(64), user_email varchar(255), user_mobile varchar(32), user_name varchar(255), user_password varchar(255),
  user_states integer DEFAULT 1, system_id varchar(64), source_id varchar(64), pwdstarttime varchar(32), secretkey varchar(255),
  outdate varchar(64), mailvalidatect integer, version_num bigint DEFAULT 0, last_login_date varchar(32));
CREATE TABLE IF NOT EXISTS pub_tenant_user_type (type_id integer PRIMARY KEY, type_name varchar(64));
CREATE TABLE IF NOT EXISTS pub_pwdcomplexity (pwdcomplexity_id varchar(64) PRIMARY KEY, complexity_name varchar(255), complexity_verify varchar(255));
CREATE TABLE IF NOT EXISTS pub_passwordlevel (pwdlevel_id varchar(64) PRIMARY KEY, alertdays integer DEFAULT 0, code varchar(64),
  errorloginthreshold smallint DEFAULT 0, isautolock varchar(8), isforceupdate varchar(8), mininumlength integer DEFAULT 0,
  name varchar(255), pwdcomplexity_id varchar(64), remembercount integer DEFAULT 0, similaritydegree double precision DEFAULT -1,
  starttime timestamp, unlocktime integer DEFAULT 0, validatedays integer DEFAULT 0, force_modify_default_pwd varchar(8) DEFAULT 'N');
CREATE TABLE IF NOT EXISTS pub_defaultpwd (defaultpwd_id varchar(64) PRIMARY KEY, tenant_id varchar(64), defaultpwd varchar(255));
CREATE TABLE IF NOT EXISTS pub_usedpassword (usedpwd_id varchar(64) PRIMARY KEY, tenant_id varchar(64), user_id varchar(64),
  usedpassword varchar(255), usedpwdtime timestamp);
CREATE TABLE IF NOT EXISTS pub_user_exstatus (userex_id varchar(64) PRIMARY KEY, tenant_id varchar(64), user_id varchar(64),
  exstatuscode integer, extime timestamp);
CREATE TABLE IF NOT EXISTS pub_invite_record (invite_id varchar(64) PRIMARY KEY, tenant_id varchar(64), admin_id varchar(64),
  user_id varchar(64), invite_time varchar(32), invite_type integer, secret_key varchar(255), out_date bigint, validate_count integer,
  version_num bigint DEFAULT 0, status integer, user_key varchar(255));
CREATE TABLE IF NOT EXISTS pub_auth_res (res_id varchar(64) PRIMARY KEY, res_code varchar(64), res_name varchar(255), type_id integer DEFAULT 0,
  parent_res_id varchar(64), create_date varchar(32), isactive integer DEFAULT 1, brief varchar(1024), detail text, icon varchar(512));
CREATE TABLE IF NOT EXISTS pub_auth_res_type (type_id varchar(16) PRIMARY KEY, type_name varchar(64));
CREATE TABLE IF NOT EXISTS pub_auth_group_res (id varchar(64) PRIMARY KEY, group_code varchar(64), res_code varchar(64), isautoopen integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS pub_res_tenant (res_code varchar(64) PRIMARY KEY, need_tenant integer DEFAULT 1);
CREATE TABLE IF NOT EXISTS pub_tenant_res (id varchar(64) PRIMARY KEY, tenant_id varchar(64), tenant_code varchar(64), res_id varchar(64),
  res_code varchar(64), begin_date varchar(32), end_date varchar(32), states integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS pub_tenant_res_order (order_id varchar(64) PRIMARY KEY, tenant_id varchar(64), res_id varchar(64),
  res_code varchar(64), user_id varchar(64), buy_time varchar(32), duration varchar(16), order_type varchar(16), remark varchar(255));
CREATE TABLE IF NOT EXISTS pub_tenant_user_permission (id varchar(64) PRIMARY KEY, tenant_id varchar(64), user_id varchar(64),
  user_code varchar(64), res_id varchar(64), res_code varchar(64), authorizer_id varchar(64), auth_time varchar(32));
CREATE TABLE IF NOT EXISTS pub_tenant_role (role_id varchar(64) PRIMARY KEY, role_name varchar(255), role_code varchar(64),
  tenant_id varchar(64), system_code varchar(64), create_date varchar(32), isactive integer DEFAULT 1);
CREATE TABLE IF NOT EXISTS pub_tenant_role_permission (id varchar(64) PRIMARY KEY, role_id varchar(64), role_code varchar(64),
  permission_id varchar(64), permission_code varchar(64), permission_type varchar(16));
CREATE TABLE IF NOT EXISTS pub_tenant_role_user (id varchar(64) PRIMARY KEY, role_id varchar(64), user_id varchar(64));
CREATE TABLE IF NOT EXISTS pub_security_client (client_id varchar(64) PRIMARY KEY, client_key varchar(2048), expired_ts varchar(32));
CREATE TABLE IF NOT EXISTS pub_user_weixin (openid varchar(128), user_code varchar(64), tenant_id varchar(64));
CREATE TABLE IF NOT EXISTS pub_verify (verify_code varchar(64) PRIMARY KEY, verify_url varchar(1024));
-- seed rows the code needs: user types, complexity verifiers (class names), the default password level (fixed id in
-- the code) and the system default password (tenant "systemInit")
INSERT INTO pub_tenant_user_type (type_id, type_name) VALUES (1, '租户管理员'), (2, '系统管理员'), (3, '普通用户') ON CONFLICT DO NOTHING;
INSERT INTO pub_pwdcomplexity (pwdcomplexity_id, complexity_name, complexity_verify) VALUES
  ('simple', '简单', 'com.galnovex.uap.tenant.password.verify.SimplePassVerifier'),
  ('chardigit', '数字和字母混合', 'com.galnovex.uap.tenant.password.verify.CharDigitPassVerifier'),
  ('chardigitsign', '数字、字母和特殊字符混合', 'com.galnovex.uap.tenant.password.verify.CharDigitSignPassVerifier'),
  ('upperlowerchardigitsign', '大小写字母、数字和特殊字符混合', 'com.galnovex.uap.tenant.password.verify.UpAndLowerCharDigitSignPassVerifier')
  ON CONFLICT DO NOTHING;
INSERT INTO pub_passwordlevel (pwdlevel_id, alertdays, code, errorloginthreshold, isautolock, isforceupdate, mininumlength, name,
  pwdcomplexity_id, remembercount, similaritydegree, starttime, unlocktime, validatedays, force_modify_default_pwd) VALUES
  ('5c5865ce-cf83-4b0d-bc7d-5fae9da95701', 0, 'default', 5, 'Y', 'N', 6, '默认级', 'chardigit', 3, -1, now(), 1, 0, 'Y')
  ON CONFLICT DO NOTHING;
INSERT INTO pub_defaultpwd (defaultpwd_id, tenant_id, defaultpwd) VALUES ('systemInit', 'systemInit', 'apis123456') ON CONFLICT DO NOTHING;
INSERT INTO pub_auth_res_type (type_id, type_name) VALUES ('0', '应用') ON CONFLICT DO NOTHING;
