/*
 * Tests sending image, audio, location and share messages from the SDK to a peer, and checks the
 * content type and JSON fields of each forwarded packet. It also checks that the upload queue
 * carries on after a failing task. For received messages it checks unread counts, insert
 * broadcasts, a notification while the app is in the background, the recent-chat list and text
 * search. The helpers write test files into the app cache directory: picture() makes a small PNG,
 * write() stores raw bytes.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;

import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** J5 image, audio, location and share messages; J7 local store queries; J23 change broadcasts and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest extends ImTestSupport {

	@Test
	public void mediaMessagesAreUploadedAndSent() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		// Registered before login so every forwarded message is collected, and each nextResult
		// below takes them in send order.
		PacketCollector toBob = collect(bob, MessagePacket.class);
		login("alice", "token-alice");

		File picture = picture("photo.png");
		Result<Object> image = new Result<Object>();
		// The image is uploaded before sending, and the packet's JSON carries the attachment id
		// from that upload.
		YYIMChatManager.getInstance().sendImageMessage("bob", new String[] { picture.getPath() }, "chat", true, image);
		image.ok();
		MessagePacket p = toBob.nextResult(5000);
		assertEquals(AbstractMessagePacket.ContentType.image, p.getContentType());
		assertNotNull(JSON.parseObject(p.getContent()).getString("attachId"));

		File voice = new File(app.getCacheDir(), "voice.amr");
		// The file just has to exist with some bytes; its length in time comes from the media info
		// registered next.
		write(voice, "#!AMR\n".getBytes());
		// The player reports 3200 ms for this path, and the packet must say 4, so the duration is
		// rounded up to whole seconds: 3.2 gives 4.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3200, 0));
		Result<Object> audio = new Result<Object>();
		YYIMChatManager.getInstance().sendAudioMessage("bob", voice.getPath(), "chat", audio);
		audio.ok();
		p = toBob.nextResult(5000);
		assertEquals(AbstractMessagePacket.ContentType.audio, p.getContentType());
		assertEquals(4, JSON.parseObject(p.getContent()).getIntValue("duration"));

		Result<Object> location = new Result<Object>();
		// A location message carries a map picture with the address and coordinates; the test
		// checks the address field.
		YYIMChatManager.getInstance().sendLocationMessage("bob", picture("map.png").getPath(), "Main Street 1", 30.5, 114.3, "chat", location);
		location.ok();
		p = toBob.nextResult(5000);
		assertEquals(AbstractMessagePacket.ContentType.location, p.getContentType());
		assertEquals("Main Street 1", JSON.parseObject(p.getContent()).getString("address"));

		Result<Object> share = new Result<Object>();
		// A share message sends title, description, image link and target link; the null argument
		// is passed as it stands.
		YYIMChatManager.getInstance().sendShareMessage("bob", "chat", "News", "Details", "http://127.0.0.1/i.png", "http://127.0.0.1/n", null, share);
		share.ok();
		p = toBob.nextResult(5000);
		assertEquals(AbstractMessagePacket.ContentType.share, p.getContentType());
		assertEquals("News", JSON.parseObject(p.getContent()).getString("shareTitle"));
		bob.disconnect();
	}

	@Test
	public void aFailingUploadTaskDoesNotStopLaterUploads() throws Exception {
		login("alice", "token-alice");
		// Queues a task that throws on the upload manager; the image sent afterwards must still
		// succeed, so one failing task does not stop the queue.
		MessageUploadManage.getInstance().addRunnable(() -> {
			throw new IllegalStateException("task failed");
		});
		Result<Object> image = new Result<Object>();
		YYIMChatManager.getInstance().sendImageMessage("bob", new String[] { picture("after.png").getPath() }, "chat", true, image);
		image.ok();
	}

	@Test
	public void receivedMessagesAreCountedListedAndAnnounced() throws Exception {
		final AtomicInteger inserts = new AtomicInteger();
		// Counts the DB notifier's MESSAGE_ADD broadcasts; the flag keeps the runtime receiver
		// app-internal.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				inserts.incrementAndGet();
			}
		}, new IntentFilter(YYIMDBNotifier.MESSAGE_ADD), Context.RECEIVER_NOT_EXPORTED);
		// the app is in the background, so a received message is also shown as a notification
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		// The shadow ActivityManager now reports only this cached process, so the SDK's background
		// check sees the app as not in front.
		shadowOf(am).setProcesses(Collections.singletonList(bg));
		JUMPConnection bob = peer("bob", "token-bob");
		login("alice", "token-alice");
		// Two messages with ids n1 and n2 and timestamps one millisecond apart.
		for (int i = 1; i <= 2; i++) {
			MessagePacket m = new MessagePacket("n" + i, null, server.jid("alice"), AbstractMessagePacket.ContentType.text,
					"{\"content\":\"note " + i + "\"}", true, System.currentTimeMillis() + i);
			bob.sendPacket(m);
		}
		// Both messages come from bob and are unread.
		waitFor("two unread", () -> YYIMChatManager.getInstance().getUnreadMsgsCount("bob") == 2);
		// At least two, because any further insert also broadcasts.
		waitFor("insert broadcasts", () -> inserts.get() >= 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());

		List<YYRecentChat> recent = YYIMChatManager.getInstance().getRecentChat();
		// Both messages share one counterpart, so they form a single recent chat.
		assertEquals(1, recent.size());
		// "note 2" matches only the second message's content, whose pid is n2.
		List<YYMessage> found = YYIMChatManager.getInstance().getMessagesByKey("note 2");
		assertEquals(1, found.size());
		assertEquals("n2", found.get(0).getPid());
		bob.disconnect();
	}

	@Test
	public void aFailedSecondUploadGivesNoId() throws Exception {
		login("alice", "token-alice");
		MessageResUploadTask task = new MessageResUploadTask();
		// The same task object uploads twice: the existing file returns true, the missing file
		// must return false, so the second result does not reuse the first upload's id.
		assertTrue(task.upload(picture("first.png"), "bob", "", false, true, false));
		assertFalse(task.upload(new File(app.getCacheDir(), "missing.png"), "bob", "", false, true, false));
	}

	private File picture(String name) throws Exception {
		// A 64 by 48 blue bitmap saved as PNG; the length check confirms compress wrote data.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		File f = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(f.length() > 0);
		return f;
	}

	private static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
