/*
 * Tests the wire protocol library directly, with no SDK and no server: encoding and framing
 * packets, reading them back from streams, opcode mapping both ways, compressed bodies, decoding
 * stored-packet lists, the JumpReader thread's listener callbacks, version support ranges and JID
 * forms. Frames are built with DefaultPacketEncoder and fed back through Jump,
 * DefaultPacketDecoder or JumpReader, so each test checks that the two sides agree.
 */
package com.galnovex.uap.sns.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.uap.sns.protocol.jump.version.SupportVersionService;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.ping.PingPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketDecoder;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketEncoder;
import com.galnovex.uap.sns.protocol.parser.ParserFactory;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;
import com.galnovex.uap.sns.protocol.util.Base64;
import com.galnovex.uap.sns.protocol.util.exception.InvalidJumpPacketException;

import org.junit.Test;
import org.xmpp.packet.JID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** J27 the protocol library: framing, opcode mapping, compression, stored-packet lists, reader thread, versions, JIDs. */
public class ProtocolTest {

	/**
	 * A fixed message whose id "m1", packet version 7 and dateline 42 are checked again after
	 * decoding.
	 */
	private static MessagePacket message(String text) {
		MessagePacket m = new MessagePacket("m1", "alice.app.etp@im.example/pc", "bob.app.etp@im.example",
				AbstractMessagePacket.ContentType.text, "{\"content\":\"" + text + "\"}", true, 42L);
		m.setPacketVersion(7);
		return m;
	}

	@Test
	public void packetsAreFramedAndReadBack() throws Exception {
		// In these assertions the header takes the first 13 bytes: the packet size counts only
		// what follows, and byte 12 holds the 9 given to encode.
		byte[] frame = new DefaultPacketEncoder().encode(9, message("hi"));
		assertTrue(Header.isJumpHeader(frame));
		assertEquals(Header.OpCode.MESSAGE, Header.getOpcodeFromPacket(frame));
		assertEquals(frame.length - 13, Header.getPacketSize(frame));
		assertEquals(9, frame[12]);

		// Two frames back to back show that Jump reads exactly one frame at a time and leaves the
		// next one whole.
		ByteArrayOutputStream two = new ByteArrayOutputStream();
		two.write(frame);
		two.write(new DefaultPacketEncoder().encode(new PingPacket()));
		Jump jump = new Jump(new ByteArrayInputStream(two.toByteArray()), CompressStrategy.none);
		MessagePacket back = (MessagePacket) jump.readPacket();
		assertEquals("m1", back.getId());
		assertEquals(AbstractMessagePacket.Type.chat, back.getType());
		assertEquals(7, back.getPacketVersion());
		assertEquals(42L, back.getDateline());
		assertTrue(jump.readPacket() instanceof PingPacket);
	}

	@Test
	public void compressedBodiesAreDetectedByTheirSignature() {
		for (CompressStrategy s : new CompressStrategy[] { CompressStrategy.zip, CompressStrategy.gzip }) {
			// The strategy is given only to the encoder; the decoder is not told which one was
			// used.
			byte[] frame = new DefaultPacketEncoder().encode(message("compressed " + s), s);
			// The body starts right after the 13-byte header; an uncompressed JSON body would
			// start with '{' there.
			assertFalse(frame[13] == '{');
			MessagePacket back = (MessagePacket) new DefaultPacketDecoder().decode(frame);
			assertTrue(back.getContent().contains("compressed " + s));
		}
	}

	@Test
	public void receiptsAndNotifyWinTheirSharedOpcodes() {
		// PUB_ONLINE_DELIVER and USER_ONLINE_DELIVER use the same bytes and never decode
		assertEquals(Header.OpCode.MESSAGE_RECEIPTS, Header.OpCode.fromBytes(new byte[] { 0x10, 0x02 }));
		assertEquals(Header.OpCode.MESSAGE_NOTIFY, Header.OpCode.fromBytes(new byte[] { 0x10, 0x03 }));
		assertEquals(MessageReceiptsPacket.class, OpcodeMapper.getPacketByOpCode(Header.OpCode.MESSAGE_RECEIPTS));
		// The mapping works both ways: from opcode to packet class and from packet class to
		// opcode.
		assertEquals(Header.OpCode.ERROR_STREAM, OpcodeMapper.getOpCodeByPacket(StreamErrorPacket.class));
	}

	@Test
	public void storedPacketListSkipsUnknownOpcodes() throws Exception {
		String ok = Base64.encode(Header.OpCode.MESSAGE.bytes());
		String unknown = Base64.encode(new byte[] { 0x7f, 0x7f });
		// Three entries with the unknown opcode in the middle: count keeps 3 from the list header,
		// while the decoded packets drop the unknown one and keep the order of "a" and "b".
		String json = "{\"version\":12,\"count\":3,\"size\":3,\"start\":0,\"packets\":["
				+ "{\"opcode\":\"" + ok + "\",\"body\":\"{\\\"id\\\":\\\"a\\\",\\\"content\\\":\\\"x\\\"}\"},"
				+ "{\"opcode\":\"" + unknown + "\",\"body\":\"{}\"},"
				+ "{\"opcode\":\"" + ok + "\",\"body\":\"{\\\"id\\\":\\\"b\\\",\\\"content\\\":\\\"y\\\"}\"}]}";
		PacketList list = ParserFactory.getDefaultDecoder().decode(json);
		assertEquals(12, list.getVersion());
		assertEquals(3, list.getCount());
		assertEquals(2, list.getPackets().size());
		assertEquals("b", list.getPackets().get(1).getId());
	}

