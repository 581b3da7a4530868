package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galnovex.uap.um.testhost.PageActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the QR scan page decodes a camera frame and hands the text back to the page that opened it. */
@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {

	@Test
	public void scannerDecodesAFrameAndReturnsTheText() throws Exception {
		int size = 200;
		BitMatrix m = new QRCodeWriter().encode("ORDER-42", BarcodeFormat.QR_CODE, size, size);
		byte[] frame = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);

		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTwoDCode scanner = new UMTwoDCode(page);
		page.root.addView(scanner);
		scanner.setProperty("formatcode", "qrcode");
		assertNull(scanner.decode(new byte[size * size * 3 / 2], size, size));
		String text = scanner.decode(frame, size, size);
		assertEquals("ORDER-42", text);
		scanner.handleResult(text);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("ORDER-42", shadowOf(page).getResultIntent().getStringExtra("result"));
	}
}
