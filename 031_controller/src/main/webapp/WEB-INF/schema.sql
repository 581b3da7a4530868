-- Tables of the workbench 031_controller (010_uap wb subtree, 027_wb ... 031_controller), idempotent. The security
-- (019_security) and workbench-platform (010_uap) parts create the shared ones the same way; workbench roles are
-- security roles (ieop_role, dtype 'WBRole') with a label and audit fields.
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
ALTER TABLE ieop_role
  ADD COLUMN IF NOT EXISTS label varchar(128),
  ADD COLUMN IF NOT EXISTS sys_id varchar(64),
  ADD COLUMN IF NOT EXISTS creator varchar(64),
  ADD COLUMN IF NOT EXISTS modify_date timestamp,
  ADD COLUMN IF NOT EXISTS reviser varchar(64),
  ADD COLUMN IF NOT EXISTS ts varchar(64);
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
ALTER TABLE org_organization
  ADD COLUMN IF NOT EXISTS leaf varchar(8);
-- security tables the workbench's 019 services read (as 019_security creates them)
CREATE TABLE IF NOT EXISTS ieop_user (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_user
  ADD COLUMN IF NOT EXISTS login_name varchar(64),
  ADD COLUMN IF NOT EXISTS name varchar(128),
  ADD COLUMN IF NOT EXISTS password varchar(128),
  ADD COLUMN IF NOT EXISTS salt varchar(64),
  ADD COLUMN IF NOT EXISTS roles varchar(255),
  ADD COLUMN IF NOT EXISTS register_date timestamp,
  ADD COLUMN IF NOT EXISTS states integer default 1;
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
CREATE TABLE IF NOT EXISTS ieop_permission_strategy (id varchar(64) PRIMARY KEY);
ALTER TABLE ieop_permission_strategy
  ADD COLUMN IF NOT EXISTS permission_type varchar(32),
  ADD COLUMN IF NOT EXISTS permission_strategy varchar(255);
-- permission types and the strategy class that turns role permissions of that type into permission strings
INSERT INTO ieop_permission_strategy (id, permission_type, permission_strategy) VALUES
  ('func', 'func', 'com.galnovex.uap.ieop.security.permission.FuncPermissionStrategy'),
  ('action', 'action', 'com.galnovex.uap.ieop.security.permission.ActionPermissionStrategy')
  ON CONFLICT (id) DO NOTHING;
-- the two generations of apps and app menus share their tables (discriminator dtype: "app" for 010, "wb" here)
ALTER TABLE wb_app_apps ADD COLUMN IF NOT EXISTS dtype varchar(31) default 'app';
-- an app code once per tenant: the app admin answers a second one as "小应用编码不可重复！"
CREATE UNIQUE INDEX IF NOT EXISTS wb_app_apps_tenant_code ON wb_app_apps (tenant_id, app_code);
ALTER TABLE wb_app_menu ADD COLUMN IF NOT EXISTS dtype varchar(31) default 'app';
-- role grants, widgets, workbench menu, module URLs, personal desktop, user groups, registered systems,
-- data sources, companies, files and shares
CREATE TABLE IF NOT EXISTS wb_role_app (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_role_app
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS pk_role varchar(255),
  ADD COLUMN IF NOT EXISTS pk_little_app varchar(255);
CREATE TABLE IF NOT EXISTS wb_role_wb_widget (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_role_wb_widget
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS pk_role varchar(255),
  ADD COLUMN IF NOT EXISTS pk_wb_widget varchar(255);
CREATE TABLE IF NOT EXISTS wb_widget (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_widget
  ADD COLUMN IF NOT EXISTS pk_ptwidget varchar(255),
  ADD COLUMN IF NOT EXISTS ispublic varchar(255),
  ADD COLUMN IF NOT EXISTS create_time timestamp,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_menu (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_menu
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS parent_id varchar(255),
  ADD COLUMN IF NOT EXISTS func_id varchar(255),
  ADD COLUMN IF NOT EXISTS layout_id varchar(255),
  ADD COLUMN IF NOT EXISTS openview varchar(255),
  ADD COLUMN IF NOT EXISTS icon varchar(255),
  ADD COLUMN IF NOT EXISTS sort integer,
  ADD COLUMN IF NOT EXISTS isvisible varchar(255),
  ADD COLUMN IF NOT EXISTS isenable varchar(255),
  ADD COLUMN IF NOT EXISTS is_virtual_node varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS label varchar(255),
  ADD COLUMN IF NOT EXISTS version integer,
  ADD COLUMN IF NOT EXISTS create_time timestamp;
CREATE TABLE IF NOT EXISTS wb_modulmappingurl (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_modulmappingurl
  ADD COLUMN IF NOT EXISTS code varchar(255),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS url varchar(255),
  ADD COLUMN IF NOT EXISTS parent_id varchar(255),
  ADD COLUMN IF NOT EXISTS create_date timestamp,
  ADD COLUMN IF NOT EXISTS system varchar(255),
  ADD COLUMN IF NOT EXISTS tenant varchar(255),
  ADD COLUMN IF NOT EXISTS app_id varchar(255),
  ADD COLUMN IF NOT EXISTS isactive varchar(255),
  ADD COLUMN IF NOT EXISTS iscontrol varchar(255);
-- the role design's rows: each role of a tenant with its layout (wb_role_layoutperf) if it has one (a table before)
DO $$ BEGIN IF to_regclass('wb_role_layout') IN (SELECT oid FROM pg_class WHERE relkind = 'r') THEN DROP TABLE wb_role_layout; END IF; END $$;
CREATE OR REPLACE VIEW wb_role_layout AS
  SELECT coalesce(l.id, r.id) AS id, r.id AS roleid, l.pk_layoutperference AS layoutid, coalesce(r.label, '') AS label,
    r.tenant_id, l.sort
  FROM ieop_role r LEFT JOIN wb_role_layoutperf l ON l.rolecode = r.role_code AND l.tenant_id = r.tenant_id;
CREATE TABLE IF NOT EXISTS wb_user_app (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_user_app
  ADD COLUMN IF NOT EXISTS user_id varchar(255),
  ADD COLUMN IF NOT EXISTS group_id varchar(255),
  ADD COLUMN IF NOT EXISTS group_name varchar(255),
  ADD COLUMN IF NOT EXISTS group_index integer,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_user_app_app (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_user_app_app
  ADD COLUMN IF NOT EXISTS user_app_id varchar(255),
  ADD COLUMN IF NOT EXISTS app_id varchar(255),
  ADD COLUMN IF NOT EXISTS app_name varchar(255),
  ADD COLUMN IF NOT EXISTS app_index integer;
CREATE TABLE IF NOT EXISTS wb_user_group (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_user_group
  ADD COLUMN IF NOT EXISTS code varchar(255),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS pid varchar(255),
  ADD COLUMN IF NOT EXISTS isenable varchar(255),
  ADD COLUMN IF NOT EXISTS sys_id varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS create_time varchar(255),
  ADD COLUMN IF NOT EXISTS creator varchar(255),
  ADD COLUMN IF NOT EXISTS revice_time varchar(255),
  ADD COLUMN IF NOT EXISTS reviser varchar(255);
CREATE TABLE IF NOT EXISTS wb_cloud_system (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_cloud_system
  ADD COLUMN IF NOT EXISTS code varchar(255),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS company varchar(255),
  ADD COLUMN IF NOT EXISTS contactperson varchar(255),
  ADD COLUMN IF NOT EXISTS email varchar(255),
  ADD COLUMN IF NOT EXISTS mobile varchar(255),
  ADD COLUMN IF NOT EXISTS introduction varchar(255),
  ADD COLUMN IF NOT EXISTS password varchar(255),
  ADD COLUMN IF NOT EXISTS datasource varchar(255),
  ADD COLUMN IF NOT EXISTS status varchar(255),
  ADD COLUMN IF NOT EXISTS creatime timestamp;
CREATE TABLE IF NOT EXISTS wb_datasource (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_datasource
  ADD COLUMN IF NOT EXISTS db_name varchar(255),
  ADD COLUMN IF NOT EXISTS db_url varchar(255),
  ADD COLUMN IF NOT EXISTS db_type varchar(255),
  ADD COLUMN IF NOT EXISTS db_data_type varchar(255),
  ADD COLUMN IF NOT EXISTS db_driver_class_name varchar(255),
  ADD COLUMN IF NOT EXISTS db_user_name varchar(255),
  ADD COLUMN IF NOT EXISTS db_password varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_tenant (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_tenant
  ADD COLUMN IF NOT EXISTS tenant_code varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_name varchar(255),
  ADD COLUMN IF NOT EXISTS datasource_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_tenant_user (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_tenant_user
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS user_id varchar(255),
  ADD COLUMN IF NOT EXISTS user_code varchar(255);
CREATE TABLE IF NOT EXISTS wb_company (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_company
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS parentid varchar(255),
  ADD COLUMN IF NOT EXISTS level integer,
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_employee (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_employee
  ADD COLUMN IF NOT EXISTS userid varchar(255),
  ADD COLUMN IF NOT EXISTS companyid varchar(255),
  ADD COLUMN IF NOT EXISTS name varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_user_set (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_user_set
  ADD COLUMN IF NOT EXISTS user_id varchar(255),
  ADD COLUMN IF NOT EXISTS settings varchar(255);
CREATE TABLE IF NOT EXISTS wb_collection (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_collection
  ADD COLUMN IF NOT EXISTS userid varchar(255),
  ADD COLUMN IF NOT EXISTS msgid varchar(255),
  ADD COLUMN IF NOT EXISTS isvisible varchar(255),
  ADD COLUMN IF NOT EXISTS createtime timestamp;
CREATE TABLE IF NOT EXISTS wb_common_file (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_common_file
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS tab_name varchar(255),
  ADD COLUMN IF NOT EXISTS filename varchar(255),
  ADD COLUMN IF NOT EXISTS pk_file varchar(255),
  ADD COLUMN IF NOT EXISTS refid varchar(255),
  ADD COLUMN IF NOT EXISTS bucket varchar(255),
  ADD COLUMN IF NOT EXISTS rootpk varchar(255),
  ADD COLUMN IF NOT EXISTS cttime timestamp,
  ADD COLUMN IF NOT EXISTS type varchar(255),
  ADD COLUMN IF NOT EXISTS classify varchar(255),
  ADD COLUMN IF NOT EXISTS size varchar(255);
CREATE TABLE IF NOT EXISTS wb_sharemain (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_sharemain
  ADD COLUMN IF NOT EXISTS personname varchar(255),
  ADD COLUMN IF NOT EXISTS personid varchar(255),
  ADD COLUMN IF NOT EXISTS type varchar(255),
  ADD COLUMN IF NOT EXISTS message varchar(255),
  ADD COLUMN IF NOT EXISTS sharetime timestamp,
  ADD COLUMN IF NOT EXISTS msgsource varchar(255),
  ADD COLUMN IF NOT EXISTS parentid varchar(255),
  ADD COLUMN IF NOT EXISTS replaynum varchar(255),
  ADD COLUMN IF NOT EXISTS actioncode varchar(255),
  ADD COLUMN IF NOT EXISTS pk_sourcemsg varchar(255),
  ADD COLUMN IF NOT EXISTS sendercode varchar(255),
  ADD COLUMN IF NOT EXISTS sendtime varchar(255),
  ADD COLUMN IF NOT EXISTS sendername varchar(255),
  ADD COLUMN IF NOT EXISTS sendercpyid varchar(255),
  ADD COLUMN IF NOT EXISTS sendercpyname varchar(255),
  ADD COLUMN IF NOT EXISTS actionname varchar(255),
  ADD COLUMN IF NOT EXISTS subject varchar(255),
  ADD COLUMN IF NOT EXISTS shareref varchar(255),
  ADD COLUMN IF NOT EXISTS url varchar(255),
  ADD COLUMN IF NOT EXISTS personcode varchar(255),
  ADD COLUMN IF NOT EXISTS receiverid varchar(255),
  ADD COLUMN IF NOT EXISTS childmsgid varchar(255),
  ADD COLUMN IF NOT EXISTS operationtype varchar(255),
  ADD COLUMN IF NOT EXISTS isfinished varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS wb_share_person (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_share_person
  ADD COLUMN IF NOT EXISTS shareid varchar(255),
  ADD COLUMN IF NOT EXISTS atid varchar(255),
  ADD COLUMN IF NOT EXISTS createtime timestamp,
  ADD COLUMN IF NOT EXISTS type varchar(255),
  ADD COLUMN IF NOT EXISTS atname varchar(255),
  ADD COLUMN IF NOT EXISTS scopetype varchar(255),
  ADD COLUMN IF NOT EXISTS status varchar(255),
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255);
CREATE TABLE IF NOT EXISTS app_shareabout (id varchar(64) PRIMARY KEY);
ALTER TABLE app_shareabout
  ADD COLUMN IF NOT EXISTS tenant_id varchar(255),
  ADD COLUMN IF NOT EXISTS type varchar(255),
  ADD COLUMN IF NOT EXISTS share_id varchar(255),
  ADD COLUMN IF NOT EXISTS personid varchar(255),
  ADD COLUMN IF NOT EXISTS shareabouttime timestamp,
  ADD COLUMN IF NOT EXISTS message varchar(255);
CREATE TABLE IF NOT EXISTS wb_approve (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_approve
  ADD COLUMN IF NOT EXISTS senderid varchar(255),
  ADD COLUMN IF NOT EXISTS sendtime timestamp,
  ADD COLUMN IF NOT EXISTS content varchar(255);
CREATE TABLE IF NOT EXISTS wb_follow (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_follow
  ADD COLUMN IF NOT EXISTS msgid varchar(255),
  ADD COLUMN IF NOT EXISTS userid varchar(255);
CREATE TABLE IF NOT EXISTS wb_message_type (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_message_type
  ADD COLUMN IF NOT EXISTS type varchar(255),
  ADD COLUMN IF NOT EXISTS name varchar(255);
CREATE TABLE IF NOT EXISTS wb_remind (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_remind
  ADD COLUMN IF NOT EXISTS msgid varchar(255),
  ADD COLUMN IF NOT EXISTS userid varchar(255),
  ADD COLUMN IF NOT EXISTS createtime timestamp;
CREATE TABLE IF NOT EXISTS wb_thumbup (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_thumbup
  ADD COLUMN IF NOT EXISTS msgid varchar(255),
  ADD COLUMN IF NOT EXISTS userid varchar(255),
  ADD COLUMN IF NOT EXISTS type varchar(255);
CREATE TABLE IF NOT EXISTS wb_schedule (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_schedule
  ADD COLUMN IF NOT EXISTS userid varchar(255),
  ADD COLUMN IF NOT EXISTS content varchar(255),
  ADD COLUMN IF NOT EXISTS starttime timestamp;
CREATE TABLE IF NOT EXISTS wb_app_share_task (id varchar(64) PRIMARY KEY);
ALTER TABLE wb_app_share_task
  ADD COLUMN IF NOT EXISTS shareid varchar(255),
  ADD COLUMN IF NOT EXISTS content varchar(255);
-- seed: the platform tenant's workbench administrator, the current user ("userid") of the first administration calls
INSERT INTO app_user (id, login_name, name, tenant_id, type, states, islock, roles, create_date, register_date)
  VALUES ('wbadmin', 'admin', 'Administrator', 'pk_platform_tenant', '0', '1', 'false', 'admin', now(), now())
  ON CONFLICT (id) DO NOTHING;
-- seed: the virtual root of the workbench menu (WBMenuDao.getVirtualRoot: the one row whose parent is '0')
INSERT INTO wb_menu (id, name, parent_id, func_id, isvisible, isenable, is_virtual_node, sort, version, create_time)
  VALUES ('wb_menu_root', 'workbench', '0', '0', 'Y', 'Y', 'Y', 0, 0, now())
  ON CONFLICT (id) DO NOTHING;
