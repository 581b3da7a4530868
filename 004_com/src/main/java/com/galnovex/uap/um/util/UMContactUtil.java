/*
 * Writes one employee to the phone's contacts as a single batch: a raw contact row, then one data
 * row for each non-empty field. It then reports the outcome in args and runs the script callback
 * whether or not the write succeeded.
 */
package com.galnovex.uap.um.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;

import java.util.ArrayList;

/**
 * 把员工信息存为手机联系人（姓名、手机、办公电话、邮箱、单位/职务、地址），完成后执行callback
 */
public class UMContactUtil {
	public static void saveContactInfo(Context ctx, UMEmployee e, UMEventArgs args) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Must stay at index 0 of ops, because every data row back-references index 0 for its raw
		// contact id. The account type and name are null, giving a contact with no account.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		add(ops, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, e.getEmployeeName(), null, 0);
		add(ops, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER,
				e.getMobile(), ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		add(ops, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER,
				e.getOfficeTel(), ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		add(ops, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.DATA,
				e.getOfficeEmail(), ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		// Company and job title are written as two separate Organization rows, both of work type.
		add(ops, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Organization.COMPANY, e.getOrgName(),
				ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
		add(ops, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Organization.TITLE, e.getJobName(),
				ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
		add(ops, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, e.getAddress(), null, 0);
		try {
			// All operations go to the contacts provider in one applyBatch call.
			ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			args.put("status", "success");
		} catch (Exception ex) {
			args.put("status", "error");
			// String.valueOf keeps a null message from failing, storing "null" instead.
			args.put("msg", String.valueOf(ex.getMessage()));
		}
		// Runs after either status is set, so the script always receives "status".
		RTHelper.execCallBack(args);
	}

	private static void add(ArrayList<ContentProviderOperation> ops, String mime, String column, String value,
			String typeColumn, int type) {
		// Empty fields are skipped and no row is added, so an employee with no email has no Email
		// row.
		if (value == null || value.length() == 0)
			return;
		ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mime).withValue(column, value);
		// Name and address pass null here and get no type column.
		if (typeColumn != null)
			b.withValue(typeColumn, type);
		ops.add(b.build());
	}
}
