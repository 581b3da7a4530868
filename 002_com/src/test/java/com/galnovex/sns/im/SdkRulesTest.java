/*
 * Pins down rules that the SDK's jobs depend on: message bodies that survive conversion to text
 * and back, when a stored token is reused and when a token provider is asked again, how the
 * message version moves only over consecutive packet versions, how a refused send is marked
 * failed, and how a registered user provider replaces the default one. Token tests drive
 * YYIMSessionManager.getToken through the `token` helper, with stored values written into
 * YYIMPreferenceConfig beforehand. Version tests send versioned packets from a peer connection and
 * watch the settings' message version.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMConfigConstants;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.provider.IAsyTokenProvider;
import com.galnovex.sns.im.provider.IUserProvider;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;

import org.jump.JUMPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Rules the jobs rest on: message bodies, token reuse, message versions, send failures, J3 custom providers. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest extends ImTestSupport {

	@Test
	public void messageBodiesSurviveTheirTextForm() {
		YYMessageContent location = new YYMessageContent(YYMessage.CONTENT_LOCATION);
		location.setAddress("Main Street 1");
		location.setLatitude(30.5);
		location.setLongitude(114.25);
		location.setAtUser(Arrays.asList("bob"));
		// parseContent turns the body into text and parseMessage rebuilds it for the given content
		// type, so equality here checks the whole round trip, including the double and list
		// fields.
		YYMessageContent back = YYMessageContent.parseMessage(YYMessageContent.parseContent(location), YYMessage.CONTENT_LOCATION);
		assertEquals(location, back);
		assertEquals(114.25, back.getLongitude(), 0);
		assertEquals(Collections.singletonList("bob"), back.getAtUser());
		// a body that is not JSON is plain text
		assertEquals("just text", YYMessageContent.parseMessage("just text", AbstractMessagePacket.ContentType.text).getMessage());
		// Given the body "{}", the type of the result comes from the content type argument: an
		// image packet gives CONTENT_IMAGE.
		assertEquals(YYMessage.CONTENT_IMAGE, YYMessageContent.parseMessage("{}", AbstractMessagePacket.ContentType.image).getType());
	}

	@Test
	public void storedTokenIsReusedUntilItExpires() {
		final AtomicInteger asked = new AtomicInteger();
		tokenOfLogin.set("t1");
		YYIMProviderHandler.getInstance().registerTokenProvider(new com.galnovex.sns.im.provider.ITokenProvider() {
			public String getToken() {
				asked.incrementAndGet();
				return "fresh";
			}

			public String getExpiration() {
				return String.valueOf(System.currentTimeMillis() + 60000);
			}
		});
		// Stored user, token and an expiration one minute ahead make a token that getToken(false)
		// may reuse.
		YYIMPreferenceConfig.getInstance().setString(YYIMConfigConstants.USER_ID, "alice");
		YYIMPreferenceConfig.getInstance().setString(YYIMConfigConstants.TOKEN, "stored");
		YYIMPreferenceConfig.getInstance().setString(YYIMConfigConstants.EXPIRATION, String.valueOf(System.currentTimeMillis() + 60000));
		assertEquals("stored", token(false));
		// The stored token was still valid, so the provider was never asked.
		assertEquals(0, asked.get());
		// An expiration already in the past forces getToken to ask the provider: the count goes
		// from 0 to 1.
		YYIMPreferenceConfig.getInstance().setString(YYIMConfigConstants.EXPIRATION, String.valueOf(System.currentTimeMillis() - 1));
		assertEquals("fresh", token(false));
		// active=true asks the provider even though the token from the previous call has not
		// expired, which brings the count to 2.
		assertEquals("fresh", token(true));
		assertEquals(2, asked.get());
	}

	@Test
	public void asyncTokenProviderWaitsForEachNewToken() {
		final AtomicInteger asked = new AtomicInteger();
		IAsyTokenProvider provider = new IAsyTokenProvider() {
			public void doGetToken() {
				// Each request takes the next number, so the first gives "async1", the second
				// "async2" and the third gets no answer.
				final String next = "async" + asked.incrementAndGet();
				if (asked.get() == 3) {
					return; // this request never answers
				}
				new Thread() {
					public void run() {
						// the expiration may come first: the wait goes on until the token
						setExpiration("exp" + next);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						}
						setToken(next);
					}
				}.start();
			}
		};
		assertEquals("async1", provider.getToken());
		assertEquals("async2", provider.getToken());
		// The expiration belongs to the second request, because the first call had already
		// returned "async1".
		assertEquals("expasync2", provider.getExpiration());
		// a request that times out gives no token, not the one before
		provider.setAsynTimeOut(300);
		// The third request never calls setToken, so after the short timeout getToken gives an
		// empty string, not the earlier "async2".
		assertEquals("", provider.getToken());
	}

	/**
	 * Runs getToken with a Result callback and returns its value; active=true makes the session
	 * manager ask the provider.
	 */
	private static String token(boolean active) {
		Result<String> r = new Result<String>();
		YYIMSessionManager.getInstance().getToken(active, r);
		return r.ok();
	}

	@Test
	public void messageVersionAdvancesOnlyWithoutGaps() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		login("alice", "token-alice");
		final YYIMSettings s = YYIMChatManager.getInstance().getYmSettings();
		// the sync after login takes the server's version (0: nothing was kept)
		waitFor("first sync", () -> s.getMessageVersion() == 0);
		s.setMessageVersion(5);
		// 6 directly follows 5, so it is taken at once.
		bob.sendPacket(versioned("v6", 6));
		waitFor("version 6", () -> s.getMessageVersion() == 6);
		bob.sendPacket(versioned("v9", 9));
		// 9 arrives before 7; 7 follows 6 and is taken, while 9 still has 8 missing before it.
		bob.sendPacket(versioned("v7", 7));
		waitFor("version 7", () -> s.getMessageVersion() == 7);
		// Gives the held-back 9 time to be applied wrongly before the assertion checks that the
		// version is still 7.
		Thread.sleep(300);
		// 8 is still missing, so 9 is held back
		assertEquals(7, s.getMessageVersion());
		bob.disconnect();
	}

	@Test
	public void messageVersionDoesNotGoBackAfterAnOfflineSync() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		login("alice", "token-alice");
		final YYIMSettings s = YYIMChatManager.getInstance().getYmSettings();
		waitFor("first sync", () -> s.getMessageVersion() == 0);
		s.setMessageVersion(5);
		// 8 leaves a gap after 5, so it is held back.
		bob.sendPacket(versioned("v8", 8));
		Thread.sleep(300);
		// an offline sync has stored a later version meanwhile
		s.setMessageVersion(10);
		bob.sendPacket(versioned("v11", 11));
		waitFor("version 11", () -> s.getMessageVersion() == 11);
		bob.disconnect();
	}

	/**
	 * Builds a text message addressed to alice with a null sender and the given packet version;
	 * the id doubles as the body text.
	 */
	private MessagePacket versioned(String id, long version) {
		MessagePacket m = new MessagePacket(id, null, server.jid("alice"), AbstractMessagePacket.ContentType.text,
				"{\"content\":\"" + id + "\"}", true, System.currentTimeMillis());
		m.setPacketVersion(version);
		return m;
	}

	@Test
	public void messageTheServerRefusesIsMarkedFailed() {
		login("alice", "token-alice");
		Result<Object> r = new Result<Object>();
		// "nobody" is a user that the server refuses, so the send fails with errno 1001 and an
		// error text containing 404.
		YYIMChatManager.getInstance().sendTextMessage("nobody", "hello?", "chat", r);
		r.await();
		assertEquals(1001, r.errno);
		assertTrue(r.error.contains("404"));
		List<YYMessage> list = YYIMChatManager.getInstance().getMessage("nobody", "chat");
		// The refused message is still stored, with its status set to failed.
		assertEquals(YYMessage.STATE_FAILD, list.get(0).getStatus().intValue());
	}

	@Test
	public void customUserProviderReplacesTheDefault() {
		final YYUser zed = new YYUser();
		IUserProvider custom = new IUserProvider() {
			public int loadUser(String userId) {
				return -1;
			}

			public YYUser queryUserNotLoad(String userId) {
				return "zed".equals(userId) ? zed : null;
			}

			public YYUser queryUser(String userId) {
				return queryUserNotLoad(userId);
			}

			public List<YYSearchEntity> searchUserByKey(String key) {
				return Collections.emptyList();
			}

			public void updateUser(YYUser user) {
			}
		};
		YYIMProviderHandler.getInstance().registerUserProvider(custom);
		assertSame(zed, YYIMChatManager.getInstance().queryUser("zed"));
		assertNull(YYIMChatManager.getInstance().queryUser("bob"));
	}

	@SuppressWarnings("unused")
	private static YYIMCallBack<Object> none() {
		return null;
	}
}
