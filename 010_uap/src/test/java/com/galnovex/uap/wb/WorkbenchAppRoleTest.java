package com.galnovex.uap.wb;

import static com.galnovex.uap.wb.WbServer.obj;
import static com.galnovex.uap.wb.WorkbenchUserTest.sql;
import static com.galnovex.uap.wb.WorkbenchUserTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Roles, apps and what roles are given, in the workbench context over HTTP: roles, apps with areas, groups and
 * labels, workbench and app menus, widget grants, the authorisation check, user groups, registered systems and data
 * sources; the licence-checked user admin, role admin, role-app and role-design pages are refused.
 */
public class WorkbenchAppRoleTest {

	static WbServer wb;
	static String run = Long.toString(System.nanoTime() % 100000000L, 36);
	static String T = "ta" + run, admin = "adm" + run;

	@BeforeClass
	public static void start() throws Exception {
		wb = new WbServer(T, admin);
		sql("insert into app_user (id, login_name, name, tenant_id, type, states, islock) values (?, ?, 'Admin', ?, '0', '1', 'false')",
				admin, admin, T);
	}

	@AfterClass
	public static void stop() throws Exception {
		wb.stop();
	}

	static String role(String code) throws Exception {
		JsonNode r = wb.form("/permissionRole/add", "roleCode=" + code + "&roleName=R" + code + "&isActive=true");
		assertEquals(r.toString(), 1, r.get("status").asInt());
		return value("select id from ieop_role where role_code = ? and tenant_id = ?", code, T);
	}

	static String app(String code, String label) throws Exception {
		JsonNode r = wb.post("/appMGT/create", obj("appCode", code, "appName", "App" + code, "url", "/" + code, "urltype",
				"url", "groupId", "g" + run, "areaId", "a" + run, "label", new String[] { label }));
		assertEquals(r.toString(), 1, r.get("status").asInt());
		return value("select id from wb_app_apps where app_code = ? and tenant_id = ?", code, T);
	}

	/** Users and their roles are made on the licence-checked user admin pages: written to the tables. */
	static String user(String login) throws Exception {
		sql("insert into app_user (id, login_name, name, tenant_id, type, states, islock) values (?, ?, ?, ?, '0', '1', 'false')",
				login, login, "N" + login, T);
		return login;
	}

	static void give(String user, String roleId) throws Exception {
		sql("insert into ieop_role_user (id, role_id, role_code, user_id, tenant_id, sys_id) select ?, id, role_code, ?, tenant_id, 'wb' from ieop_role where id = ?",
				user + roleId, user, roleId);
	}

	/** The licence-checked pages are refused by the always-refusing licence server, user admin
	 * also under /userMGT4syn, whose controller inherits it. */
	@Test
	public void licenceCheckedPagesAreRefused() throws Exception {
		for (String path : new String[] { "/userMGT/pagingList", "/userMGT4syn/pagingList", "/roleMGT/listAll", "/role/list", "/roleDesign/listDesignedRolePage",
				"/passwordPolicy/getPolicy", "/appmenumgr/appmenuTreeList" }) {
			wb.get(path);
			assertEquals(path, 403, wb.status);
		}
		JsonNode lic = wb.get("/licenseRest/isModuleAllowed?areaId=a" + run);
		assertEquals(0, lic.get("status").asInt());
	}

	/** Roles are added, listed, renamed and deleted. */
	@Test
	public void rolesAreAddedAndListed() throws Exception {
		String id = role("r1" + run);
		assertEquals("WBRole", value("select dtype from ieop_role where id = ?", id));
		assertTrue(wb.get("/permissionRole/list").get("data").toString().contains("r1" + run));
		JsonNode upd = wb.form("/permissionRole/update", "id=" + id + "&roleCode=r1" + run + "&roleName=Renamed");
		assertEquals(1, upd.get("status").asInt());
		assertEquals("Renamed", value("select role_name from ieop_role where id = ?", id));
		JsonNode tenantRoles = wb.get("/authorityRole/getRoleList");
		assertTrue(tenantRoles.toString(), tenantRoles.toString().contains("r1" + run));
		assertEquals(1, wb.form("/authorityRole/deleteRole", "roleId=" + id).get("status").asInt());
		assertNull(value("select id from ieop_role where id = ?", id));
		// a role that is gone already is not reported as deleted
		assertEquals(0, wb.form("/authorityRole/deleteRole", "roleId=" + id).get("status").asInt());
	}

