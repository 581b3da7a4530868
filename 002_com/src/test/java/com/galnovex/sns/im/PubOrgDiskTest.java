/*
 * Tests searching, following and removing public accounts, browsing the organisation tree from its
 * root, and the cloud disk. On the disk it covers folders, uploads, search, file sizes beyond the
 * int range, and an upload refused for lack of rights. Server-side data is seeded with
 * addPubAccount and addOrg before login. The owner string passed to the disk calls, personal or
 * public, chooses the disk.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J12 public accounts, J13 organisation, J14 cloud disk. */
@RunWith(RobolectricTestRunner.class)
public class PubOrgDiskTest extends ImTestSupport {

	@Test
	public void publicAccountIsFoundFollowedAndListed() {
		// Seeded on the server before login, so search and follow both go through the server.
		server.addPubAccount("news", "Company News");
		login("alice", "token-alice");
		Result<Object> found = new Result<Object>();
		YYIMChatManager.getInstance().searchPubAccountByKey("news", found);
		@SuppressWarnings("unchecked")
		List<YYPubAccount> list = (List<YYPubAccount>) found.ok();
		assertEquals("news", list.get(0).getAccountId());

		Result<Object> followed = new Result<Object>();
		YYIMChatManager.getInstance().followPubAccount("news", followed);
		followed.ok();
		// The followed account is stored locally after the callback, hence the polling.
		waitFor("followed account stored", () -> YYIMChatManager.getInstance().queryPubAccount("news") != null);
		assertEquals("Company News", YYIMChatManager.getInstance().queryPubAccount("news").getName());

		Result<Object> removed = new Result<Object>();
		YYIMChatManager.getInstance().removePubAccount("news", removed);
		removed.ok();
		// Removal leaves no stored public accounts, as "news" was the only one.
		waitFor("account removed", () -> YYIMChatManager.getInstance().queryPubAccounts().isEmpty());
	}

	@Test
	public void organisationIsBrowsedFromTheRoot() {
		// Org "1" sits at the root (null parent) with alice; org "10" sits under "1" with bob and
		// carol.
		server.addOrg("1", "Head office", null, "alice");
		server.addOrg("10", "Sales", "1", "bob", "carol");
		login("alice", "token-alice");
		Result<Object> root = new Result<Object>();
		YYIMChatManager.getInstance().getRoot(root);
		@SuppressWarnings("unchecked")
		List<YYOrgStruct> top = (List<YYOrgStruct>) root.ok();
		assertEquals("Head office", top.get(0).getName());

		Result<Object> sales = new Result<Object>();
		// The children of org "10" contain exactly two user entries, bob and carol.
		YYIMChatManager.getInstance().getOrgStruct("10", sales);
		@SuppressWarnings("unchecked")
		List<YYOrgStruct> people = (List<YYOrgStruct>) sales.ok();
		int users = 0;
		for (YYOrgStruct s : people) {
			users += s.isUser() ? 1 : 0;
		}
		assertEquals(2, users);
		// The stored structure for "10" holds one entry fewer than the list the call returned.
		assertEquals(people.size(), YYIMChatManager.getInstance().queryStruct("10").size() + 1);
	}

	@Test
	public void personalDiskTakesFoldersAndFiles() throws Exception {
		login("alice", "token-alice");
		// This owner string selects the personal disk for all calls below.
		String owner = "cloud_disk_person_owner";
		Result<Object> dir = new Result<Object>();
		YYIMChatManager.getInstance().createCloudFile("docs", owner, "root", dir);
		dir.ok();
		// With true, the one new folder "docs" under "root" is listed.
		waitFor("folder listed", () -> YYIMChatManager.getInstance().queryCloudFile("root", owner, true).size() == 1);

		File f = new File(app.getCacheDir(), "plan.txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write("plan".getBytes());
		out.close();
		Result<Object> up = new Result<Object>();
		YYIMChatManager.getInstance().uploadCloudFileWithRes(owner, "root", f.getPath(), up);
		up.ok();
		// With false, the uploaded file is listed by its name from the local path.
		waitFor("file listed", () -> names(YYIMChatManager.getInstance().queryCloudFile("root", owner, false)).contains("plan.txt"));

		Result<Object> search = new Result<Object>();
		// The prefix "pla" must find the uploaded plan.txt.
		YYIMChatManager.getInstance().searchCloudFile(owner, "pla", search);
		@SuppressWarnings("unchecked")
		List<YYCloudFile> hits = (List<YYCloudFile>) search.ok();
		assertTrue(names(hits).contains("plan.txt"));
	}

	@Test
	public void largeDiskFilesKeepTheirSize() {
		login("alice", "token-alice");
		AttachmentItem item = new AttachmentItem();
		item.setAttachId("film1");
		item.setName("film.mkv");
		// 3000000000 is above Integer.MAX_VALUE (2147483647), so it comes back unchanged only if
		// stored and read as a long.
		item.setSize(3000000000L);
		item.setCreationDate(new Date());
		YYCloudFile film = new YYCloudFile("root", "cloud_disk_person_owner", item);
		// Inserted straight into the cloud file table, so the size read back depends only on the
		// local store.
		YYIMDBHandler.getInstance().insert(CloudFileDBTable.CONTENT_URI, film.toContentValue());
		List<YYCloudFile> files = YYIMChatManager.getInstance().queryCloudFile("root", film.getParentOwner(), false);
		assertEquals(3000000000L, files.get(0).getSize());
	}

	@Test
	public void uploadToThePublicDiskWithoutTheRightOnlyFails() throws Exception {
		login("alice", "token-alice");
		File f = new File(app.getCacheDir(), "notice.txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write("notice".getBytes());
		out.close();
		final List<String> calls = new CopyOnWriteArrayList<String>();
		// Alice uploads to the public disk, where she has no upload right, and the callback
		// records each answer it gets.
		YYIMChatManager.getInstance().uploadCloudFileWithRes("cloud_disk_pub_owner", "root", f.getPath(), new YYIMCallBack<Object>() {
			public void onSuccess(Object object) {
				calls.add("success");
			}

			public void onProgress(int progress, String info) {
			}

			public void onError(int errno, String errstr) {
				calls.add("error " + errno);
			}
		});
		waitFor("answer", () -> !calls.isEmpty());
		// the upload's task has ended once a task queued after it runs
		final CountDownLatch after = new CountDownLatch(1);
		// The send manager runs this task only after the upload's task ends, so the check below
		// sees every callback that task made.
		MessageSendManage.getInstance().addRunnable(after::countDown);
		assertTrue(after.await(5, TimeUnit.SECONDS));
		// Exactly one answer, error 8006, and no success after it.
		assertEquals(Arrays.asList("error 8006"), calls);
	}

	/**
	 * File names of a listing, for membership checks.
	 */
	private static List<String> names(List<YYCloudFile> files) {
		List<String> n = new java.util.ArrayList<String>();
		for (YYCloudFile f : files) {
			n.add(f.getName());
		}
		return n;
	}
}
