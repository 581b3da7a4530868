/*
 * Exercises the SDK's REST-backed jobs against the local stub server and chat server from
 * ImTestSupport: phone and IM conferences, SIP invite and answer routing, password change, group
 * QR codes and file upload. Each test logs in first where the call needs a session, starts the
 * call with a Result as callback, and then checks both the callback value and what the stub `rest`
 * or `server` recorded. The tests share the singletons YYIMChatManager and QRCoderManager, so
 * settings written in one step stay in force for the later calls in the same test.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.net.FileUploadTask;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;
import com.galnovex.uap.sns.protocol.packet.sip.SIPInvitePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPResponsePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPServerInfo;

import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** J15 phone conferences, J16 SIP signalling, J17 password change, J20 group QR codes, J26 wall-space upload. */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest extends ImTestSupport {

	@Test
	public void conferencesAreStartedWithTheCallersMobile() {
		// The conference URL, account and app key live in the shared settings object, so they must
		// be set before startConference reads them.
		YYIMSettings s = YYIMChatManager.getInstance().getYmSettings();
		// Points conference requests at the local REST stub's port, so the calls it records can be
		// read back from `rest.conferenceCalls`.
		s.setConferenceUrl("http://127.0.0.1:" + rest.getPort() + "/httpIntf/createConference.do");
		s.setAccountIdentify("acct-1");
		s.setAppkeyTemp("key-1");
		// The stub accepts a conference only when its key equals the app key set above; the
		// refusal case below changes only this value.
		rest.setPhoneConferenceKey("key-1");
		login("alice", "token-alice");
		// The recorded call starts from alice's own mobile number, which comes from her user
		// record, so the test waits until that record has been loaded.
		waitFor("own vcard", () -> YYIMChatManager.getInstance().queryUser("alice") != null);

		Result<Object> phone = new Result<Object>();
		YYIMChatManager.getInstance().startConference("alice", "13900000009", phone);
		// The phone path's result text starts with "phone", while makeConference below gives one
		// starting with "session"; the prefix is what tells the two paths apart.
		assertTrue(String.valueOf(phone.ok()).startsWith("phone"));
		assertEquals("13800000001->13900000009", rest.conferenceCalls.get(0));

		Result<Object> im = new Result<Object>();
		YYIMChatManager.getInstance().makeConference("alice", "13900000009", im);
		assertTrue(String.valueOf(im.ok()).startsWith("session"));

		// With the stub's key no longer matching "key-1", the same call must end with an error, so
		// await() is used instead of ok().
		rest.setPhoneConferenceKey("another key");
		Result<Object> refused = new Result<Object>();
		YYIMChatManager.getInstance().startConference("alice", "13900000009", refused);
		assertNotNull(refused.await().error);
	}

	@Test
	public void conferencePhonesAreSentAsText() {
		login("alice", "token-alice");
		waitFor("own vcard", () -> YYIMChatManager.getInstance().queryUser("alice") != null);
		Result<Object> im = new Result<Object>();
		YYIMChatManager.getInstance().makeConference("alice", "13900000009", im);
		im.ok();
		// The phone list must reach the stub as a JSON array of strings, not of numbers.
		assertTrue(rest.conferenceCalls.get(0).contains("\"phones\":[\"13900000009\"]"));
	}

	@Test
	public void sipInvitationsAndAnswersAreRouted() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		PacketCollector invites = collect(bob, SIPInvitePacket.class);
		PacketCollector answers = collect(bob, SIPResponsePacket.class);
		login("alice", "token-alice");
		YYIMChatManager.getInstance().sendSipRequest(Collections.singletonList("bob"), "chat");
		// nextResult waits at most 5000 ms; if no invite arrives it returns null and the next line
		// fails.
		SIPInvitePacket invite = invites.nextResult(5000);
		assertEquals(server.jid("alice"), invite.getInviter());
		assertEquals(1, invite.getType());
		SIPServerInfo info = new SIPServerInfo();
		info.setHost("127.0.0.1");
		info.setPort(5060);
		// The answer carries the server info built just above, and bob's collector checks that its
		// port arrives unchanged.
		YYIMChatManager.getInstance().sendSipResoponse("bob", info);
		SIPResponsePacket answer = answers.nextResult(5000);
		assertEquals(5060, answer.getServer().getPort());
		bob.disconnect();
	}

	@Test
	public void passwordIsChanged() {
		login("alice", "token-alice");
		Result<Object> changed = new Result<Object>();
		YYIMChatManager.getInstance().modifyPassword("n3w-secret", changed);
		changed.ok();
		assertEquals("n3w-secret", server.password("alice"));
	}

	@Test
	public void groupQrCodeIsMadeReadAndResolved() throws Exception {
		login("alice", "token-alice");
		Result<Object> created = new Result<Object>();
		YYIMChatManager.getInstance().createChatGroupAndInvite("qr group", Arrays.asList("bob"), created);
		// The group id comes back as the callback value and is used as the key for the QR code.
		String groupId = (String) created.ok();

		Result<YYQrcode> code = new Result<YYQrcode>();
		QRCoderManager.getInstance().createChatGroupQRCode(groupId, 300, null, code);
		YYQrcode qr = code.ok();
		assertNotNull(qr.getQrcode());
		// Writing the bitmap out as PNG and scanning the file checks that the encoded URI survives
		// a full image round trip.
		File png = new File(app.getCacheDir(), "qr.png");
		FileOutputStream out = new FileOutputStream(png);
		qr.getQrcode().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Result<String> scanned = new Result<String>();
		QRCoderManager.getInstance().scanningImage(png.getPath(), scanned);
		assertEquals(qr.getUri(), scanned.ok());

		Result<YYQrcodeInfo> info = new Result<YYQrcodeInfo>();
		// getMucqr_id is the id that the QR code service assigned, not the group id.
		QRCoderManager.getInstance().getQRCodeInfo(qr.getMucqr_id(), info);
		assertEquals("qr group", info.ok().getNaturalLanguageName());
		// ok() has already filled `info.value`; two members are expected although only bob was
		// invited.
		assertEquals(2, info.value.getMemberCount());
	}

	@Test
	public void qrCodeCallsReportAMissingToken() {
		// nobody has logged in, so the token provider has no token to give
		Result<YYQrcodeInfo> info = new Result<YYQrcodeInfo>();
		QRCoderManager.getInstance().getQRCodeInfo("qr1", info);
		// await() waits for the callback without requiring success, so errno 4003 can be read from
		// the missing-token case.
		assertEquals(4003, info.await().errno);
		Result<YYQrcode> code = new Result<YYQrcode>();
		QRCoderManager.getInstance().createChatGroupQRCode("group1", 300, null, code);
		assertEquals(4003, code.await().errno);
	}

	@Test
	public void wallSpaceFileIsUploaded() throws Exception {
		login("alice", "token-alice");
		File f = new File(app.getCacheDir(), "wall.jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		FileUploadTask task = new FileUploadTask();
		// upload reports success as a boolean; the download path it sets is then used to fetch the
		// stored bytes from the stub.
		assertTrue(task.upload(f, "wall.jpg", "alice", null, false));
		// The stub must hold exactly the 4 bytes written to the file.
		assertEquals(4, rest.fileData(task.getDownLoadPath()).length);
	}
}
