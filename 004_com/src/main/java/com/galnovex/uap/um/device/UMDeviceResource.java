/*
 * Starts device actions for a page. Contact picking returns through the activity result with
 * REQUEST_CONTACT, and SMS is sent directly through SmsManager. MMS, calls and email go through
 * intents handed to other apps.
 */
package com.galnovex.uap.um.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.galnovex.uap.um.core.UMActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 设备功能：选联系人、发短信/彩信、打电话、发邮件
 */
public class UMDeviceResource {
	public static final int REQUEST_CONTACT = 0x7301;
	private final UMActivity mActivity;

	public UMDeviceResource(UMActivity activity) {
		mActivity = activity;
	}

	/** 打开通讯录选人（结果经页面的onActivityResult返回，请求码REQUEST_CONTACT） */
	public void getTelephoneContent() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		mActivity.startActivityForResult(intent, REQUEST_CONTACT);
	}

	/** 直接发短信（长短信自动分条） */
	public void sendSMS(String receive, String message) {
		// Uses the system SmsManager service where available and falls back to the default
		// instance.
		SmsManager sms = mActivity.getSystemService(SmsManager.class);
		if (sms == null)
			sms = SmsManager.getDefault();
		// The text is split into parts once, and the same parts go to every recipient.
		ArrayList<String> parts = sms.divideMessage(message);
		// Recipients are separated by commas or semicolons and blanks are skipped; for example
		// "123; ,456" sends to 123 and 456.
		for (String to : receive.split("[,;]")) {
			if (to.trim().length() > 0)
				sms.sendMultipartTextMessage(to.trim(), null, parts, null, null);
		}
	}

	/** 用短信应用发带图片的彩信 */
	public void sendCaixin(String receive, String message, String imgpath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra("address", receive);
		intent.putExtra("sms_body", message);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgpath)));
		intent.setType("image/*");
		mActivity.startActivity(intent);
	}

	public void openCallPhone(String tel) {
		// ACTION_CALL dials straight away rather than opening the dialer.
		mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	/** 用邮件应用发信：主收件人、其他收件人、抄送 */
	public static void sendEmail(Context ctx, String receive, String title, String content, String[] receives,
			String[] ccs) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		// The main recipient comes first, followed by any extra recipients.
		ArrayList<String> to = new ArrayList<String>();
		to.add(receive);
		if (receives != null)
			for (String r : receives)
				to.add(r);
		intent.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]));
		if (ccs != null)
			intent.putExtra(Intent.EXTRA_CC, ccs);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser is titled with the subject and also gets NEW_TASK, since ctx need not be an
		// activity.
		ctx.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
