/*
 * Runs the chatMessage schema script, queues 450 messages from one random sender through SaveMsg,
 * and then polls the table until all 450 rows are present.
 */
package cn.mivovik.im.test;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;
import java.util.UUID;

import org.junit.Test;

/**
 * SaveMsg queues messages and its workers insert them into chatMessage in batches of at most 200,
 * through ConnectManager and the shipped schema.
 */
public class SaveMsgBatchTest {

	/**
	 * Counts the sender's rows by matching the two halves of its UUID. When any exist, it checks
	 * body, font size and send time; min() is enough because every row stores the same values.
	 */
	private static int count(UUID sender) throws Exception {
		Connection conn = ConnectManager.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(
					"SELECT count(*), min(messageBody), min(fontSize), min(sendTime) FROM chatMessage WHERE mSenderId = ? AND lSenderId = ?");
			ps.setLong(1, sender.getMostSignificantBits());
			ps.setLong(2, sender.getLeastSignificantBits());
			ResultSet rs = ps.executeQuery();
			rs.next();
			if (rs.getInt(1) > 0) {
				assertEquals("body", rs.getString(2));
				assertEquals(12, rs.getInt(3));
				assertEquals(34, rs.getInt(4));
			}
			return rs.getInt(1);
		} finally {
			conn.close();
		}
	}

	@Test
	public void queuedMessagesAreAllInserted() throws Exception {
		InputStream sql = ConnectManager.class.getResourceAsStream("chatMessage.sql");
		Connection conn = ConnectManager.getConnection();
		try {
			Statement st = conn.createStatement();
			// The \A delimiter makes Scanner return the whole script as one token.
			st.execute(new Scanner(sql, "UTF-8").useDelimiter("\\A").next());
			conn.commit();
		} finally {
			conn.close();
		}

		UUID sender = UUID.randomUUID();
		SaveMsg saveMsg = new SaveMsg();
		// 450 is more than two batches of 200, so a last partial batch of 50 must also be written.
		for (int i = 0; i < 450; i++) {
			saveMsg.saveChatMessage(sender, UUID.randomUUID(), (byte) 0, (byte) 0, 0x4080, (byte) 12, "font", "body", 12, 34);
		}
		int rows = 0;
		// Waits up to 20 s (200 × 100 ms), because the inserts happen on SaveMsg's workers, not on
		// this thread.
		for (int i = 0; i < 200 && rows < 450; i++) {
			Thread.sleep(100);
			rows = count(sender);
		}
		assertEquals(450, rows);
	}
}