	/** Apps are registered with their labels; areas, groups and labels are listed. */
	@Test
	public void appsAreasGroupsAndLabels() throws Exception {
		String appId = app("ap1" + run, "lab" + run);
		JsonNode one = wb.get("/appMGT/findOne/" + appId);
		assertEquals("ap1" + run, one.get("data").get("appCode").asText());
		assertEquals("lab" + run, one.get("data").get("labels").get(0).asText());
		assertEquals("a" + run, value("select domain_id from wb_app_apps where id = ?", appId));

		wb.post("/appArea/create", obj("areaName", "Area" + run, "areaCode", "ac" + run, "isenable", "Y", "sort", 1));
		String areaId = value("select id from wb_areas where area_code = ? and tenant_id = ?", "ac" + run, T);
		assertNotNull(areaId);
		assertTrue(wb.get("/appArea/listAll").get("data").toString().contains("Area" + run));
		// groups and labels are reference data without an admin page here
		sql("insert into wb_app_groups (id, name, area_id, group_index, tenant_id) values (?, ?, ?, 1, ?)", "g" + run,
				"Group" + run, areaId, T);
		JsonNode groups = wb.call("POST", "/appGroup/findByAreaId/" + areaId, null, null);
		assertEquals("Group" + run, groups.get("data").get(0).get("name").asText());
		sql("insert into wb_label (id, lgroup, status, code, name, tenant_id) values (?, ?, '1', ?, 'L', ?)", "l" + run,
				"lg" + run, "lab" + run, T);
		JsonNode labels = wb.get("/label/listByGroup?group=lg" + run);
		assertEquals("lab" + run, labels.get("data").get(0).get("code").asText());
	}

	/** An area update reaches only the areas of the caller's tenant. */
	@Test
	public void areaUpdateStaysInItsTenant() throws Exception {
		wb.post("/appArea/create", obj("areaName", "Own" + run, "areaCode", "ao" + run, "isenable", "Y", "sort", 1));
		String areaId = value("select id from wb_areas where area_code = ? and tenant_id = ?", "ao" + run, T);
		wb.tenant = "o" + T;
		try {
			JsonNode r = wb.post("/appArea/update", obj("id", areaId, "areaName", "Other", "areaCode", "ao" + run, "isenable", "Y", "sort", 1));
			assertEquals(r.toString(), 0, r.get("status").asInt());
		} finally {
			wb.tenant = T;
		}
		assertEquals(T, value("select tenant_id from wb_areas where id = ?", areaId));
	}

	/** Reordering a tenant's role layouts leaves the order of other tenants' layouts alone. */
	@Test
	public void roleLayoutSortStaysInItsTenant() throws Exception {
		for (String t : new String[] { T, "o" + T })
			for (int i = 1; i <= 3; i++)
				sql("insert into wb_role_layoutperf (id, sort, tenant_id) values (?, ?, ?)", t + i, i, t);
		com.galnovex.iuap.context.InvocationInfoProxy.setTenantid(T);
		com.galnovex.uap.wb.process.rolelayoutsort.LayoutSort s = new com.galnovex.uap.wb.process.rolelayoutsort.LayoutSort();
		s.setPreSort(1);
		s.setCurSort(3);
		s.setCurId(T + 3);
		((com.galnovex.uap.wb.service.management.IWBRoleDesignService) wb.bean("WBRoleDesignServiceImpl")).sortLayout(s);
		assertEquals("3", value("select sort from wb_role_layoutperf where id = ?", T + 2));
		assertEquals("2", value("select sort from wb_role_layoutperf where id = ?", "o" + T + 2));
	}

	/** Workbench menu nodes hang below the virtual root; app menu nodes are made, their tree is licensed. */
	@Test
	public void menusAreBuiltAndListed() throws Exception {
		JsonNode made = wb.form("/menumgr/createNode", "name=M" + run + "&parentId=wb_menu_root&funcId=f" + run
				+ "&layoutId=l" + run + "&isvisible=true&isenable=true&sort=1");
		assertEquals(1, made.get("status").asInt());
		String parent = value("select id from wb_menu where name = ?", "M" + run);
		wb.form("/menumgr/createNode", "name=C" + run + "&parentId=" + parent + "&funcId=c" + run
				+ "&isvisible=true&isenable=true&sort=1");
		String tree = wb.get("/menumgr/menuTreeList").get("data").toString();
		assertTrue(tree, tree.indexOf("M" + run) >= 0 && tree.indexOf("C" + run) > tree.indexOf("M" + run));
		JsonNode appMenu = wb.form("/appmenumgr/appcreateNode", "name=AM" + run + "&parentId=x" + run + "&funcId=af" + run
				+ "&appCode=ap1" + run + "&isvisible=true&isenable=true&sort=1");
		assertEquals(1, appMenu.get("status").asInt());
		assertEquals(T, value("select tenant_id from wb_app_menu where name = ?", "AM" + run));
		assertEquals(1, wb.get("/wbalyout/listAll").get("status").asInt());
	}

