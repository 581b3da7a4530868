-- Tables of the workbench platform 010_uap (idempotent; the security and workbench parts share some of them).
-- security tables this part reads and writes (as 019_security creates them)
CREATE TABLE IF NOT EXISTS ieop_role (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_role
  ADD COLUMN IF NOT EXISTS role_code varchar(64),
  ADD COLUMN IF NOT EXISTS role_name varchar(128),
  ADD COLUMN IF NOT EXISTS isactive varchar(8),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS role_type varchar(64),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS dtype varchar(31) default 'Role';
CREATE TABLE IF NOT EXISTS ieop_role_user (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_role_user
  ADD COLUMN IF NOT EXISTS role_id varchar(64),
  ADD COLUMN IF NOT EXISTS role_code varchar(64),
  ADD COLUMN IF NOT EXISTS user_id varchar(64),
  ADD COLUMN IF NOT EXISTS user_code varchar(64),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64);
-- numeric ids of user-role links (WBUserRoleDao.getNextId; the links the workbench makes carry UUID ids)
CREATE SEQUENCE IF NOT EXISTS ieop_role_user_seq;
CREATE TABLE IF NOT EXISTS ieop_function (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_function
  ADD COLUMN IF NOT EXISTS func_name varchar(128),
  ADD COLUMN IF NOT EXISTS func_code varchar(128),
  ADD COLUMN IF NOT EXISTS func_type varchar(64),
  ADD COLUMN IF NOT EXISTS func_url varchar(512),
  ADD COLUMN IF NOT EXISTS iscontrol varchar(8),
  ADD COLUMN IF NOT EXISTS isactive varchar(8),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS isleaf varchar(8),
  ADD COLUMN IF NOT EXISTS parent_id varchar(64),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS enableaction varchar(8),
  ADD COLUMN IF NOT EXISTS menu_url varchar(512);
CREATE TABLE IF NOT EXISTS ieop_role_permission (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_role_permission
  ADD COLUMN IF NOT EXISTS role_id varchar(64),
  ADD COLUMN IF NOT EXISTS role_code varchar(64),
  ADD COLUMN IF NOT EXISTS permission_id varchar(64),
  ADD COLUMN IF NOT EXISTS permission_code varchar(512),
  ADD COLUMN IF NOT EXISTS permission_type varchar(32),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64);
CREATE TABLE IF NOT EXISTS ieop_dpprofile_reg (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_dpprofile_reg
  ADD COLUMN IF NOT EXISTS cuserid varchar(64),
  ADD COLUMN IF NOT EXISTS resource_code varchar(128),
  ADD COLUMN IF NOT EXISTS resource_id bigint default 0,
  ADD COLUMN IF NOT EXISTS operationcode varchar(64),
  ADD COLUMN IF NOT EXISTS dptablename varchar(64),
  ADD COLUMN IF NOT EXISTS resourcetypecode varchar(128),
  ADD COLUMN IF NOT EXISTS resourcetypename varchar(128),
  ADD COLUMN IF NOT EXISTS reftypecode varchar(128),
  ADD COLUMN IF NOT EXISTS dataconverturl varchar(512),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64);
CREATE TABLE IF NOT EXISTS ieop_datapermission (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_datapermission
  ADD COLUMN IF NOT EXISTS resource_id varchar(64),
  ADD COLUMN IF NOT EXISTS resource_code varchar(128),
  ADD COLUMN IF NOT EXISTS resource_type varchar(128),
  ADD COLUMN IF NOT EXISTS operate varchar(64),
  ADD COLUMN IF NOT EXISTS role_id varchar(64),
  ADD COLUMN IF NOT EXISTS role_code varchar(64),
  ADD COLUMN IF NOT EXISTS resourcetypecode varchar(128),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64);
-- workbench roles are security roles with a label and audit fields (dtype "WBRole")
ALTER TABLE ieop_role
  ADD COLUMN IF NOT EXISTS label varchar(128),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS creator varchar(64),
  ADD COLUMN IF NOT EXISTS modify_date timestamp,
  ADD COLUMN IF NOT EXISTS reviser varchar(64),
  ADD COLUMN IF NOT EXISTS ts varchar(64);
-- apps, app areas and groups, labels
CREATE TABLE IF NOT EXISTS wb_app_apps (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_app_apps
  ADD COLUMN IF NOT EXISTS app_code varchar(128),
  ADD COLUMN IF NOT EXISTS app_name varchar(255),
  ADD COLUMN IF NOT EXISTS app_desc varchar(512),
  ADD COLUMN IF NOT EXISTS app_icon varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS domain_id varchar(64),
  ADD COLUMN IF NOT EXISTS group_id varchar(64),
  ADD COLUMN IF NOT EXISTS app_index varchar(32),
  ADD COLUMN IF NOT EXISTS showway varchar(32),
  ADD COLUMN IF NOT EXISTS system varchar(64),
  ADD COLUMN IF NOT EXISTS url varchar(512),
  ADD COLUMN IF NOT EXISTS urltype varchar(32),
  ADD COLUMN IF NOT EXISTS funcurl varchar(512),
  ADD COLUMN IF NOT EXISTS iscontrol varchar(8),
  ADD COLUMN IF NOT EXISTS enableaction varchar(8),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS creator varchar(64),
  ADD COLUMN IF NOT EXISTS modify_date timestamp,
  ADD COLUMN IF NOT EXISTS reviser varchar(64);
CREATE TABLE IF NOT EXISTS wb_areas (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_areas
  ADD COLUMN IF NOT EXISTS area_name varchar(255),
  ADD COLUMN IF NOT EXISTS area_code varchar(128),
  ADD COLUMN IF NOT EXISTS isenable varchar(8),
  ADD COLUMN IF NOT EXISTS sort integer,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS area_icon varchar(255),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS creator varchar(64),
  ADD COLUMN IF NOT EXISTS modify_date timestamp,
  ADD COLUMN IF NOT EXISTS reviser varchar(64);
CREATE TABLE IF NOT EXISTS wb_app_groups (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_app_groups
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS area_id varchar(64),
  ADD COLUMN IF NOT EXISTS group_index integer,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS group_code varchar(128),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS creator varchar(64),
  ADD COLUMN IF NOT EXISTS modify_date timestamp,
  ADD COLUMN IF NOT EXISTS reviser varchar(64);
CREATE TABLE IF NOT EXISTS wb_label (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_label
  ADD COLUMN IF NOT EXISTS parent varchar(64),
  ADD COLUMN IF NOT EXISTS lgroup varchar(64),
  ADD COLUMN IF NOT EXISTS status varchar(8),
  ADD COLUMN IF NOT EXISTS code varchar(128),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64);
CREATE TABLE IF NOT EXISTS wb_label_relation (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_label_relation
  ADD COLUMN IF NOT EXISTS sourcecode varchar(128),
  ADD COLUMN IF NOT EXISTS sourceid varchar(64),
  ADD COLUMN IF NOT EXISTS labelcode varchar(128),
  ADD COLUMN IF NOT EXISTS lableid varchar(64),
  ADD COLUMN IF NOT EXISTS type varchar(32),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS create_date timestamp;
ALTER TABLE wb_app_apps ADD COLUMN IF NOT EXISTS dtype varchar(31) default 'app';
-- an app code once per tenant: the app admin answers a second one as "小应用编码不可重复！"
CREATE UNIQUE INDEX IF NOT EXISTS wb_app_apps_tenant_code ON wb_app_apps (tenant_id, app_code);
-- app menu and layouts
CREATE TABLE IF NOT EXISTS wb_app_menu (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_app_menu
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS parent_id varchar(64),
  ADD COLUMN IF NOT EXISTS func_id varchar(64),
  ADD COLUMN IF NOT EXISTS layout_id varchar(64),
  ADD COLUMN IF NOT EXISTS openview varchar(32),
  ADD COLUMN IF NOT EXISTS icon varchar(255),
  ADD COLUMN IF NOT EXISTS sort integer,
  ADD COLUMN IF NOT EXISTS isvisible varchar(8),
  ADD COLUMN IF NOT EXISTS isenable varchar(8),
  ADD COLUMN IF NOT EXISTS is_virtual_node varchar(8),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS label varchar(128),
  ADD COLUMN IF NOT EXISTS version integer default 0,
  ADD COLUMN IF NOT EXISTS create_time timestamp;
CREATE TABLE IF NOT EXISTS wb_role_layoutperf (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_role_layoutperf
  ADD COLUMN IF NOT EXISTS rolecode varchar(128),
  ADD COLUMN IF NOT EXISTS pk_layoutperference varchar(64),
  ADD COLUMN IF NOT EXISTS sort integer,
  ADD COLUMN IF NOT EXISTS createtime timestamp,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS system varchar(64);
CREATE TABLE IF NOT EXISTS wb_user_layoutperf (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_user_layoutperf
  ADD COLUMN IF NOT EXISTS userid varchar(64),
  ADD COLUMN IF NOT EXISTS roleid varchar(64),
  ADD COLUMN IF NOT EXISTS rolelayoutrefid varchar(64),
  ADD COLUMN IF NOT EXISTS viewid varchar(64),
  ADD COLUMN IF NOT EXISTS defaultview varchar(8),
  ADD COLUMN IF NOT EXISTS createtime timestamp,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64);
ALTER TABLE wb_app_menu ADD COLUMN IF NOT EXISTS dtype varchar(31) default 'app';
-- users
CREATE TABLE IF NOT EXISTS app_user (id varchar(64) PRIMARY KEY);
ALTER TABLE app_user
  ADD COLUMN IF NOT EXISTS login_name varchar(128),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS password varchar(128),
  ADD COLUMN IF NOT EXISTS salt varchar(64),
  ADD COLUMN IF NOT EXISTS phone varchar(32),
  ADD COLUMN IF NOT EXISTS email varchar(255),
  ADD COLUMN IF NOT EXISTS avator varchar(512),
  ADD COLUMN IF NOT EXISTS states varchar(8),
  ADD COLUMN IF NOT EXISTS islock varchar(8),
  ADD COLUMN IF NOT EXISTS type varchar(32),
  ADD COLUMN IF NOT EXISTS type_id varchar(32),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS companyid varchar(64),
  ADD COLUMN IF NOT EXISTS roles varchar(255),
  ADD COLUMN IF NOT EXISTS remark varchar(512),
  ADD COLUMN IF NOT EXISTS register_date timestamp,
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS create_person varchar(64),
  ADD COLUMN IF NOT EXISTS modify_date timestamp,
  ADD COLUMN IF NOT EXISTS modify_person varchar(64);
-- organisations, departments, positions
CREATE TABLE IF NOT EXISTS org_organization (id varchar(64) PRIMARY KEY);
ALTER TABLE org_organization
  ADD COLUMN IF NOT EXISTS parent_id varchar(64),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS code varchar(128),
  ADD COLUMN IF NOT EXISTS inner_code varchar(512),
  ADD COLUMN IF NOT EXISTS description varchar(512),
  ADD COLUMN IF NOT EXISTS short_name varchar(255),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS effective_date timestamp,
  ADD COLUMN IF NOT EXISTS principal varchar(64),
  ADD COLUMN IF NOT EXISTS type varchar(32),
  ADD COLUMN IF NOT EXISTS dr integer default 0,
  ADD COLUMN IF NOT EXISTS ts timestamp,
  ADD COLUMN IF NOT EXISTS contact varchar(128),
  ADD COLUMN IF NOT EXISTS contact_phone varchar(64),
  ADD COLUMN IF NOT EXISTS contact_address varchar(512);
CREATE TABLE IF NOT EXISTS org_department (id varchar(64) PRIMARY KEY);
ALTER TABLE org_department
  ADD COLUMN IF NOT EXISTS parent_id varchar(64),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS code varchar(128),
  ADD COLUMN IF NOT EXISTS inner_code varchar(512),
  ADD COLUMN IF NOT EXISTS description varchar(512),
  ADD COLUMN IF NOT EXISTS short_name varchar(255),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS effective_date timestamp,
  ADD COLUMN IF NOT EXISTS principal varchar(64),
  ADD COLUMN IF NOT EXISTS type varchar(32),
  ADD COLUMN IF NOT EXISTS dr integer default 0,
  ADD COLUMN IF NOT EXISTS ts timestamp,
  ADD COLUMN IF NOT EXISTS organization_id varchar(64),
  ADD COLUMN IF NOT EXISTS def01 varchar(255),
  ADD COLUMN IF NOT EXISTS def02 varchar(255),
  ADD COLUMN IF NOT EXISTS def03 varchar(255),
  ADD COLUMN IF NOT EXISTS def04 varchar(255),
  ADD COLUMN IF NOT EXISTS def05 varchar(255),
  ADD COLUMN IF NOT EXISTS def06 varchar(255),
  ADD COLUMN IF NOT EXISTS def07 varchar(255),
  ADD COLUMN IF NOT EXISTS def08 varchar(255),
  ADD COLUMN IF NOT EXISTS def09 varchar(255),
  ADD COLUMN IF NOT EXISTS def10 varchar(255),
  ADD COLUMN IF NOT EXISTS def11 varchar(255),
  ADD COLUMN IF NOT EXISTS def12 varchar(255),
  ADD COLUMN IF NOT EXISTS def13 varchar(255),
  ADD COLUMN IF NOT EXISTS def14 varchar(255),
  ADD COLUMN IF NOT EXISTS def15 varchar(255),
  ADD COLUMN IF NOT EXISTS def16 varchar(255),
  ADD COLUMN IF NOT EXISTS def17 varchar(255),
  ADD COLUMN IF NOT EXISTS def18 varchar(255),
  ADD COLUMN IF NOT EXISTS def19 varchar(255),
  ADD COLUMN IF NOT EXISTS def20 varchar(255);
CREATE TABLE IF NOT EXISTS org_position (id varchar(64) PRIMARY KEY);
ALTER TABLE org_position
  ADD COLUMN IF NOT EXISTS code varchar(128),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS memo varchar(512),
  ADD COLUMN IF NOT EXISTS parentid varchar(64),
  ADD COLUMN IF NOT EXISTS dept_id varchar(64),
  ADD COLUMN IF NOT EXISTS org_id varchar(64),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64);
-- login audit log
CREATE TABLE IF NOT EXISTS iuap_complog (id varchar(64) PRIMARY KEY);
ALTER TABLE iuap_complog
  ADD COLUMN IF NOT EXISTS clientip varchar(64),
  ADD COLUMN IF NOT EXISTS operuser varchar(64),
  ADD COLUMN IF NOT EXISTS logcategory varchar(64),
  ADD COLUMN IF NOT EXISTS logcontent varchar(1024),
  ADD COLUMN IF NOT EXISTS sysid varchar(64),
  ADD COLUMN IF NOT EXISTS tenantid varchar(64),
  ADD COLUMN IF NOT EXISTS logdate timestamp,
  ADD COLUMN IF NOT EXISTS usertype varchar(32),
  ADD COLUMN IF NOT EXISTS operusername varchar(255),
  ADD COLUMN IF NOT EXISTS logintype varchar(32);
-- the older generation's role-user and data-permission tables named by the data-permission SQL
CREATE TABLE IF NOT EXISTS mgr_role_user (id varchar(64) PRIMARY KEY);
ALTER TABLE mgr_role_user
  ADD COLUMN IF NOT EXISTS role_id varchar(64),
  ADD COLUMN IF NOT EXISTS user_id varchar(64);
CREATE TABLE IF NOT EXISTS mgr_datapermission (id varchar(64) PRIMARY KEY);
ALTER TABLE mgr_datapermission
  ADD COLUMN IF NOT EXISTS role_id varchar(64),
  ADD COLUMN IF NOT EXISTS resource_id varchar(64),
  ADD COLUMN IF NOT EXISTS resource_type varchar(128);
-- the inner-code SQL is written for Oracle, where substr with a negative start counts from the end (the last 4 characters)
CREATE OR REPLACE FUNCTION substr(character varying, integer) RETURNS text AS $$ SELECT CASE WHEN $2 < 0 THEN right($1, -$2) ELSE pg_catalog.substr($1, $2) END $$ LANGUAGE sql IMMUTABLE;
