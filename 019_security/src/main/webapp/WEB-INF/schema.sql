-- Tables of the security (RBAC) server 019_security (idempotent; other parts may share these tables and add columns).
CREATE TABLE IF NOT EXISTS ieop_user (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_user
  ADD COLUMN IF NOT EXISTS login_name varchar(64),
  ADD COLUMN IF NOT EXISTS name varchar(128),
  ADD COLUMN IF NOT EXISTS password varchar(128),
  ADD COLUMN IF NOT EXISTS salt varchar(64),
  ADD COLUMN IF NOT EXISTS roles varchar(255),
  ADD COLUMN IF NOT EXISTS register_date timestamp,
  ADD COLUMN IF NOT EXISTS states integer default 1;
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
CREATE TABLE IF NOT EXISTS ieop_function_activity (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_function_activity
  ADD COLUMN IF NOT EXISTS activity_name varchar(128),
  ADD COLUMN IF NOT EXISTS activity_code varchar(128),
  ADD COLUMN IF NOT EXISTS activity_url varchar(512),
  ADD COLUMN IF NOT EXISTS func_id varchar(64),
  ADD COLUMN IF NOT EXISTS func_code varchar(128),
  ADD COLUMN IF NOT EXISTS isactive varchar(8),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS create_date timestamp;
CREATE TABLE IF NOT EXISTS ieop_role_permission (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_role_permission
  ADD COLUMN IF NOT EXISTS role_id varchar(64),
  ADD COLUMN IF NOT EXISTS role_code varchar(64),
  ADD COLUMN IF NOT EXISTS permission_id varchar(64),
  ADD COLUMN IF NOT EXISTS permission_code varchar(512),
  ADD COLUMN IF NOT EXISTS permission_type varchar(32),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(64),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64);
CREATE TABLE IF NOT EXISTS ieop_permission_strategy (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_permission_strategy
  ADD COLUMN IF NOT EXISTS permission_type varchar(32),
  ADD COLUMN IF NOT EXISTS permission_strategy varchar(255);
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
-- numbers of the per-user data-permission tables ZDP_<n>
CREATE SEQUENCE IF NOT EXISTS ieop_zdp_seq;
-- permission types and the strategy class that turns role permissions of that type into permission strings
-- (the func one also gets a user's functions and function activities for PermissionServiceImpl)
INSERT INTO ieop_permission_strategy (id, permission_type, permission_strategy) VALUES
  ('func', 'func', 'com.galnovex.uap.ieop.security.permission.GettingPermissionStrategy'),
  ('action', 'action', 'com.galnovex.uap.ieop.security.permission.ActionPermissionStrategy')
  ON CONFLICT (id) DO UPDATE SET permission_strategy = EXCLUDED.permission_strategy;