	/** A role's widgets are saved and read back, and granted on the widget admin page. */
	@Test
	public void roleWidgets() throws Exception {
		String roleId = role("rw" + run);
		String body = "{\"roleId\":\"" + roleId + "\",\"checkedItems\":\"[\\\"w1" + run + "\\\",\\\"w2" + run
				+ "\\\"]\",\"uncheckedItems\":\"[]\"}";
		JsonNode saved = wb.post("/widgetQuery/saveRoleWbWidget", body);
		assertEquals(2, saved.size());
		JsonNode assigned = wb.post("/widgetQuery/assingedWidget", "{\"roleid\":\"" + roleId + "\"}");
		assertTrue(assigned.toString(), assigned.toString().contains("w1" + run) && assigned.toString().contains("w2" + run));
		// the widget admin grants widgets as role permissions of type "2"
		JsonNode granted = wb.post("/widgetMGT/roleWidget/assignWidget/" + roleId, "{\"ckeckedItems\":\"[\\\"w3" + run + "\\\"]\"}");
		assertTrue(granted.toString(), granted.get("status") == null || granted.get("status").asInt() != 0);
		assertEquals("w3" + run, value("select permission_id from ieop_role_permission where role_id = ? and permission_type = '2'", roleId));
		// the widget CRUD handlers answer as written (no body)
		wb.get("/widgetMGT/listAll");
		assertEquals(200, wb.status);
	}

	/** /auth/checkUrl lets a user open a controlled app address only through a role holding the app. */
	@Test
	public void authorisationCheck() throws Exception {
		String roleId = role("ra" + run);
		String appId = app("ac" + run, "common"), app2 = app("ad" + run, "common");
		String granted = user("g" + run), other = user("o" + run);
		give(granted, roleId);
		// role -> app grants are made on the licence-checked pages: written to the table
		sql("insert into ieop_role_permission (id, role_id, role_code, permission_id, permission_code, permission_type, tenant_id, sys_id) values (?, ?, ?, ?, ?, '1', ?, 'wb')",
				"p" + run, roleId, "ra" + run, appId, "ac" + run, T);
		String url = URLEncoder.encode("/ac" + run, "UTF-8");
		assertTrue(wb.form("/auth/checkUrl", "userId=" + granted + "&tenantId=" + T + "&url=" + url).get("data").asBoolean());
		assertFalse(wb.form("/auth/checkUrl", "userId=" + other + "&tenantId=" + T + "&url=" + url).get("data").asBoolean());
		assertTrue(wb.form("/auth/checkUrl", "userId=" + other + "&tenantId=" + T + "&url=/free").get("data").asBoolean());
		JsonNode perms = wb.form("/auth/userpermission", "userId=" + granted + "&tenantId=" + T);
		assertEquals("/ac" + run, perms.get("data").get(0).asText());
		// after the program's cache clearing the answers follow changed grants: the role gets a second app, the
		// user loses the role
		assertFalse(wb.form("/auth/checkUrl", "userId=" + granted + "&tenantId=" + T + "&url=/ad" + run).get("data").asBoolean());
		sql("insert into ieop_role_permission (id, role_id, role_code, permission_id, permission_code, permission_type, tenant_id, sys_id) values (?, ?, ?, ?, ?, '1', ?, 'wb')",
				"q" + run, roleId, "ra" + run, app2, "ad" + run, T);
		wb.get("/wbcache/deleteAllCache");
		assertTrue(wb.form("/auth/checkUrl", "userId=" + granted + "&tenantId=" + T + "&url=/ad" + run).get("data").asBoolean());
		sql("delete from ieop_role_user where user_id = ?", granted);
		wb.get("/wbcache/deleteAllCache");
		assertFalse(wb.form("/auth/checkUrl", "userId=" + granted + "&tenantId=" + T + "&url=" + url).get("data").asBoolean());
	}