	@Test
	public void garbageOnTheStreamIsRejected() throws Exception {
		// Plain HTTP text does not begin with a protocol header, so readPacket must throw
		// InvalidJumpPacketException rather than misread its bytes.
		byte[] junk = "HTTP/1.1 400 Bad Request\r\n\r\n".getBytes("US-ASCII");
		try {
			new Jump(new ByteArrayInputStream(junk), CompressStrategy.none).readPacket();
			fail("not a packet");
		} catch (InvalidJumpPacketException expected) {
			assertTrue(expected.getMessage().contains("Invalid bytes"));
		}
	}

	@Test
	public void readerThreadHandsPacketsToListeners() throws Exception {
		PipedOutputStream out = new PipedOutputStream();
		// The 65536-byte pipe buffer lets the frame be written before the reader thread has read
		// anything.
		PipedInputStream in = new PipedInputStream(out, 65536);
		final LinkedBlockingQueue<JumpPacket> got = new LinkedBlockingQueue<JumpPacket>();
		JumpReader reader = new JumpReader(in, new JumpEventListener() {
			public void exceptionCaught(Throwable exception) {
			}

			public void errorPacketReceived(ErrorPacket error) {
			}

			public void onStreamError(StreamErrorPacket error) {
			}

			public void streamEndPacketReveived() {
			}

			public void packetReceived(JumpPacket packet, int size) {
				got.add(packet);
			}

			public void readerShutdown() {
			}
		});
		reader.startup();
		// An error packet reaches the listener through packetReceived, where the queue collects
		// it.
		out.write(new DefaultPacketEncoder().encode(new ErrorPacket("r1", 4010, "authentication error")));
		out.flush();
		// poll waits up to 5 seconds; a null result would make the next line fail.
		ErrorPacket e = (ErrorPacket) got.poll(5, TimeUnit.SECONDS);
		assertEquals(4010, e.getCode());
		reader.shutdown();
		out.close();
	}

	@Test
	public void readerStopsWhenTheStreamFails() throws Exception {
		final AtomicInteger failures = new AtomicInteger();
		final CountDownLatch stopped = new CountDownLatch(1);
		// Every read throws, as a reset connection does.
		InputStream reset = new InputStream() {
			public int read() throws IOException {
				throw new IOException("Connection reset");
			}
		};
		JumpReader reader = new JumpReader(reset, new JumpEventListener() {
			public void exceptionCaught(Throwable exception) {
				failures.incrementAndGet();
			}

			public void errorPacketReceived(ErrorPacket error) {
			}

			public void onStreamError(StreamErrorPacket error) {
			}

			public void streamEndPacketReveived() {
			}

			public void packetReceived(JumpPacket packet, int size) {
			}

			public void readerShutdown() {
				stopped.countDown();
			}
		});
		reader.startup();
		try {
			assertTrue(stopped.await(5, TimeUnit.SECONDS));
			// The reader reports the first failure once and then shuts down, without retrying the
			// stream.
			assertEquals(1, failures.get());
		} finally {
			// Shutting down in finally stops the thread even when an assertion above fails.
			reader.shutdown();
		}
	}

	@Test
	public void versionRangesAndJidForms() {
		SupportVersionService versions = new SupportVersionService();
		// MUCVersionItemsResultPacket is not supported at 2.1 but is at 2.4.
		assertFalse(versions.support(new MUCVersionItemsResultPacket(), 2.1f));
		assertTrue(versions.support(new MUCVersionItemsResultPacket(), 2.4f));
		// asRealUserName lowercases its parts and joins them as user.app.etp; a full JID that
		// already has that form is reduced to its node.
		assertEquals("bob.app.etp", JIDUtil.asRealUserName("ETP", "App", "Bob"));
		assertEquals("bob.app.etp", JIDUtil.asRealUserName("etp", "app", "bob.app.etp@im.example"));
		try {
			// A dotted name whose suffix does not match the given app and etp must throw
			// IllegalArgumentException.
			JIDUtil.asRealUserName("etp", "app", "bob.other");
			fail("a dotted name of another app is refused");
		} catch (IllegalArgumentException expected) {
			// refused
		}
	}

	@Test
	public void appAndNodelessJidsGiveTheirParts() {
		assertEquals("app", JID.newInstance("app.etp@im.example").getAppId());
		// A JID without a node gives only its domain as its bare form, with the resource dropped.
		assertEquals("im.example", JID.newInstance("im.example/pc").toBareJID());
	}
}
