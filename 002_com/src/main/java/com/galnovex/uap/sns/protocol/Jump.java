/*
 * Reads framed packets from a blocking input stream. A fixed-size header is read and validated and
 * gives the body length; exactly that many body bytes are then read, and header and body go to the
 * default decoder with the compression strategy. The one-argument constructor leaves the strategy
 * null, and that null is passed to the decoder. readPacketWithSize also reports how many bytes the
 * packet took, which readPacket drops.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.ParserFactory;
import com.galnovex.uap.sns.protocol.util.exception.InvalidJumpPacketException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Jump {
	private InputStream inputStream;
	private CompressStrategy strategy;

	public Jump(InputStream is) {
		if (is == null) {
			throw new IllegalArgumentException("Invalid Input Stream with resource NULL");
		}
		inputStream = is;
	}

	public Jump(InputStream is, CompressStrategy strategy) {
		if (is == null) {
			throw new IllegalArgumentException("Invalid Input Stream with resource NULL");
		}
		inputStream = is;
		this.strategy = strategy;
	}

	public JumpPacketInfo readPacketWithSize() throws IOException, InvalidJumpPacketException {
		JumpPacket packet = null;
		// the packet header is 13 bytes long
		byte[] header = read(Header.HEADER_SIZE);
		// On a bad header, up to 1024 following bytes are read into the error message and up to 16
		// KiB more are skipped before the exception is thrown, so the stream is left past those
		// bytes.
		if (!Header.isJumpHeader(header)) {
			byte[] bytes = new byte[1024];
			inputStream.read(bytes);
			inputStream.skip(16 * 1024);
			throw new InvalidJumpPacketException("Invalid bytes with resource " + new String(header) + new String(bytes));
		}
		int packetSize = Header.getPacketSize(header);
		if (packetSize < 0) {
			throw new InvalidJumpPacketException("Invalid packet size with resource " + packetSize);
		}
		// A zero-length body uses the header-only decode; read(0) returns null, so this branch
		// keeps that null away from the decoder.
		if (packetSize == 0) {
			packet = ParserFactory.getDefaultDecoder().decode(header, strategy);
		} else {
			byte[] body = read(packetSize);
			packet = ParserFactory.getDefaultDecoder().decode(header, body, strategy);
		}
		// Size counts header plus body, e.g. a 100-byte body gives 100 + HEADER_SIZE.
		return new JumpPacketInfo(packetSize + Header.HEADER_SIZE, packet);

	}

	public JumpPacket readPacket() throws IOException, InvalidJumpPacketException {
		return readPacketWithSize().getPacket();
	}

	/**
	 * Blocks until exactly size bytes arrive, reading in chunks of at most 8192: 20000 bytes take
	 * at least three reads (8192, 8192, 3616), and more if the stream returns short reads. End of
	 * stream before size is reached throws EOFException. Size 0 returns null, and negative sizes
	 * throw IOException.
	 */
	public byte[] read(int size) throws IOException {
		if(size ==0) return null;
		if (size < 0) {
			throw new IOException("Invalid size with resource " + size);
		}
		int readed = 0;
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] buffer = new byte[chunkSize];
		int read = 0;
		do {
			int intentToReaded = Math.min(size - readed, buffer.length);
			read = inputStream.read(buffer, 0, intentToReaded);
			if (read < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, read);
			readed += read;
		} while (readed < size && read != -1);
		return out.toByteArray();
	}
	
	/**
	 * Pairs a decoded packet with the number of stream bytes it consumed.
	 */
	class JumpPacketInfo {
		private int size;
		private JumpPacket packet;

		public JumpPacketInfo(int size, JumpPacket packet) {
			this.size = size;
			this.packet = packet;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public JumpPacket getPacket() {
			return packet;
		}

		public void setPacket(JumpPacket packet) {
			this.packet = packet;
		}

		public String toString() {
			return "JumpPacketInfo [size=" + size + ", packet=" + packet + "]";
		}

	}
}