	/** Inside the portal runtime the workbench's overrides answer per role: the widget list asked for a role
	 * holds the widgets granted to it and not another role's, each role gets its own layout, kept once made, and the
	 * role design lists the roles with and without a layout, and the "more" menu's system entry shows only to holders
	 * of a role with a system-area app. */
	@Test
	public void portalOverridesFilterByRole() throws Exception {
		String a = "pa" + run, b = "pb" + run;
		String roleA = role(a), roleB = role(b);
		com.galnovex.iuap.context.InvocationInfoProxy.setTenantid(T);
		com.galnovex.iuap.context.InvocationInfoProxy.setUserid(admin);
		com.galnovex.iuap.context.InvocationInfoProxy.setSysid("wb");
		// the portal runtime runs inside the workbench web application: its class loader finds the context
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(wb.server.getChildHandlerByClass(org.eclipse.jetty.webapp.WebAppContext.class).getClassLoader());
		final String[] roleParam = new String[1];
		// the portal asks with the role code in the request parameter "roleid"
		org.springframework.web.context.request.RequestContextHolder.setRequestAttributes(new org.springframework.web.context.request.ServletRequestAttributes(
				(javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { javax.servlet.http.HttpServletRequest.class },
						(p, m, args) -> "getParameter".equals(m.getName()) && "roleid".equals(args[0]) ? roleParam[0] : null)));
		try {
			iuap.portal.widget.service.IPortalWidgetPubService widgets = (iuap.portal.widget.service.IPortalWidgetPubService) wb
					.bean("portalWidgetPubService");
			// a new widget drops the tenant's cached list of enabled widgets
			com.galnovex.iuap.cache.CacheManager cache = (com.galnovex.iuap.cache.CacheManager) wb.bean("cacheManager");
			cache.set("userenablewidget" + T, new java.util.ArrayList<String>());
			String[] ids = new String[2];
			for (int i = 0; i < 2; i++) {
				iuap.portal.widget.model.SimpleWidget w = new iuap.portal.widget.model.SimpleWidget();
				w.setCode("pw" + i + run);
				w.setName("PW" + i + run);
				w.setCategory("default");
				ids[i] = widgets.createWidget(w).getId();
				wb.post("/widgetQuery/saveRoleWbWidget", "{\"roleId\":\"" + (i == 0 ? roleA : roleB) + "\",\"checkedItems\":\"[\\\""
						+ ids[i] + "\\\"]\",\"uncheckedItems\":\"[]\"}");
			}
			assertNull(cache.get("userenablewidget" + T));
			for (int i = 0; i < 2; i++) {
				roleParam[0] = i == 0 ? a : b;
				java.util.Set<String> seen = new java.util.HashSet<String>();
				for (iuap.portal.entity.WidgetVO w : widgets.queryWidgets(null, "PW"))
					seen.add(w.getId());
				assertTrue(roleParam[0] + seen, seen.contains(ids[i]) && !seen.contains(ids[1 - i]));
			}
			com.galnovex.uap.wb.service.pubservice.IWBPubRoleService roles = (com.galnovex.uap.wb.service.pubservice.IWBPubRoleService) wb
					.bean("wbRoleService");
			String layoutA = roles.getExitLayout(a, a).getId();
			assertEquals(layoutA, roles.getExitLayout(a, a).getId());
			assertEquals(layoutA, value("select pk_layoutperference from wb_role_layoutperf where rolecode = ? and tenant_id = ?", a, T));
			assertFalse(layoutA.equals(roles.getExitLayout(b, b).getId()));
			// role design (its pages are licence-checked): the roles with a layout and without one, each role's layout
			String roleC = role("pc" + run);
			com.galnovex.uap.wb.service.management.IWBRoleDesignService design = (com.galnovex.uap.wb.service.management.IWBRoleDesignService) wb
					.bean("WBRoleDesignServiceImpl");
			java.util.Map<String, String> layouts = new java.util.HashMap<String, String>();
			for (boolean none : new boolean[] { false, true })
				for (com.galnovex.uap.wb.entity.management.RoleLayout r : design.listDesignedRolePage(1, 100, none))
					layouts.put(r.getRoleid(), none + r.getLayoutid());
			assertEquals("false" + layoutA, layouts.get(roleA));
			assertEquals("truenull", layouts.get(roleC));
			java.util.Map<Object, String> designRoles = new java.util.HashMap<Object, String>();
			for (java.util.Map<String, Object> r : roles.getDesignRoleList())
				designRoles.put(r.get("roleCode"), r.get("roleName") + " " + r.get("pk_layoutperference"));
			assertEquals("R" + a + " " + layoutA, designRoles.get(a));
			// the "more" menu shows its system-admin entry only to a user whose role holds a system-area app
			String appId = app("sm" + run, "common");
			sql("update wb_app_apps set showway = 'sysarea' where id = ?", appId);
			sql("insert into ieop_role_permission (id, role_id, role_code, permission_id, permission_code, permission_type, tenant_id, sys_id) values (?, ?, ?, ?, ?, '1', ?, 'wb')",
					"pm" + run, roleA, a, appId, "sm" + run, T);
			String holder = user("mh" + run), other = user("mo" + run);
			give(holder, roleA);
			com.galnovex.iuap.portal.menu.more.service.impl.PortalMoreMenuPubServiceImpl menus = (com.galnovex.iuap.portal.menu.more.service.impl.PortalMoreMenuPubServiceImpl) wb
					.bean("portalMoreMenuPubService");
			menus.add(new com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO("sysmgr", "System", "/sys"));
			for (String u : new String[] { holder, other }) {
				com.galnovex.iuap.context.InvocationInfoProxy.setUserid(u);
				boolean shown = false;
				for (com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO m : menus.getAll())
					shown |= "sysmgr".equals(m.getCode());
				assertEquals(u, u.equals(holder), shown);
			}
		} finally {
			org.springframework.web.context.request.RequestContextHolder.resetRequestAttributes();
			Thread.currentThread().setContextClassLoader(loader);
			com.galnovex.iuap.context.InvocationInfoProxy.reset();
		}
	}

