package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A jump packet reader.
 *
 */
public class JumpReader {
	private static volatile int counter = 0;
	private Jump jump;
	private Thread readerThread;
	private volatile boolean done = false;
	private List<JumpEventListener> eventListeners;

	private volatile List<JumpPacketListener> listeners;
	
	public JumpReader(InputStream inputSteam, JumpEventListener listener){
		this(inputSteam, listener, CompressStrategy.none);
	}
	
	public JumpReader(InputStream inputStream, JumpEventListener listener, CompressStrategy compressStrategy){
		counter++;
		addEventListener(listener);
		jump = new Jump(inputStream, compressStrategy);
		readerThread = new Thread(){
			@Override
			public void run() {
				readPacket(this);
			}
		};
		readerThread.setName("Jump Packet Reader (" + counter + ")");
		// Daemon, so a running reader does not keep the JVM alive.
		readerThread.setDaemon(true);
	}
	
	/*
	 * 启动读取线程
	 * 
	 */
	public synchronized void startup() throws IOException{
		// At least one event listener must be added before starting. A second call makes
		// Thread.start throw IllegalThreadStateException.
		if(eventListeners == null || eventListeners.size() == 0){
			throw new IllegalArgumentException("Jump packet Reader thread can not start when there is no valid event listener exists. ");
		}
		readerThread.start();
	}
	
	/*
	 * 关闭读取线程
	 */
	public void shutdown() {
		// This only sets the flag. The reader thread stops after its current read returns, so a
		// read blocked on the stream keeps it running until then.
		this.done = true;
	}
	
	public synchronized void registerPacketListener(JumpPacketListener l){
		if(listeners == null){
			listeners = new CopyOnWriteArrayList<JumpPacketListener>();
		}
		listeners.add(l);
	}
	
	private void readPacket(Thread thisThread) {
		// Only an IOException of the stream (end of stream, closed or reset) or the stop check below
		// ends this loop; any other exception is reported to the event listeners and reading goes on
		// with the next packet.
		while (true) {
			try {
				Jump.JumpPacketInfo packetInfo = jump.readPacketWithSize();
				JumpPacket packet = packetInfo.getPacket();
				if (packet != null) {
					this.onPacketIn(packet, packetInfo.getSize());
				}
			} catch (IOException e) {
				this.broadcastExceptionEvent(e);
				break;
			} catch (Exception e) {
				this.broadcastExceptionEvent(e);
			}
			// Stop once shut down or when this thread is no longer the reader thread
			if (done || thisThread != this.readerThread) {
				break;
			}
		}
		// Only reached here without shutdown(), that is, when the stream ended or failed or after
		// the reader thread was replaced.
		if (!done) {
			// wake a thread waiting on this reader
			synchronized (this) {
				notify();
			}
		}
		this.broadcastReaderShutdownEvent();
	}

	private void broadcastReaderShutdownEvent(){
		if((eventListeners != null) && (eventListeners.size() > 0)){
			for(JumpEventListener l : eventListeners){
				l.readerShutdown();
			}
		}
	}
	
	private void broadcastExceptionEvent(Throwable e){
		if((eventListeners != null) && (eventListeners.size() > 0)){
			for(JumpEventListener l : eventListeners){
				l.exceptionCaught(e);
			}
		}
	}
	
	private void onPacketIn(JumpPacket packet, int size){
		if((eventListeners != null) && (eventListeners.size() > 0)){
			for(JumpEventListener l : eventListeners){
				l.packetReceived(packet, size);
				/*
				 * call the different type packet listener.
				 */
				if(packet instanceof StreamErrorPacket){
					l.onStreamError((StreamErrorPacket)packet);
					continue;
				}
				
				if(packet instanceof ErrorPacket){
					l.errorPacketReceived((ErrorPacket)packet);
					continue;
				}
				
				if(packet instanceof StreamEndPacket){
					l.streamEndPacketReveived();
					continue;
				}
			}
		}
		
		if((listeners != null) && (listeners.size() > 0)){
			for(JumpPacketListener l : listeners){
				// Packet listeners see only the packets they accept, and only after every event
				// listener has run.
				if(l.accept(packet)){
					l.packetReceived(packet);
				}
			}
		}
	}
		
	public boolean isDone(){
		return this.done;
	}

	public synchronized void addEventListener(JumpEventListener eventListener){
		if(eventListeners == null){
			eventListeners = new CopyOnWriteArrayList<JumpEventListener>();
		}
		eventListeners.add(eventListener);
	}
}
