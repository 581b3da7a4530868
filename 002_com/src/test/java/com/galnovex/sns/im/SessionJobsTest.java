/*
 * Covers the SDK's session life cycle against the local chat server: a login refused for a wrong
 * token, reconnecting after a dropped connection, logging out when a conflicting login occurs,
 * anonymous login and logout. It also covers init and the caches it hands out, FileCacheWork's
 * load-once behaviour and YYIMService's wake lock. Connection state is checked on both sides,
 * through `server.isOnline` and `YYIMChatManager.isConnected`, and asynchronous changes are
 * awaited with `waitFor` before any assertion is made.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.galnovex.sns.im.cache.BaseFileCache;
import com.galnovex.sns.im.cache.FileCacheWork;
import com.galnovex.sns.im.cache.ICacheDataProcessHandler;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMService;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.util.CommonConstants;

import org.jump.JUMPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.atomic.AtomicInteger;

/** J1 init and caches, J2 login life-cycle (wrong token, reconnect, conflict, logout), J4 service, J25 file cache. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends ImTestSupport {

	@Test
	public void wrongTokenIsRefused() {
		// The server accepts only alice's own token, so this login must end with errno 4001 and
		// leave her offline.
		tokenOfLogin.set("not-alice's-token");
		Result<Object> r = new Result<Object>();
		YYIMChatManager.getInstance().login("alice", r);
		r.await();
		assertEquals(4001, r.errno);
		assertFalse(server.isOnline("alice"));
	}

	@Test
	public void lostConnectionIsReconnectedAndConflictLogsOut() throws Exception {
		final AtomicInteger conflicts = new AtomicInteger();
		// Counts each CONNECTION_CONFLICT broadcast; the receiver is registered before login so
		// that none is missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				conflicts.incrementAndGet();
			}
		}, new IntentFilter(CommonConstants.CONNECTION_CONFLICT), Context.RECEIVER_NOT_EXPORTED);
		login("alice", "token-alice");
		// Login starts the SDK service, so a started service must be on record.
		assertNotNull(shadowOf(app).getNextStartedService());
		assertTrue(server.isOnline("alice"));

		server.dropConnections("alice");
		// Both sides must agree before the test goes on: the server sees alice online and the
		// client reports that it is connected.
		waitFor("reconnected", () -> server.isOnline("alice") && YYIMChatManager.getInstance().isConnected());

		// the same user and resource logs in elsewhere: the SDK is told "conflict" and logs out
		JUMPConnection other = new org.jump.tcp.JUMPTCPConnection(
				new org.jump.ConnectionConfiguration("127.0.0.1", server.getPort(), server.getDomain()));
		other.connect();
		other.login(server.jid("alice"), "token-alice", YYIMChat.getSdkversion());
		waitFor("conflict broadcast", () -> conflicts.get() == 1);
		// After the conflict the SDK logs out, which leaves JUMPManager no longer initialised.
		assertFalse(JUMPManager.isInited());
		other.disconnect();
	}

	@Test
	public void anonymousLoginNeedsNoToken() {
		// A null login token shows that anonymous login does not use the token.
		tokenOfLogin.set(null);
		Result<Object> r = new Result<Object>();
		YYIMChatManager.getInstance().loginAnonymously(r);
		r.ok();
		assertTrue(YYIMChatManager.getInstance().isConnected());
		// The session's user id must be in the anonymous form, not a regular user id.
		assertTrue(com.galnovex.sns.im.util.JUMPHelper.isAnonymousId(com.galnovex.sns.im.core.YYIMSessionManager.getInstance().getUserId()));
	}

	@Test
	public void logoutClosesTheSession() {
		login("alice", "token-alice");
		YYIMChatManager.getInstance().logout();
		waitFor("offline", () -> !server.isOnline("alice"));
		assertFalse(YYIMChatManager.getInstance().isConnected());
		// Logging out also switches off auto login, so the SDK does not sign back in on its own.
		assertFalse(YYIMChat.isAllowAutoLogin());
	}

	@Test
	public void initNeedsAContextAndGivesCaches() {
		try {
			// init must throw YYIMIllegalAppStateException for a null context; reaching the fail
			// call means the null was accepted.
			YYIMChat.getInstance().init(null);
			fail("a null context must be refused");
		} catch (YYIMIllegalAppStateException expected) {
			// refused
		}
		BaseFileCache disk = YYIMChat.getInstance().getFileCache();
		disk.initDiskCache();
		disk.addBufferToCache("k", new byte[] { 1, 2, 3 });
		// A new cache with the directory name "DiskCache" reads the bytes that the SDK's file
		// cache wrote, which shows that the data went to disk under that name.
		BaseFileCache fresh = new BaseFileCache(new BaseFileCache.CacheParams(app, "DiskCache"));
		fresh.initDiskCache();
		assertArrayEquals(new byte[] { 1, 2, 3 }, fresh.getBufferFromDiskCache("k"));
		BaseFileCache mem = YYIMChat.getInstance().getMemCache();
		mem.initDiskCache();
		mem.addBufferToCache("m", new byte[] { 9 });
		// The memory cache hands back the buffer that was just added.
		assertArrayEquals(new byte[] { 9 }, mem.getBufferFromMemCache("m"));
	}

	@Test
	public void fileCacheWorkLoadsOnceThenFromCache() {
		final AtomicInteger loads = new AtomicInteger();
		FileCacheWork work = new FileCacheWork();
		work.setFileCache(new BaseFileCache(new BaseFileCache.CacheParams(app, "work")));
		work.initCache();
		work.setProcessDataHandler(new ICacheDataProcessHandler() {
			public byte[] processData(Object datakey) {
				loads.incrementAndGet();
				return ("data of " + datakey).getBytes();
			}

			public byte[] processError(Object error) {
				return null;
			}

			public void initDiskCacheInternal() {
			}

			public void clearCacheInternal() {
			}

			public void flushCacheInternal() {
			}

			public void closeCacheInternal() {
			}

			public void setDefaultIcon(Object error) {
			}
		});
		// The first load calls processData and caches "data of a"; the second identical call is
		// served from the cache, so the load count stays 1.
		assertArrayEquals("data of a".getBytes(), work.syncLoadFormCache("a", null));
		assertArrayEquals("data of a".getBytes(), work.syncLoadFormCache("a", null));
		assertEquals(1, loads.get());
	}

	@Test
	public void serviceHoldsAWakeLockWhileTheScreenIsOff() {
		// A boot-completed start action makes the service initialise the SDK, which the next
		// assertion checks.
		Intent boot = new Intent(app, YYIMService.class).putExtra(YYIMService.EXTRA_START_ACTION, Intent.ACTION_BOOT_COMPLETED);
		ServiceController<YYIMService> service = Robolectric.buildService(YYIMService.class, boot).create().startCommand(0, 1);
		assertTrue(YYIMChat.getInstance().isSdkInited());
		// Screen off makes the service take a wake lock, and screen on must release that same
		// lock.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor("wake lock", () -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor("released", () -> !lock.isHeld());
		service.destroy();
	}

	@Test
	public void serviceDestroyedWhileTheScreenIsOffReleasesItsWakeLock() {
		// Only create is run, with no start command, and the screen-off broadcast still has to
		// take a wake lock.
		ServiceController<YYIMService> service = Robolectric.buildService(YYIMService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor("wake lock", () -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		service.destroy();
		// Destroying the service while the screen is still off must release the lock.
		assertFalse(lock.isHeld());
	}
}