	/** In the workbench the function list 019's permission cache asks the function plugin for is the mapped
	 * addresses (wb_modulmappingurl): address -> app code, only active and controlled ones. */
	@Test
	public void functionPluginListsMappedAddresses() throws Exception {
		String appId = app("fm" + run, "common");
		String insert = "insert into wb_modulmappingurl (id, name, url, app_id, isactive, iscontrol, system, tenant) values (?, 'M', ?, ?, ?, 'Y', 'wb', ?)";
		sql(insert, "mm" + run, "/fm" + run + "/page", appId, "Y", T);
		sql(insert, "mn" + run, "/fn" + run + "/page", appId, "N", T);
		java.util.Map<String, String> codeByUrl = new java.util.HashMap<String, String>();
		for (com.galnovex.uap.ieop.security.entity.Function f : ((com.galnovex.uap.ieop.security.service.IFunctionPluginService) wb
				.bean("functionPluginService")).findAllFunction(T, "wb"))
			codeByUrl.put(f.getFuncUrl(), f.getFuncCode());
		assertEquals("fm" + run, codeByUrl.get("/fm" + run + "/page"));
		assertFalse(codeByUrl.containsKey("/fn" + run + "/page"));
	}

	/** User groups, registered cloud systems and data sources are kept. */
	@Test
	public void userGroupsSystemsAndDataSources() throws Exception {
		assertEquals(1, wb.post("/usergroup/save", obj("code", "ug" + run, "name", "UG" + run, "isenable", "Y"))
				.get("status").asInt());
		assertTrue(wb.get("/usergroup/listAll").get("data").toString().contains("ug" + run));

		String sys = "[\"{\\\"code\\\":\\\"cs" + run + "\\\",\\\"name\\\":\\\"S\\\",\\\"contactpersion\\\":\\\"p\\\",\\\"mobile\\\":\\\"13900000000\\\",\\\"email\\\":\\\"s@example.com\\\",\\\"password\\\":\\\"pw\\\",\\\"company\\\":\\\"c\\\",\\\"introduction\\\":\\\"i\\\"}\"]";
		JsonNode reg = wb.form("/pubsystem/registe", "data=" + URLEncoder.encode(sys, "UTF-8"));
		assertEquals(reg.toString(), 1, reg.get("status").asInt());
		String sysId = value("select id from wb_cloud_system where code = ?", "cs" + run);
		assertEquals("2", value("select status from wb_cloud_system where id = ?", sysId));
		wb.form("/pubsystem/enable", "id=" + sysId);
		assertEquals("1", value("select status from wb_cloud_system where id = ?", sysId));

		JsonNode ds = wb.form("/datasource/add", "dbName=db" + run + "&dbType=postgresql&dbUrl=jdbc:postgresql://localhost/db"
				+ run + "&dbUserName=u&dbDriverClassName=org.postgresql.Driver&dbPassword=p");
		assertEquals(1, ds.get("status").asInt());
		assertTrue(wb.get("/datasource/list").get("data").toString().contains("db" + run));
		// the same database is kept once
		assertEquals(0, wb.form("/datasource/add", "dbName=db" + run + "&dbType=postgresql&dbUrl=jdbc:postgresql://localhost/db" + run
				+ "&dbUserName=u&dbDriverClassName=org.postgresql.Driver&dbPassword=p").get("status").asInt());
		assertEquals("1", value("select count(*) from wb_datasource where db_name = ?", "db" + run));
	}

