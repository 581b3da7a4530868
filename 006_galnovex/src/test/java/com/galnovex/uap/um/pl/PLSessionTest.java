/*
 * Builds entity metadata in a local PostgreSQL database, then exercises PLSession against two test
 * entities, an order and its lines, linked by a relation. One test saves, finds, relates, updates
 * and deletes an order and a line. One fills a shared cache from eight threads. One checks that a
 * failed commit leaves the connection pool usable.
 */
package com.galnovex.uap.um.pl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.uap.um.cache.UMCache;
import com.galnovex.uap.um.cache.UMCacheManager;
import com.galnovex.uap.um.entity.EntityFinder;
import com.galnovex.uap.um.entity.EntityRelation;
import com.galnovex.uap.um.entity.SimpleEntity;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Entity persistence: metadata-driven insert, find, relation, update and delete through PLSession. */
public class PLSessionTest {

	@BeforeClass
	public static void metadata() throws Exception {
		String schema = new String(Files.readAllBytes(new File("src/main/sql/ump_md_schema.sql").toPath()), "UTF-8");
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/apis", "apis", "apis");
				Statement st = c.createStatement()) {
			// The schema script is split at each semicolon that ends a line, and blank pieces are
			// skipped.
			for (String s : schema.split(";\\s*\n")) {
				if (!s.trim().isEmpty()) {
					st.execute(s);
				}
			}
			st.execute("CREATE TABLE IF NOT EXISTS umtest_order (recid bigint PRIMARY KEY, versionno int, code varchar(50), amount float4)");
			st.execute("CREATE TABLE IF NOT EXISTS umtest_orderline (recid bigint PRIMARY KEY, versionno int, orderid bigint, item_name varchar(100))");
			// Ties each test entity to its table and each attribute to a column, with itemName on
			// column item_name. One relation links the line's orderid attribute to the order's
			// recid.
			String[] md = {
					"insert into ump_md_table values (990001,'umtest_order'),(990002,'umtest_orderline')",
					"insert into ump_md_column values (990011,'recid','long'),(990012,'versionno','int'),(990013,'code','text(50)'),"
							+ "(990014,'amount','float'),(990021,'recid','long'),(990022,'versionno','int'),(990023,'orderid','long'),"
							+ "(990024,'item_name','text(100)')",
					"insert into ump_md_entity values (990031,'umtest.Order',990001),(990032,'umtest.OrderLine',990002)",
					"insert into ump_md_attribute values (990041,'recid',990031,990011,'long'),(990042,'versionno',990031,990012,'int'),"
							+ "(990043,'code',990031,990013,'text(50)'),(990044,'amount',990031,990014,'float'),"
							+ "(990051,'recid',990032,990021,'long'),(990052,'versionno',990032,990022,'int'),"
							+ "(990053,'orderid',990032,990023,'long'),(990054,'itemName',990032,990024,'text(100)')",
					"insert into ump_md_relation values (990061,990031,990041,990032,990053,0)" };
			for (String s : md) {
				st.execute(s + " on conflict do nothing");
			}
		}
	}

	@Test
	public void savedEntityIsFoundUpdatedAndDeleted() throws Exception {
		EntityFinder orders = new EntityFinder("umtest.Order");
		String code = "A-" + System.nanoTime();
		SimpleEntity order = orders.create();
		order.set("code", code);
		order.set("amount", "12.5");
		ISession session = PLSession.open();
		session.addNew(order);
		session.commit();
		// Read after commit, by which time the saved entity carries its recid.
		long id = order.getLong("recid");

		SimpleEntity found = orders.findById(id);
		assertEquals(code, found.getString("code"));
		// A new row starts at version 0; the update below raises it to 1.
		assertEquals("0", found.getString("versionno"));

		// Creating the line from the order ties it to that order, which is what lets the relation
		// be followed both ways below.
		SimpleEntity line = new EntityFinder("umtest.OrderLine").create(order);
		line.set("itemName", "pen");
		session.addNew(line);
		session.commit();
		List<SimpleEntity> lines = ((EntityRelation) order).getRelation("umtest.OrderLine");
		assertEquals(1, lines.size());
		assertEquals("pen", lines.get(0).getString("itemName"));
		List<SimpleEntity> parents = ((EntityRelation) line).getRelation("umtest.Order");
		assertEquals(code, parents.get(0).getString("code"));

		order.set("code", code + "-b");
		session.addModified(order);
		// commit returns the number of rows written: 1 here, and 2 for the two deletes below.
		assertEquals(1, session.commit());
		SimpleEntity changed = orders.findByExpr("recid=" + id).get(0);
		assertEquals(code + "-b", changed.getString("code"));
		assertEquals("1", changed.getString("versionno"));

		session.addDelete(line);
		session.addDelete(order);
		assertEquals(2, session.commit());
		assertTrue(orders.findByExpr("recid=" + id).isEmpty());
	}

	@Test
	public void entriesSetByConcurrentRequestsAreAllKept() throws Exception {
		// A new name per run gives each run an empty cache.
		final UMCache<Object> cache = UMCacheManager.getCache("umtest-" + System.nanoTime());
		Thread[] requests = new Thread[8];
		for (int t = 0; t < requests.length; t++) {
			// Thread t writes keys t*20000 up to t*20000+19999, so thread 2 covers 40000 to 59999
			// and the eight ranges never overlap.
			final int from = t * 20000;
			requests[t] = new Thread() {
				public void run() {
					for (int i = from; i < from + 20000; i++) {
						cache.set(i + "", i);
					}
				}
			};
			requests[t].setDaemon(true);
			requests[t].start();
		}
		for (Thread request : requests) {
			// an unguarded map can be left looping for ever
			request.join(20000);
			assertFalse(request.isAlive());
		}
		// All 160000 keys must be present; a lost write fails with the missing key as the message.
		for (int i = 0; i < requests.length * 20000; i++) {
			assertTrue(i + "", cache.containsKey(i + ""));
		}
	}

	@Test
	public void failedCommitLeavesNoPooledConnectionInTheAbortedTransaction() throws Exception {
		EntityFinder orders = new EntityFinder("umtest.Order");
		SimpleEntity order = orders.create();
		// Not a number, so the insert into the float4 column fails and commit throws.
		order.set("amount", "not a number");
		ISession session = PLSession.open();
		session.addNew(order);
		try {
			session.commit();
			fail();
		} catch (SQLException expected) {
		}
		// the pool hands its connections out in turn, so each of them serves one of these lookups
		for (int i = 0; i < 10; i++) {
			// In PostgreSQL a connection left inside a failed transaction refuses every statement
			// until rolled back, so any such pooled connection makes one of these lookups throw.
			assertTrue(orders.findByExpr("recid=" + order.getLong("recid")).isEmpty());
		}
	}
}
