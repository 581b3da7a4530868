/*
 * Reads phone-number rows from the contacts provider into a JSON array of name/phone objects. The
 * read runs either on the caller's thread or on a new thread, which stores the result in the args
 * and fires their callback.
 */
package com.galnovex.uap.um.runtime;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读手机联系人：[{"name":..,"phone":..}]；异步方式结果放在参数contacts中执行callback
 */
public class PhoneContacts {
	private final UMEventArgs mArgs;

	public PhoneContacts(UMEventArgs args) {
		mArgs = args;
	}

	public JSONArray getContactsSync() {
		JSONArray rs = new JSONArray();
		UMActivity ctx = mArgs.getUMActivity();
		ContentResolver cr = ctx.getContentResolver();
		// Rows are phone entries sorted by display name, so a contact with two numbers yields two
		// items.
		Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// A null cursor gives an empty array.
		if (c == null)
			return rs;
		try {
			while (c.moveToNext()) {
				JSONObject item = new JSONObject();
				item.put("name", c.getString(0));
				item.put("phone", c.getString(1));
				rs.put(item);
			}
		} catch (JSONException e) {
			// A JSON failure is rethrown unchecked; the cursor is still closed by the finally
			// block.
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return rs;
	}

	public void getContacts() {
		new Thread(new Runnable() {
			public void run() {
				JSONArray rs = getContactsSync();
				mArgs.put("contacts", rs.toString());
				// execCallBack posts to the main thread, since this code runs on the worker
				// thread.
				RTHelper.execCallBack(mArgs);
			}
		}).start();
	}
}