	/** With permission verification on, role lists come from the tenant user centre instead of local tables. */
	@Test
	public void userCentreIntegration() throws Exception {
		role("loc" + run);
		final java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		com.sun.net.httpserver.HttpServer centre = centre(calls, path -> path.endsWith("/queryRoles")
				? "{\"status\":\"1\",\"data\":[{\"roleId\":\"uc1\",\"roleCode\":\"uc" + run + "\",\"roleName\":\"UC\"}]}"
				: "{\"status\":\"1\",\"data\":[]}");
		try {
			String roles = wb.get("/authorityRole/getRoleList").toString();
			assertTrue(roles, roles.contains("uc" + run) && !roles.contains("loc" + run));
			assertTrue(calls.toString(), calls.get(0).startsWith("/tc/role/queryRoles?") && calls.get(0).contains(T));
		} finally {
			leave(centre);
		}
		assertTrue(wb.get("/authorityRole/getRoleList").toString().contains("loc" + run));
	}

	/** The workbench admin menu follows the user's stored type, not an isadmin cookie the browser sends. */
	@Test
	public void adminMenuFollowsStoredUserType() throws Exception {
		wb.form("/menumgr/createNode", "name=AdmM" + run + "&parentId=wb_menu_root&funcId=am" + run
				+ "&isvisible=true&isenable=true&sort=1");
		wb.user = user("pl" + run);
		try {
			assertEquals(0, wb.call("GET", "/menumgr/menuLeftList", null, null, "_A_P_isadmin=1").get("data").size());
			sql("update app_user set type_id = '1' where id = ?", wb.user);
			assertTrue(wb.get("/menumgr/menuLeftList").get("data").toString().contains("AdmM" + run));
		} finally {
			wb.user = admin;
		}
	}

	/** Changing an app's code renames the menu rows that open it. */
	@Test
	public void appCodeChangeRenamesMenuRows() throws Exception {
		String appId = app("cc" + run, "lab" + run);
		sql("insert into wb_app_menu (id, name, layout_id, tenant_id) values (?, 'CC', ?, ?)", "cm" + run, "cc" + run, T);
		JsonNode r = wb.post("/appMGT/update", obj("id", appId, "appCode", "cd" + run, "appName", "Appcc" + run, "url", "/cc",
				"urltype", "url", "groupId", "g" + run, "areaId", "a" + run, "label", new String[] { "lab" + run }));
		assertEquals(r.toString(), 1, r.get("status").asInt());
		assertEquals("cd" + run, value("select layout_id from wb_app_menu where id = ?", "cm" + run));
	}

	/** The first login of a tenant with permission verification takes over only rows without a tenant: another
	 * tenant's apps stay its own. */
	@Test
	public void tenantTakeOverLeavesOtherTenantsRows() throws Exception {
		String appId = app("to" + run, "common");
		com.galnovex.iuap.context.InvocationInfoProxy.setTenantid("o" + T);
		try {
			((com.galnovex.uap.wb.overwrite.service.ApLoginServiceImpl) wb.bean("loginService")).updateTenantId();
		} finally {
			com.galnovex.iuap.context.InvocationInfoProxy.reset();
		}
		assertEquals(T, value("select tenant_id from wb_app_apps where id = ?", appId));
	}

