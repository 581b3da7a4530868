/*
 * Tests the VoIP meeting manager after login. Creating, locking and ending a meeting must each
 * reach the invited peer as a meeting notify packet. Records, record details and reservations go
 * to the REST server. Every call reports through a Result callback, and the manager holds the
 * current meeting's channel id, which getNetMeetingChannelId returns after creation.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.entity.voip.YYVoipRecoredDetail;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.entity.voip.YYVoipResult;
import com.galnovex.uap.sns.protocol.packet.conference.AbstractNETMeetingPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;

import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** J18 audio/video meetings (RTC engine stand-in), J19 meeting records and reservations. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends ImTestSupport {

	@Test
	public void meetingIsCreatedLockedAndEnded() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		// The collector is in place before the meeting is created, so bob receives all three
		// notices in order: create, lock, end.
		PacketCollector notices = collect(bob, NETMeetingNotifyPacket.class);
		login("alice", "token-alice");
		YYIMVoipManage voip = YYIMVoipManage.getInstance();

		Result<List<YYVoipMember>> created = new Result<List<YYVoipMember>>();
		voip.createNetMeeting("weekly", new HashSet<String>(Arrays.asList("bob")), YYVoipMember.Type.conference, YYVoipMember.Mode.video, created);
		// The returned members are the creator and bob, hence two.
		List<YYVoipMember> members = created.ok();
		assertEquals(2, members.size());
		NETMeetingNotifyPacket invite = notices.nextResult(5000);
		assertEquals(AbstractNETMeetingPacket.OperationType.create, invite.getOperationType());
		assertEquals("weekly", invite.getTopic());
		// The channel id the manager holds must equal the one sent to bob in the invite.
		String channel = voip.getNetMeetingChannelId();
		assertEquals(invite.getChannelId(), channel);

		Result<Object> locked = new Result<Object>();
		// Locking sends a second notice to the invited members; nextResult below takes them in
		// arrival order.
		voip.lockNetMeeting(true, locked);
		locked.ok();
		NETMeetingNotifyPacket lock = notices.nextResult(5000);
		assertEquals(AbstractNETMeetingPacket.OperationType.lock, lock.getOperationType());

		Result<Object> ended = new Result<Object>();
		voip.endNetMeeting(ended);
		ended.ok();
		NETMeetingNotifyPacket end = notices.nextResult(5000);
		assertEquals(AbstractNETMeetingPacket.OperationType.end, end.getOperationType());
		bob.disconnect();
	}

	@Test
	public void recordsAndReservationsGoOverRest() {
		login("alice", "token-alice");
		YYIMVoipManage voip = YYIMVoipManage.getInstance();
		Result<List<YYVoipMember>> created = new Result<List<YYVoipMember>>();
		voip.createNetMeeting("retro", new HashSet<String>(Collections.singletonList("bob")), YYVoipMember.Type.conference, YYVoipMember.Mode.audio, created);
		created.ok();
		// Taken before ending the meeting so its record detail can be looked up by channel
		// afterwards.
		String channel = voip.getNetMeetingChannelId();
		Result<Object> ended = new Result<Object>();
		voip.endNetMeeting(ended);
		ended.ok();

		Result<YYVoipRecoreds> records = new Result<YYVoipRecoreds>();
		voip.getNetMeetingRecored(0, 10, records);
		// The one meeting ended above must be the only record, with total 1.
		assertEquals(1, records.ok().getTotal());
		Result<YYVoipRecoredDetail> detail = new Result<YYVoipRecoredDetail>();
		voip.getNetMeetingRecoredDetail(channel, detail);
		// The record detail keeps the topic given at creation.
		assertEquals("retro", detail.ok().getTopic());

		YYVoipRecoredDetail plan = new YYVoipRecoredDetail();
		plan.setTopic("planning");
		plan.setConferenceType("conference");
		// Plan times are passed as they stand; the detail read below checks only the topic.
		plan.setPlanBeginTime(1000);
		plan.setPlanEndTime(2000);
		Result<YYVoipResult> reserved = new Result<YYVoipResult>();
		voip.createNetMeetingReservation(plan, reserved);
		YYVoipResult r = reserved.ok();
		// The reservation is given a new channel id, which the detail lookup and both cancels then
		// use.
		assertNotNull(r.getChannelId());
		Result<YYVoipRecoredDetail> planned = new Result<YYVoipRecoredDetail>();
		voip.getNetMeetingRecoredDetail(r.getChannelId(), planned);
		assertEquals("planning", planned.ok().getTopic());
		Result<Object> cancelled = new Result<Object>();
		voip.cancelNetMeetingReservation(r.getChannelId(), cancelled);
		cancelled.ok();
		Result<Object> again = new Result<Object>();
		// Cancelling the same reservation twice must fail; await() is used because ok() would fail
		// the test on the expected error.
		voip.cancelNetMeetingReservation(r.getChannelId(), again);
		assertTrue(again.await().error != null);
	}
}
