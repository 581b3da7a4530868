/*
 * Buffers chat messages in memory and writes them to the chatMessage table in batches on
 * background threads. saveChatMessage assigns a random id, wraps the arguments in an InnerMessage
 * and offers it to one of six queues chosen by per-queue counters. The constructor starts twelve
 * SaveMessageRunnable workers, two per queue; each polls up to 200 messages from its own queue,
 * binds them to one batched insert on a fresh connection and commits. On an SQLException the
 * polled messages go back on the queue and that worker waits three seconds before trying again.
 */
package cn.mivovik.im.test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SaveMsg{
	/**
	 * Fourteen parameters; each of the three UUIDs is stored as two long columns, most significant
	 * half first.
	 */
	private static final String sql_insertchatMessage = "INSERT INTO chatMessage " +
			"( mMessageId, lMessageId, mSenderId, lSenderId, mReceiverId, lReceiverId, " +
			"sendType, fontStyle, fontColor, fontSize, fontFamily, messageBody, receiveTime, sendTime ) " +
			"VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	/**
	 * Six queues, each drained by exactly two workers; ConcurrentLinkedQueue.poll hands any
	 * element to only one caller, so two workers never insert the same message.
	 */
	private ConcurrentLinkedQueue<InnerMessage> messageQueue_One = new ConcurrentLinkedQueue<InnerMessage>();
	private ConcurrentLinkedQueue<InnerMessage> messageQueue_Two = new ConcurrentLinkedQueue<InnerMessage>();
	private ConcurrentLinkedQueue<InnerMessage> messageQueue_Three = new ConcurrentLinkedQueue<InnerMessage>();
	private ConcurrentLinkedQueue<InnerMessage> messageQueue_four = new ConcurrentLinkedQueue<InnerMessage>();
	private ConcurrentLinkedQueue<InnerMessage> messageQueue_five = new ConcurrentLinkedQueue<InnerMessage>();
	private ConcurrentLinkedQueue<InnerMessage> messageQueue_six = new ConcurrentLinkedQueue<InnerMessage>();
	/**
	 * These count offers since the last reset, not the current queue size; the workers never
	 * decrement them.
	 */
	private int msgQueueOneCount = 0;
	private int msgQueueTwoCount = 0;
	private int msgQueueThreeCount = 0;
	private int msgQueueFourCount = 0;
	private int msgQueueFiveCount = 0;
	private int msgQueueSixCount = 0;
	/**
	 * Twelve threads for the twelve workers started below; each worker loops forever, so it holds
	 * its thread for good.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(12);
	
	public SaveMsg(){
		executor.execute(new SaveMessageRunnable(1));
		executor.execute(new SaveMessageRunnable(1));
		executor.execute(new SaveMessageRunnable(2));
		executor.execute(new SaveMessageRunnable(2));
		executor.execute(new SaveMessageRunnable(3));
		executor.execute(new SaveMessageRunnable(3));
		executor.execute(new SaveMessageRunnable(4));
		executor.execute(new SaveMessageRunnable(4));
		executor.execute(new SaveMessageRunnable(5));
		executor.execute(new SaveMessageRunnable(5));
		executor.execute(new SaveMessageRunnable(6));
		executor.execute(new SaveMessageRunnable(6));
	}
	/**
	 * Returns the new id as soon as the message is queued; the row is written later by a worker,
	 * or not at all if the process ends first.
	 */
	public UUID saveChatMessage(UUID sender, UUID receiver, byte sendType,
			byte fontStyle, int fontColor, byte fontSize, String fontFamily,
			String messageBody, int receiveTime, int sendTime){
		UUID messageID = UUID.randomUUID();
		InnerMessage msg = new InnerMessage(
				messageID, sender, receiver, sendType,
				fontStyle, fontColor, fontSize, fontFamily, 
				messageBody, receiveTime, sendTime);

		// Queues fill in the order one, two, three, four, six, five, 3000 offers each; the 3001st
		// call goes to queue two. The counters are plain fields with no locking, so this routing
		// is exact only when one thread calls at a time.
		if(msgQueueOneCount < 3000){
			messageQueue_One.offer(msg);
			++msgQueueOneCount;
		}else if(msgQueueTwoCount < 3000){
			messageQueue_Two.offer(msg);
			++msgQueueTwoCount;
		}else if(msgQueueThreeCount < 3000){
			messageQueue_Three.offer(msg);
			++msgQueueThreeCount;
		}else if(msgQueueFourCount < 3000){
			messageQueue_four.offer(msg);
			++msgQueueFourCount;
		}else if(msgQueueSixCount < 3000){
			messageQueue_six.offer(msg);
			++msgQueueSixCount;
		}else if(msgQueueFiveCount < 3000){
			messageQueue_five.offer(msg);
			++msgQueueFiveCount;
		}else{
			// Reached on the 18001st call: all counters reset and this message goes to queue one
			// without being counted, so the 18002nd call also lands in queue one and moves its
			// counter from 0 to 1.
			msgQueueOneCount = 0;
			msgQueueTwoCount = 0;
			msgQueueThreeCount = 0;
			msgQueueFourCount = 0;
			msgQueueSixCount = 0;
			msgQueueFiveCount = 0;
			messageQueue_One.offer(msg);
		}
		
		return messageID;
	}
	
	/**
	 * Holds the arguments of one saveChatMessage call until a worker binds them to the insert.
	 */
	private class InnerMessage{
		UUID messageID;
		UUID sender;
		UUID receiver;
		byte sendType;
		byte fontStyle;
		int fontColor;
		byte fontSize;
		String fontFamily;
		String messageBody;
		int receiveTime;
		int sendTime;
		
		public InnerMessage(UUID messageID, UUID sender, UUID receiver,
				byte sendType, byte fontStyle, int fontColor, byte fontSize,
				String fontFamily, String messageBody, int receiveTime,
				int sendTime) {
			super();
			this.messageID = messageID;
			this.sender = sender;
			this.receiver = receiver;
			this.sendType = sendType;
			this.fontStyle = fontStyle;
			this.fontColor = fontColor;
			this.fontSize = fontSize;
			this.fontFamily = fontFamily;
			this.messageBody = messageBody;
			this.receiveTime = receiveTime;
			this.sendTime = sendTime;
		}
		
	}
	
	private class SaveMessageRunnable implements Runnable{
		/**
		 * Upper bound on rows in one executeBatch call.
		 */
		private static final int CHAT_MSG_BATCH_SAVE_COUNMT = 200;
		/**
		 * Picks the queue, 1 to 6; a value outside that range matches no empty check in run and no
		 * bind helper, so the worker never sleeps and binds nothing.
		 */
		private int saveType = 1;
		/**
		 * Messages polled for the current batch, put back on their queue if the batch fails.
		 */
		private List<InnerMessage> pending = new ArrayList<InnerMessage>();
		
		public SaveMessageRunnable(int saveType){
			this.saveType = saveType;
		}
		@Override
		public void run() {
			// Runs until the process ends; an interrupt only cuts the current sleep short.
			while(true){
				// Each && pair binds before ||, so the condition tests only this worker's own
				// queue.
				if(saveType == 1 && messageQueue_One.isEmpty()
						|| saveType == 2 && messageQueue_Two.isEmpty()
						|| saveType == 3 && messageQueue_Three.isEmpty()
						||saveType == 5 && messageQueue_five.isEmpty()
						||saveType == 6 && messageQueue_six.isEmpty()
						||saveType == 4 && messageQueue_four.isEmpty()){
					try {
						TimeUnit.SECONDS.sleep(3);
					} catch (InterruptedException e) {
					}
				}else{
					// While the queue has messages the worker runs batch after batch with no
					// pause.
					batchSavaChatMsg();
				}
			}
		}
		/**
		 * Opens a fresh connection and statement for every batch. Messages are removed from the
		 * queue as they are bound, so after an SQLException they are put back at the tail of it.
		 */
		private void batchSavaChatMsg(){
			Connection conn = null;
			PreparedStatement ps = null;
			boolean failed = false;
			// Cleared first so messages from an earlier batch are never re-queued twice.
			pending.clear();
			try {
				conn = ConnectManager.getConnection();
				ps = conn.prepareStatement(sql_insertchatMessage);
				// Stays false if the other worker emptied the queue between the check in run and
				// the poll here; then no batch is executed or committed.
				boolean isCommitFlag = false;
				if(saveType == 1){
					isCommitFlag = msgAddbatchOne(ps);
				}else if(saveType == 2){
					isCommitFlag = msgAddbatchTwo(ps);
				}else if(saveType == 3){
					isCommitFlag = msgAddbatchThree(ps);
				}else if(saveType == 4){
					isCommitFlag = msgAddbatchFour(ps);
				}else if(saveType == 5){
					isCommitFlag = msgAddbatchFive(ps);
				}else if(saveType == 6){
					isCommitFlag = msgAddbatchSix(ps);
				}
				if(isCommitFlag){
					ps.executeBatch();	
					conn.commit();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				// A failing rollback is ignored so the messages are still re-queued.
				if(conn != null){ try { conn.rollback(); } catch (SQLException re) { } }
				// Any saveType other than 1 to 5 maps to queue six here.
				ConcurrentLinkedQueue<InnerMessage> queue = saveType == 1 ? messageQueue_One
						: saveType == 2 ? messageQueue_Two
						: saveType == 3 ? messageQueue_Three
						: saveType == 4 ? messageQueue_four
						: saveType == 5 ? messageQueue_five : messageQueue_six;
				// Failed messages return at the tail, so they are retried after anything queued
				// meanwhile.
				queue.addAll(pending);
				failed = true;
			}finally{
                // The statement is closed before its connection, and each close swallows its own
                // error so both are attempted.
                if(ps != null){ try { ps.close(); } catch (SQLException e) { } }
                if(conn != null){ try { conn.close(); } catch (SQLException e) { } }
			}
			// Cleared again so the list does not keep the saved messages alive until the next
			// batch.
			pending.clear();
			// After a failure the worker waits three seconds before looking at its queue again.
			if(failed){
				try {
					TimeUnit.SECONDS.sleep(3);
				} catch (InterruptedException ie) {
				}
			}
		}
		/**
		 * The count is checked before polling, so after 200 rows the loop stops without taking a
		 * 201st message. Each message is added to pending before binding, so one that fails
		 * mid-bind is still re-queued.
		 */
		private boolean msgAddbatchOne(PreparedStatement ps) throws SQLException{
			boolean isCommitFlag = false;
			InnerMessage msg = null;
			int i = 0;
			while(i++ < CHAT_MSG_BATCH_SAVE_COUNMT && (msg = messageQueue_One.poll()) != null){
				pending.add(msg);
				// Parameter order follows the column list in the insert SQL.
				ps.setLong(1, msg.messageID.getMostSignificantBits());
				ps.setLong(2, msg.messageID.getLeastSignificantBits());
				ps.setLong(3, msg.sender.getMostSignificantBits());
				ps.setLong(4, msg.sender.getLeastSignificantBits());
				ps.setLong(5, msg.receiver.getMostSignificantBits());
				ps.setLong(6, msg.receiver.getLeastSignificantBits());
				ps.setByte(7, msg.sendType);
				ps.setByte(8, msg.fontStyle);
				ps.setInt(9, msg.fontColor);
				ps.setByte(10, msg.fontSize);
				ps.setString(11, msg.fontFamily);
				ps.setString(12, msg.messageBody);
				ps.setInt(13, msg.receiveTime);
				ps.setInt(14, msg.sendTime);
				ps.addBatch();
				msg = null;
				// True once at least one row is in the batch.
				isCommitFlag = true;
			}
			return isCommitFlag;
		}
		/**
		 * Same binding as msgAddbatchOne, drawing from queue two.
		 */
		private boolean msgAddbatchTwo(PreparedStatement ps) throws SQLException{
			boolean isCommitFlag = false;
			InnerMessage msg = null;
			int i = 0;
			while(i++ < CHAT_MSG_BATCH_SAVE_COUNMT && (msg = messageQueue_Two.poll()) != null){
				pending.add(msg);
				ps.setLong(1, msg.messageID.getMostSignificantBits());
				ps.setLong(2, msg.messageID.getLeastSignificantBits());
				ps.setLong(3, msg.sender.getMostSignificantBits());
				ps.setLong(4, msg.sender.getLeastSignificantBits());
				ps.setLong(5, msg.receiver.getMostSignificantBits());
				ps.setLong(6, msg.receiver.getLeastSignificantBits());
				ps.setByte(7, msg.sendType);
				ps.setByte(8, msg.fontStyle);
				ps.setInt(9, msg.fontColor);
				ps.setByte(10, msg.fontSize);
				ps.setString(11, msg.fontFamily);
				ps.setString(12, msg.messageBody);
				ps.setInt(13, msg.receiveTime);
				ps.setInt(14, msg.sendTime);
				ps.addBatch();
				msg = null;
				isCommitFlag = true;
			}
			return isCommitFlag;
		}
		/**
		 * Same binding as msgAddbatchOne, drawing from queue three.
		 */
		private boolean msgAddbatchThree(PreparedStatement ps) throws SQLException{
			boolean isCommitFlag = false;
			InnerMessage msg = null;
			int i = 0;
			while(i++ < CHAT_MSG_BATCH_SAVE_COUNMT && (msg = messageQueue_Three.poll()) != null){
				pending.add(msg);
				ps.setLong(1, msg.messageID.getMostSignificantBits());
				ps.setLong(2, msg.messageID.getLeastSignificantBits());
				ps.setLong(3, msg.sender.getMostSignificantBits());
				ps.setLong(4, msg.sender.getLeastSignificantBits());
				ps.setLong(5, msg.receiver.getMostSignificantBits());
				ps.setLong(6, msg.receiver.getLeastSignificantBits());
				ps.setByte(7, msg.sendType);
				ps.setByte(8, msg.fontStyle);
				ps.setInt(9, msg.fontColor);
				ps.setByte(10, msg.fontSize);
				ps.setString(11, msg.fontFamily);
				ps.setString(12, msg.messageBody);
				ps.setInt(13, msg.receiveTime);
				ps.setInt(14, msg.sendTime);
				ps.addBatch();
				msg = null;
				isCommitFlag = true;
			}
			return isCommitFlag;
		}
		/**
		 * Same binding as msgAddbatchOne, drawing from queue four.
		 */
		private boolean msgAddbatchFour(PreparedStatement ps) throws SQLException{
			boolean isCommitFlag = false;
			InnerMessage msg = null;
			int i = 0;
			while(i++ < CHAT_MSG_BATCH_SAVE_COUNMT && (msg = messageQueue_four.poll()) != null){
				pending.add(msg);
				ps.setLong(1, msg.messageID.getMostSignificantBits());
				ps.setLong(2, msg.messageID.getLeastSignificantBits());
				ps.setLong(3, msg.sender.getMostSignificantBits());
				ps.setLong(4, msg.sender.getLeastSignificantBits());
				ps.setLong(5, msg.receiver.getMostSignificantBits());
				ps.setLong(6, msg.receiver.getLeastSignificantBits());
				ps.setByte(7, msg.sendType);
				ps.setByte(8, msg.fontStyle);
				ps.setInt(9, msg.fontColor);
				ps.setByte(10, msg.fontSize);
				ps.setString(11, msg.fontFamily);
				ps.setString(12, msg.messageBody);
				ps.setInt(13, msg.receiveTime);
				ps.setInt(14, msg.sendTime);
				ps.addBatch();
				msg = null;
				isCommitFlag = true;
			}
			return isCommitFlag;
		}
		/**
		 * Same binding as msgAddbatchOne, drawing from queue five.
		 */
		private boolean msgAddbatchFive(PreparedStatement ps) throws SQLException{
			boolean isCommitFlag = false;
			InnerMessage msg = null;
			int i = 0;
			while(i++ < CHAT_MSG_BATCH_SAVE_COUNMT && (msg = messageQueue_five.poll()) != null){
				pending.add(msg);
				ps.setLong(1, msg.messageID.getMostSignificantBits());
				ps.setLong(2, msg.messageID.getLeastSignificantBits());
				ps.setLong(3, msg.sender.getMostSignificantBits());
				ps.setLong(4, msg.sender.getLeastSignificantBits());
				ps.setLong(5, msg.receiver.getMostSignificantBits());
				ps.setLong(6, msg.receiver.getLeastSignificantBits());
				ps.setByte(7, msg.sendType);
				ps.setByte(8, msg.fontStyle);
				ps.setInt(9, msg.fontColor);
				ps.setByte(10, msg.fontSize);
				ps.setString(11, msg.fontFamily);
				ps.setString(12, msg.messageBody);
				ps.setInt(13, msg.receiveTime);
				ps.setInt(14, msg.sendTime);
				ps.addBatch();
				msg = null;
				isCommitFlag = true;
			}
			return isCommitFlag;
		}
		/**
		 * Same binding as msgAddbatchOne, drawing from queue six.
		 */
		private boolean msgAddbatchSix(PreparedStatement ps) throws SQLException{
			boolean isCommitFlag = false;
			InnerMessage msg = null;
			int i = 0;
			while(i++ < CHAT_MSG_BATCH_SAVE_COUNMT && (msg = messageQueue_six.poll()) != null){
				pending.add(msg);
				ps.setLong(1, msg.messageID.getMostSignificantBits());
				ps.setLong(2, msg.messageID.getLeastSignificantBits());
				ps.setLong(3, msg.sender.getMostSignificantBits());
				ps.setLong(4, msg.sender.getLeastSignificantBits());
				ps.setLong(5, msg.receiver.getMostSignificantBits());
				ps.setLong(6, msg.receiver.getLeastSignificantBits());
				ps.setByte(7, msg.sendType);
				ps.setByte(8, msg.fontStyle);
				ps.setInt(9, msg.fontColor);
				ps.setByte(10, msg.fontSize);
				ps.setString(11, msg.fontFamily);
				ps.setString(12, msg.messageBody);
				ps.setInt(13, msg.receiveTime);
				ps.setInt(14, msg.sendTime);
				ps.addBatch();
				msg = null;
				isCommitFlag = true;
			}
			return isCommitFlag;
		}
	}
}