	/** A tenant user centre on loopback that records its calls (path?body) and answers by path; permission
	 * verification is on against it until {@link #leave} stops it. */
	static com.sun.net.httpserver.HttpServer centre(final java.util.List<String> calls,
			final java.util.function.Function<String, String> reply) throws Exception {
		com.sun.net.httpserver.HttpServer centre = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		centre.createContext("/", ex -> {
			java.util.Scanner in = new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			calls.add(ex.getRequestURI().getPath() + "?" + (in.hasNext() ? in.next() : ""));
			byte[] b = reply.apply(ex.getRequestURI().getPath()).getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		centre.start();
		System.setProperty("tenant.center.url", "http://127.0.0.1:" + centre.getAddress().getPort() + "/tc");
		System.setProperty("UAP.Auth.IsPermissionVerify", "true");
		return centre;
	}

	static void leave(com.sun.net.httpserver.HttpServer centre) {
		System.clearProperty("UAP.Auth.IsPermissionVerify");
		System.clearProperty("tenant.center.url");
		centre.stop(0);
	}

	/** With permission verification on, a changed role is sent to the role centre as an update of that role. */
	@Test
	public void userCentreUpdatesRoles() throws Exception {
		java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		com.sun.net.httpserver.HttpServer centre = centre(calls, path -> "{\"status\":\"1\"}");
		com.galnovex.iuap.context.InvocationInfoProxy.setTenantid(T);
		try {
			com.galnovex.uap.wb.entity.extend.WBRole r = new com.galnovex.uap.wb.entity.extend.WBRole();
			r.setId("uc1");
			r.setRoleCode("uc" + run);
			r.setRoleName("Renamed");
			((com.galnovex.uap.wb.service.integration.IRoleIntegService) wb.bean("roleIntegServiceImpl")).updateEntity(r);
			assertEquals(calls.toString(), 1, calls.size());
			assertTrue(calls.toString(), calls.get(0).startsWith("/tc/role/updateRole?") && calls.get(0).contains("uc1"));
		} finally {
			com.galnovex.iuap.context.InvocationInfoProxy.reset();
			leave(centre);
		}
	}

	/** The role reference resolves selected role pks to those roles only. */
	@Test
	public void roleReferenceMatchesSelectedPks() throws Exception {
		String a = role("mk" + run);
		role("ml" + run);
		JsonNode rows = wb.post("/roleRef/matchPKRefJSON", obj("pk_val", new String[] { a }));
		assertEquals(rows.toString(), 1, rows.size());
		assertEquals(a, rows.get(0).get("refpk").asText());
	}

	/** Next user-role ids are distinct numbers, also while the table holds the links' UUID ids. */
	@Test
	public void userRoleNextIdsAreDistinct() throws Exception {
		give(user("ni" + run), role("ni" + run));
		com.galnovex.uap.wb.repository.management.WBUserRoleDao dao = (com.galnovex.uap.wb.repository.management.WBUserRoleDao) wb
				.bean("WBUserRoleDao");
		long first = dao.getNextId(), second = dao.getNextId();
		assertTrue(first + " " + second, first > 0 && second != first);
	}

	/** The app paging list answers with a status. */
	@Test
	public void appPagingListAnswers() throws Exception {
		JsonNode r = wb.get("/appMgt/pagingList/list?pn=1&ps=10");
		assertEquals(r.toString(), 1, r.get("status").asInt());
	}

	/** Apps of a group asked for by label codes are those holding one of these labels. */
	@Test
	public void appsOfGroupFollowTheAskedLabels() throws Exception {
		String wanted = app("lw" + run, "lx" + run), other = app("lo" + run, "ly" + run);
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (com.galnovex.uap.wb.entity.management.App a : ((com.galnovex.uap.wb.repository.jdbc.management.WBQueryLittleAppJdbcDao) wb
				.bean("WBQueryLittleAppJdbcDao")).queryAppByGroupName("g" + run, java.util.Arrays.asList("lx" + run)))
			ids.add(a.getId());
		assertTrue(ids.toString(), ids.contains(wanted) && !ids.contains(other));
	}

	/** A native query handed out by NativeDao gives its connection back once it has run. */
	@Test
	public void nativeQueryGivesBackItsConnection() throws Exception {
		String marker = "nq" + run;
		((com.galnovex.uap.wb.repository.base.NativeDao) wb.bean("nativeDao")).getEntityManager(
				"select * from wb_app_apps where id = '" + marker + "'", com.galnovex.uap.wb.entity.management.App.class).getResultList();
		assertEquals("0", value("select count(*) from pg_stat_activity where query like ? and pid <> pg_backend_pid()",
				"%id = '" + marker + "'%"));
	}

	/** Without the user centre, an app changed by the platform's app service reaches every user's cached app map, also
	 * after another user rebuilt theirs first: in the workbench's per-user maps and in the platform's per-role-set maps,
	 * also when a sign-in built one. */
	@Test
	public void appMapsFollowAChangedAppForEveryUser() throws Exception {
		String r1 = role("mx" + run), r2 = role("my" + run), appId = app("mx" + run, "common");
		sql("insert into ieop_role_permission (id, role_id, role_code, permission_id, permission_code, permission_type, tenant_id, sys_id) values (?, ?, ?, ?, ?, '1', ?, 'wb')",
				"px" + run, r1, "mx" + run, appId, "mx" + run, T);
		String x = user("mx" + run), y = user("my" + run);
		give(x, r1);
		give(y, r1);
		give(y, r2);
		com.galnovex.iuap.context.InvocationInfoProxy.setTenantid(T);
		com.galnovex.iuap.context.InvocationInfoProxy.setSysid("wb");
		// the platform's service finds the context through the workbench web application's class loader
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(wb.server.getChildHandlerByClass(org.eclipse.jetty.webapp.WebAppContext.class).getClassLoader());
		try {
			com.galnovex.uap.app.service.IAppService apps = (com.galnovex.uap.app.service.IAppService) wb.bean("appServiceImpl");
			for (String bean : new String[] { "wbRolePermissionServiceImpl", "rolePermissionServiceImpl" }) {
				authApps(bean, x);
				authApps(bean, y);
				com.galnovex.uap.app.entity.App a = apps.getOne(appId);
				a.setAppName("N" + bean);
				apps.updata(a);
				authApps(bean, x);
				assertEquals(bean, "N" + bean, authApps(bean, y).get("mx" + run).getAppName());
			}
			// a sign-in of another role set that builds its map after a change
			String z = user("mz" + run);
			give(z, r1);
			give(z, role("mz" + run));
			com.galnovex.uap.app.entity.App a = apps.getOne(appId);
			a.setAppName("Nsign-in");
			apps.updata(a);
			iuap.portal.model.User login = new iuap.portal.model.User();
			login.setUserId(z);
			com.galnovex.iuap.context.InvocationInfoProxy.setUserid(z);
			((com.galnovex.uap.app.process.login.AppAfterLoginProcess) wb.bean("appAfterLoginProcess")).processSiderBar(login);
			assertEquals("Nsign-in", authApps("rolePermissionServiceImpl", y).get("mx" + run).getAppName());
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			com.galnovex.iuap.context.InvocationInfoProxy.reset();
		}
	}

	static java.util.Map<String, com.galnovex.uap.app.entity.App> authApps(String bean, String user) throws Exception {
		com.galnovex.iuap.context.InvocationInfoProxy.setUserid(user);
		com.galnovex.uap.wb.entity.management.WBUser u = new com.galnovex.uap.wb.entity.management.WBUser();
		u.setId(user);
		Object s = wb.bean(bean);
		return (java.util.Map<String, com.galnovex.uap.app.entity.App>) s.getClass().getMethod("getAuthApp", u.getClass()).invoke(s, u);
	}

	/** A stored copy that is gone (deleted meanwhile) is a conflict, not a pass; a one-element batch is compared with
	 * its stored copy as a longer one is. */
	@Test
	public void synchronizeValidatorFailsWithoutStoredCopy() throws Exception {
		com.galnovex.uap.wb.entity.BaseEntity e = new com.galnovex.uap.wb.entity.BaseEntity() {
			public String getId() { return "e"; }
			public void setId(String id) { }
			public String getTs() { return "1"; }
			public void setTs(String ts) { }
		};
		com.galnovex.uap.wb.service.validation.management.SynchronizeValidator v = new com.galnovex.uap.wb.service.validation.management.SynchronizeValidator();
		assertNotNull(v.compareValidate(e, null));
		assertNull(v.compareValidate(new Object[] { e }, new Object[] { e }));
	}

	/** Without the user centre, a role's user list names each user by id, name and login code. */
	@Test
	public void roleUserListNamesUsers() throws Exception {
		String roleId = role("ul" + run), u = user("ul" + run);
		give(u, roleId);
		JsonNode found = null;
		for (JsonNode e : wb.form("/authorityUser/getUserListByRoleId", "roleId=" + roleId).get("data"))
			if (u.equals(e.path("userId").asText()))
				found = e;
		assertNotNull(found);
		assertEquals("N" + u + " " + u + " true", found.get("userName").asText() + " " + found.get("userCode").asText() + " " + found.get("isAssigned"));
	}
}
