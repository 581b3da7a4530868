/*
 * Drives SaveMsg with one million identical chat messages between two fixed UUIDs, pausing one
 * second after every 2000 calls; main never stops the workers, so the process keeps running.
 */
package cn.mivovik.im.test;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SaveMsgTest {
	public static void main(String[] args){
		SaveMsg saveMsg = new SaveMsg();
		int i = 0;
		while(i++ < 1000000){
			saveMsg.saveChatMessage(UUID.fromString("bdb5513c-d476-4115-aedd-dbb76c92bb21"), 
					UUID.fromString("95e820f0-dfdd-4487-8e32-03b1ef521d33"),
					(byte)0, (byte)0, 12, (byte)2, "sss", "wqrqwrfasdfafasfasdfasdfasfasfadsd", 12, 12);
			if(i % 2000 == 0){
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
