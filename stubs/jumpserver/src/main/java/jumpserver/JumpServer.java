package jumpserver;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.Jump;
import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.IQ.IQResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.auth.NonSASLAuthPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.PubaccountSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.PubaccountSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.RosterIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.RosterVCardsPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentRequestPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.DirectoryOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.conference.AbstractNETMeetingPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingBillPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCollectPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.ping.PingPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPInitiatePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPInvitePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPResponsePacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketEncoder;
import com.galnovex.uap.sns.protocol.util.Base64;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loopback stand-in for the IM (JUMP) server, for tests: listens on 127.0.0.1, authenticates
 * users by the tokens it was given, answers pings, routes chat, group and public-account
 * messages and their receipts, keeps messages for users that are offline (pushing a
 * MessageNotifyPacket when they log in; RestServer lists them), and answers the requests of
 * the IM SDK (vCards, search, roster, groups, public accounts, organisation, cloud disk,
 * meetings) from the users, rosters, groups and files it holds. Every answer carries the
 * request's id; errors are ErrorPackets with a code (4010 wrong token, 404 unknown user, 403 not
 * a member, 501 unsupported request).
 */
public class JumpServer {
	private final String etp;
	private final String app;
	private final String domain;
	private final DefaultPacketEncoder encoder = new DefaultPacketEncoder();
	private ServerSocket serverSocket;
	private volatile boolean running;
	private final AtomicLong counter = new AtomicLong(System.currentTimeMillis() % 100000);

	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	final Map<String, VCardEntity> vcards = new ConcurrentHashMap<String, VCardEntity>();
	private final Map<String, List<Session>> sessions = new ConcurrentHashMap<String, List<Session>>();
	private final Map<String, Map<String, RosterItem>> rosters = new ConcurrentHashMap<String, Map<String, RosterItem>>();
	private final Map<String, Set<String>> favorites = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, List<JumpPacket>> pendingPresence = new ConcurrentHashMap<String, List<JumpPacket>>();
	final Map<String, Room> rooms = new ConcurrentHashMap<String, Room>();
	private final AtomicLong roomVersion = new AtomicLong(1);
	private final Map<String, PubaccountItem> pubAccounts = new ConcurrentHashMap<String, PubaccountItem>();
	private final Map<String, Set<String>> followers = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, OrgNode> orgs = new LinkedHashMap<String, OrgNode>();
	private final Map<String, Disk> disks = new ConcurrentHashMap<String, Disk>();
	private final Set<String> publicDiskAdmins = Collections.synchronizedSet(new HashSet<String>());
	final Map<String, Meeting> meetings = new ConcurrentHashMap<String, Meeting>();
	// Ended meetings, kept as records.
	final Map<String, Meeting> ended = new ConcurrentHashMap<String, Meeting>();
	// Messages kept for users that were offline: per user, in version order.
	final Map<String, List<Stored>> offline = new ConcurrentHashMap<String, List<Stored>>();
	private final Map<String, AtomicLong> versions = new ConcurrentHashMap<String, AtomicLong>();
	// Files uploaded over REST: attach id to {name, size}.
	final Map<String, String[]> uploads = new ConcurrentHashMap<String, String[]>();

	public JumpServer(String etp, String app, String domain) {
		this.etp = etp.toLowerCase();
		this.app = app.toLowerCase();
		this.domain = domain;
	}

	/* ------------------------------------------------------------------ set-up */

	/** Full user JID of a plain name ("alice" gives "alice.app.etp@domain"). */
	public String jid(String name) {
		return name.toLowerCase() + "." + app + "." + etp + "@" + domain;
	}

	public String roomJid(String name) {
		return name.toLowerCase() + "." + app + "." + etp + "@conference." + domain;
	}

	public String pubJid(String name) {
		return name.toLowerCase() + "." + app + "." + etp + "@pubaccount." + domain;
	}

	/** Adds a user who may log in with token; the vCard carries the nickname and mobile. */
	public void addUser(String name, String token, String nickname, String mobile) {
		String jid = jid(name);
		tokens.put(jid, token);
		passwords.put(jid, token);
		VCardEntity v = new VCardEntity();
		v.setUsername(name.toLowerCase());
		v.setNickname(nickname);
		v.setMobile(mobile);
		v.setEmail(name.toLowerCase() + "@mail.example");
		vcards.put(jid, v);
	}

	/** Makes a and b friends of each other (subscription both). */
	public void addFriends(String a, String b) {
		link(jid(a), jid(b), "both");
		link(jid(b), jid(a), "both");
	}

	public void addPubAccount(String name, String displayName) {
		PubaccountItem item = new PubaccountItem();
		item.setJid(pubJid(name));
		item.setName(displayName);
		item.setType(1);
		pubAccounts.put(item.getJid(), item);
	}

	/** Adds a department (parentId null for the root) and its users (plain names). */
	public synchronized void addOrg(String id, String name, String parentId, String... users) {
		OrgNode n = new OrgNode();
		n.id = id;
		n.name = name;
		n.parentId = parentId;
		for (String u : users) {
			n.users.add(jid(u));
		}
		orgs.put(id, n);
	}

	public void addPublicDiskAdmin(String name) {
		publicDiskAdmins.add(jid(name));
	}

	public String getDomain() {
		return domain;
	}

	/* ------------------------------------------------------------------ life-cycle */

	/** Starts listening on 127.0.0.1 (port 0 picks a free port). */
	public synchronized JumpServer start(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		running = true;
		Thread t = new Thread("jump-server-accept") {
			@Override
			public void run() {
				while (running) {
					try {
						Socket s = serverSocket.accept();
						final Session session = new Session(s);
						Thread reader = new Thread("jump-server-session") {
							@Override
							public void run() {
								session.run();
							}
						};
						reader.setDaemon(true);
						reader.start();
					} catch (IOException e) {
						if (!running) {
							return;
						}
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public synchronized void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
			// closing
		}
		for (List<Session> list : sessions.values()) {
			for (Session s : list) {
				s.close();
			}
		}
		sessions.clear();
	}

	/** True while the user has a logged-in connection. */
	public boolean isOnline(String name) {
		List<Session> l = sessions.get(jid(name));
		return l != null && !l.isEmpty();
	}

	/** Drops every connection of the user without a stream end, as a broken network would. */
	public void dropConnections(String name) {
		List<Session> l = sessions.remove(jid(name));
		if (l != null) {
			for (Session s : l) {
				s.close();
			}
		}
	}

	/** The user's current password (changed over REST). */
	public String password(String name) {
		return passwords.get(jid(name));
	}

	/** Number of messages kept for the user while offline and not yet acknowledged. */
	public int keptMessages(String name) {
		List<Stored> kept = offline.get(jid(name));
		return kept == null ? 0 : kept.size();
	}

	/* ------------------------------------------------------------------ helpers */

	static String bare(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
	}

	static String node(String jid) {
		String b = bare(jid);
		int at = b.indexOf('@');
		return at < 0 ? b : b.substring(0, at);
	}

	/** Plain name of a JID ("alice.app.etp@domain" gives "alice"). */
	String name(String jid) {
		String n = node(jid);
		String suffix = "." + app + "." + etp;
		return n.endsWith(suffix) ? n.substring(0, n.length() - suffix.length()) : n;
	}

	private String nextId(String prefix) {
		return prefix + counter.incrementAndGet();
	}

	private void link(String owner, String other, String subscription) {
		Map<String, RosterItem> r = rosters.computeIfAbsent(owner, k -> new ConcurrentHashMap<String, RosterItem>());
		RosterItem item = r.get(other);
		if (item == null) {
			item = new RosterItem();
			item.setJid(other);
			VCardEntity v = vcards.get(other);
			item.setName(v == null ? name(other) : v.getNickname());
			item.setGroups(new ArrayList<String>());
			r.put(other, item);
		}
		item.setSubscription(subscription);
		item.setAsk(0);
		item.setRecv(0);
	}

	void deliver(String bareJid, JumpPacket packet) {
		List<Session> l = sessions.get(bare(bareJid));
		if (l != null) {
			for (Session s : l) {
				s.send(packet);
			}
		}
	}

	private boolean online(String bareJid) {
		List<Session> l = sessions.get(bare(bareJid));
		return l != null && !l.isEmpty();
	}

	/** Version of the last message kept for the user (0 before any). */
	long currentVersion(String bareJid) {
		AtomicLong v = versions.get(bareJid);
		return v == null ? 0 : v.get();
	}

	/** Keeps a message for a user who is offline; RestServer lists it. */
	private void store(String bareJid, JumpPacket packet) {
		long v = versions.computeIfAbsent(bareJid, k -> new AtomicLong(0)).incrementAndGet();
		if (packet instanceof AbstractMessagePacket) {
			((AbstractMessagePacket) packet).setPacketVersion(v);
		}
		Stored st = new Stored();
		st.version = v;
		st.opcode = Base64.encode(OpcodeMapper.getOpCodeBytesByPacket(packet));
		st.body = JSON.toJSONString(packet);
		offline.computeIfAbsent(bareJid, k -> new CopyOnWriteArrayList<Stored>()).add(st);
	}

	private void deliverOrStore(String bareJid, JumpPacket packet) {
		if (online(bareJid)) {
			deliver(bareJid, packet);
		} else {
			store(bareJid, packet);
		}
	}

	/** The room of a JID; the SDK also sends the room's node in the user domain (dismiss, change owner). */
	private Room room(String jid) {
		return jid == null ? null : rooms.get(bare(jid).replace("@" + domain.toLowerCase(), "@conference." + domain));
	}

	private MUCItem item(Room r, String forUser) {
		MUCItem i = new MUCItem();
		i.setJid(r.jid);
		i.setName(r.name);
		i.setNumberOfMembers(r.members.size());
		i.setTag(new String[0]);
		i.setCollected(r.collectedBy.contains(forUser) ? 1 : 0);
		List<MucMemberItem> members = new ArrayList<MucMemberItem>();
		for (String m : r.members) {
			VCardEntity v = vcards.get(m);
			members.add(new MucMemberItem(m, v == null ? name(m) : v.getNickname(),
					m.equals(r.owner) ? MucMemberItem.Affiliation.owner : MucMemberItem.Affiliation.member));
		}
		i.setMembers(members);
		return i;
	}

	private void notifyRoom(Room r, String operation, String operator, List<String> changed, Set<String> also) {
		Set<String> to = new LinkedHashSet<String>(r.members);
		if (also != null) {
			to.addAll(also);
		}
		for (String m : to) {
			PresenceMUCNotifyPacket n = new PresenceMUCNotifyPacket();
			n.setFrom(r.jid);
			n.setTo(m);
			n.setOperation(operation);
			n.setOperator(operator);
			n.setMembers(changed);
			n.setNaturalLanguageName(r.name);
			deliver(m, n);
		}
	}

	/* ------------------------------------------------------------------ one connection */

	class Session {
		final Socket socket;
		final OutputStream out;
		volatile String user;
		volatile String resource;
		volatile boolean closed;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		String full() {
			return user + "/" + resource;
		}

		synchronized void send(JumpPacket packet) {
			if (closed) {
				return;
			}
			try {
				out.write(encoder.encode(packet));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			closed = true;
			if (user != null) {
				List<Session> l = sessions.get(user);
				if (l != null) {
					l.remove(this);
				}
			}
			try {
				socket.close();
			} catch (IOException ignored) {
				// closed
			}
		}

		void run() {
			try {
				Jump jump = new Jump(new BufferedInputStream(socket.getInputStream()), CompressStrategy.none);
				while (!closed) {
					JumpPacket p = jump.readPacket();
					if (p == null) {
						continue;
					}
					if (p instanceof StreamEndPacket) {
						break;
					}
					try {
						handle(this, p);
					} catch (RuntimeException e) {
						reply(this, p, error(p, 500, String.valueOf(e)));
					}
				}
			} catch (EOFException | SocketException e) {
				// client went away
			} catch (Exception e) {
				// invalid bytes: the connection is dropped
			} finally {
				close();
			}
		}
	}

	private static ErrorPacket error(JumpPacket request, int code, String text) {
		return new ErrorPacket(request.getId(), code, text);
	}

	private void reply(Session s, JumpPacket request, JumpPacket answer) {
		answer.setId(request.getId());
		if (answer.getTo() == null && s.user != null) {
			answer.setTo(s.full());
		}
		s.send(answer);
	}

	private IQResultPacket ok() {
		return new IQResultPacket();
	}

	/* ------------------------------------------------------------------ dispatch */

	void handle(Session s, JumpPacket p) {
		if (p instanceof AuthPacket) {
			AuthPacket a = (AuthPacket) p;
			if (a.isAnonymous()) {
				login(s, p, "anonymous" + counter.incrementAndGet() + "." + app + "." + etp + "@" + domain, "ANONYMOUS");
			} else {
				auth(s, p, a.getUsername(), a.getPassword(), a.getResource());
			}
			return;
		}
		if (p instanceof NonSASLAuthPacket) {
			NonSASLAuthPacket a = (NonSASLAuthPacket) p;
			auth(s, p, a.getUsername(), a.getToken(), a.getResource());
			return;
		}
		if (s.user == null) {
			reply(s, p, error(p, 401, "not authorized"));
			return;
		}
		if (p instanceof PingPacket) {
			reply(s, p, new PingPacket());
		} else if (p instanceof MessageReceiptsPacket) {
			receipt(s, (MessageReceiptsPacket) p);
		} else if (p instanceof MUCMessagePacket) {
			mucMessage(s, (MUCMessagePacket) p);
		} else if (p instanceof PubAccountMessagePacket) {
			reply(s, p, new MessageReceiptsPacket(p.getId(), domain, s.full(), MessageReceiptsPacket.STATE_ARRIVAL));
		} else if (p instanceof MessagePacket) {
			chatMessage(s, (MessagePacket) p);
		} else if (p instanceof PresenceMUCPacket) {
			joinRoom(s, (PresenceMUCPacket) p);
		} else if (p instanceof PresencePacket) {
			presence(s, (PresencePacket) p);
		} else if (p instanceof VCardPacket) {
			vcard(s, (VCardPacket) p);
		} else if (p instanceof UserSearchRequestPacket) {
			userSearch(s, (UserSearchRequestPacket) p);
		} else if (p instanceof RosterItemsRequestPacket) {
			rosterItems(s, p);
		} else if (p instanceof RosterPacket) {
			rosterModify(s, (RosterPacket) p);
		} else if (p instanceof FavoritedRosterPacket) {
			favorite(s, (FavoritedRosterPacket) p);
		} else if (p instanceof RosterIncrementalSyncPacket) {
			// the client's local additions and removals; the server's roster stays authoritative
		} else if (p instanceof MUCVersionItemsRequestPacket) {
			roomVersions(s, (MUCVersionItemsRequestPacket) p);
		} else if (p instanceof MUCItemsRequestPacket) {
			MUCItemsResultPacket r = new MUCItemsResultPacket();
			r.setItems(roomsOf(s.user));
			reply(s, p, r);
		} else if (p instanceof MUCMemberItemsRequestPacket) {
			Room r = room(p.getTo());
			if (r == null) {
				reply(s, p, error(p, 404, "no such chat group"));
				return;
			}
			MUCMemberItemsResultPacket res = new MUCMemberItemsResultPacket();
			res.setItems(item(r, s.user).getMembers());
			res.setFrom(r.jid);
			reply(s, p, res);
		} else if (p instanceof MUCInfoRequestPacket) {
			Room r = room(p.getTo());
			if (r == null) {
				reply(s, p, error(p, 404, "no such chat group"));
				return;
			}
			MUCInfoResultPacket res = new MUCInfoResultPacket();
			res.setFrom(r.jid);
			res.setRoomname(r.name);
			res.setOwner(r.owner);
			res.setNumberOfMembers(r.members.size());
			reply(s, p, res);
		} else if (p instanceof MUCCreatePacket) {
			createRoom(s, (MUCCreatePacket) p);
		} else if (p instanceof MUCInviterPacket) {
			inviteRoom(s, (MUCInviterPacket) p);
		} else if (p instanceof MUCInfoModifyPacket) {
			Room r = memberRoom(s, p);
			if (r != null) {
				r.name = ((MUCInfoModifyPacket) p).getNaturalLanguageName();
				r.version = roomVersion.incrementAndGet();
				reply(s, p, ok());
				notifyRoom(r, "modify", s.user, Collections.<String>emptyList(), null);
			}
		} else if (p instanceof MUCKickOutMemberPacket) {
			Room r = memberRoom(s, p);
			if (r != null && s.user.equals(r.owner)) {
				String m = bare(((MUCKickOutMemberPacket) p).getMember());
				r.members.remove(m);
				r.version = roomVersion.incrementAndGet();
				notifyRoom(r, "kick", s.user, Collections.singletonList(m), Collections.singleton(m));
			}
		} else if (p instanceof MUCMemberExitPacket) {
			Room r = memberRoom(s, p);
			if (r != null) {
				r.members.remove(s.user);
				r.version = roomVersion.incrementAndGet();
				reply(s, p, ok());
				notifyRoom(r, "exit", s.user, Collections.singletonList(s.user), Collections.singleton(s.user));
			}
		} else if (p instanceof MUCRoleConversionPacket) {
			Room r = memberRoom(s, p);
			if (r != null) {
				// The SDK sends the new owner as the app names members ("emil"), not as a JID.
				String n = ((MUCRoleConversionPacket) p).getNewOwner();
				String newOwner = bare(n != null && !n.contains("@") ? jid(n) : n);
				if (!s.user.equals(r.owner) || !r.members.contains(newOwner)) {
					reply(s, p, error(p, 403, "only the owner can hand the group to a member"));
					return;
				}
				r.owner = newOwner;
				r.version = roomVersion.incrementAndGet();
				reply(s, p, ok());
				notifyRoom(r, "roleConversion", s.user, Collections.singletonList(newOwner), null);
			}
		} else if (p instanceof MUCDismissPacket) {
			Room r = memberRoom(s, p);
			if (r != null) {
				if (!s.user.equals(r.owner)) {
					reply(s, p, error(p, 403, "only the owner can dismiss the group"));
					return;
				}
				rooms.remove(r.jid);
				reply(s, p, ok());
				notifyRoom(r, "dismiss", s.user, new ArrayList<String>(r.members), null);
			}
		} else if (p instanceof MUCCollectPacket) {
			Room r = memberRoom(s, p);
			if (r != null) {
				if (MUCCollectPacket.Type.remove.equals(((MUCCollectPacket) p).getType())) {
					r.collectedBy.remove(s.user);
				} else {
					r.collectedBy.add(s.user);
				}
				reply(s, p, ok());
			}
		} else if (p instanceof MUCSearchRequestPacket) {
			String key = lower(((MUCSearchRequestPacket) p).getKey());
			List<MUCItem> items = new ArrayList<MUCItem>();
			for (Room r : rooms.values()) {
				if (lower(r.name).contains(key) || node(r.jid).contains(key)) {
					items.add(item(r, s.user));
				}
			}
			MUCSearchResultPacket res = new MUCSearchResultPacket();
			res.setItems(items);
			reply(s, p, res);
		} else if (p instanceof MUCIncrementalSyncPacket) {
			MUCIncrementalSyncPacket sync = (MUCIncrementalSyncPacket) p;
			for (MUCSyncItem i : sync.getItems()) {
				Room r = room(i.getId());
				if (r != null) {
					r.collectedBy.add(s.user);
				}
			}
			for (String id : sync.getRemoves()) {
				Room r = room(id);
				if (r != null) {
					r.collectedBy.remove(s.user);
				}
			}
		} else if (p instanceof PubaccountSearchRequestPacket) {
			String key = lower(((PubaccountSearchRequestPacket) p).getKey());
			List<PubaccountItem> items = new ArrayList<PubaccountItem>();
			for (PubaccountItem i : pubAccounts.values()) {
				if (lower(i.getName()).contains(key) || node(i.getJid()).contains(key)) {
					items.add(i);
				}
			}
			PubaccountSearchResultPacket res = new PubaccountSearchResultPacket();
			res.setItems(items);
			reply(s, p, res);
		} else if (p instanceof PubaccountItemsRequestPacket) {
			List<PubaccountItem> items = new ArrayList<PubaccountItem>();
			for (PubaccountItem i : pubAccounts.values()) {
				Set<String> f = followers.get(i.getJid());
				if (f != null && f.contains(s.user)) {
					items.add(i);
				}
			}
			PubaccountItemsResultPacket res = new PubaccountItemsResultPacket();
			res.setItems(items);
			reply(s, p, res);
		} else if (p instanceof OrgItemsRequestPacket) {
			org(s, (OrgItemsRequestPacket) p);
		} else if (p instanceof AttachmentRequestPacket) {
			listDisk(s, (AttachmentRequestPacket) p);
		} else if (p instanceof AttachmentSearchPacket) {
			AttachmentSearchPacket a = (AttachmentSearchPacket) p;
			Disk d = disk(a.getOwner());
			List<AttachmentItem> found = new ArrayList<AttachmentItem>();
			for (AttachmentItem i : d.files.values()) {
				if (lower(i.getName()).contains(lower(a.getKeyword()))) {
					found.add(i);
				}
			}
			AttachmentSearchResultPacket res = new AttachmentSearchResultPacket();
			res.setAttachs(found);
			reply(s, p, res);
		} else if (p instanceof AttachmentOperationPacket) {
			fileOperation(s, (AttachmentOperationPacket) p);
		} else if (p instanceof DirectoryOperationPacket) {
			dirOperation(s, (DirectoryOperationPacket) p);
		} else if (p instanceof NETMeetingCreatePacket) {
			createMeeting(s, (NETMeetingCreatePacket) p);
		} else if (p instanceof NETMeetingManagePacket) {
			manageMeeting(s, (NETMeetingManagePacket) p);
		} else if (p instanceof NETMeetingBillPacket) {
			Meeting m = meetings.get(String.valueOf(((NETMeetingBillPacket) p).getChannelId()));
			if (m != null) {
				m.bills.add(((NETMeetingBillPacket) p).getType());
			}
		} else if (p instanceof SIPInitiatePacket) {
			SIPInitiatePacket sip = (SIPInitiatePacket) p;
			if (sip.getInvitees() != null) {
				for (String to : sip.getInvitees()) {
					SIPInvitePacket inv = new SIPInvitePacket();
					inv.setFrom(s.full());
					inv.setTo(to);
					inv.setInviter(s.user);
					inv.setType(sip.getType());
					deliver(to, inv);
				}
			}
		} else if (p instanceof SIPResponsePacket) {
			p.setFrom(s.full());
			deliver(p.getTo(), p);
		} else {
			reply(s, p, error(p, 501, "unsupported request " + p.getClass().getSimpleName()));
		}
	}

	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase();
	}

	/* ------------------------------------------------------------------ session */

	private void auth(Session s, JumpPacket p, String username, String token, String resource) {
		String user = bare(username);
		String expected = user == null ? null : tokens.get(user);
		if (expected == null || !expected.equals(token)) {
			reply(s, p, error(p, 4010, "authentication error"));
			return;
		}
		login(s, p, user, resource == null || resource.isEmpty() ? "default" : resource);
	}

	private void login(Session s, JumpPacket p, String user, String resource) {
		List<Session> list = sessions.computeIfAbsent(user, k -> new CopyOnWriteArrayList<Session>());
		// A second login on the same resource replaces the first, which is told "conflict".
		for (Session old : list) {
			if (resource.equals(old.resource)) {
				old.send(new StreamErrorPacket(409, "conflict"));
				old.close();
			}
		}
		s.user = user;
		s.resource = resource;
		list.add(s);
		IQResultPacket r = ok();
		r.setTo(s.full());
		reply(s, p, r);
		List<Stored> kept = offline.get(user);
		if (kept != null && !kept.isEmpty()) {
			MessageNotifyPacket n = new MessageNotifyPacket();
			n.setTo(s.full());
			n.setVersion(kept.get(kept.size() - 1).version);
			s.send(n);
		}
		List<JumpPacket> pending = pendingPresence.remove(user);
		if (pending != null) {
			for (JumpPacket pp : pending) {
				s.send(pp);
			}
		}
	}

	/* ------------------------------------------------------------------ messages */

	private void chatMessage(Session s, MessagePacket m) {
		String to = bare(m.getTo());
		if (to == null || !tokens.containsKey(to)) {
			reply(s, m, error(m, 404, "unknown user " + m.getTo()));
			return;
		}
		m.setFrom(s.full());
		if (m.getDateline() == 0) {
			m.setDateline(System.currentTimeMillis());
		}
		reply(s, m, new MessageReceiptsPacket(m.getId(), domain, s.full(), MessageReceiptsPacket.STATE_ARRIVAL));
		deliverOrStore(to, m);
		carbon(s, m, to);
	}

	/** Copies of a sent message go to the sender's other connections. */
	private void carbon(Session s, AbstractMessagePacket m, String receiver) {
		List<Session> own = sessions.get(s.user);
		if (own == null) {
			return;
		}
		for (Session other : own) {
			if (other != s) {
				MessageCarbonPacket c = new MessageCarbonPacket();
				c.setId(m.getId());
				c.setFrom(s.full());
				c.setTo(other.full());
				c.setReceiver(receiver);
				c.setType(m.getType());
				c.setContentType(m.getContentType());
				c.setContent(m.getContent());
				c.setDateline(m.getDateline());
				other.send(c);
			}
		}
	}

	private void mucMessage(Session s, MUCMessagePacket m) {
		Room r = room(m.getTo());
		if (r == null || !r.members.contains(s.user)) {
			reply(s, m, error(m, 403, "not a member of " + m.getTo()));
			return;
		}
		if (m.getDateline() == 0) {
			m.setDateline(System.currentTimeMillis());
		}
		reply(s, m, new MessageReceiptsPacket(m.getId(), domain, s.full(), MessageReceiptsPacket.STATE_ARRIVAL));
		// Members see the room as sender, with the sender's node as resource.
		m.setFrom(r.jid + "/" + node(s.user));
		r.history.add(JSON.toJSONString(m));
		for (String member : r.members) {
			if (member.equals(s.user)) {
				List<Session> own = sessions.get(member);
				if (own != null) {
					for (Session o : own) {
						if (o != s) {
							o.send(m);
						}
					}
				}
			} else {
				m.setTo(member);
				deliverOrStore(member, m);
			}
		}
	}

	private void receipt(Session s, MessageReceiptsPacket r) {
		String to = bare(r.getTo());
		if (to == null) {
			return;
		}
		r.setFrom(s.full());
		if (r.getDateline() == 0) {
			r.setDateline(System.currentTimeMillis());
		}
		deliverOrStore(to, r);
	}

	/* ------------------------------------------------------------------ presence and roster */

	private void presence(Session s, PresencePacket p) {
		if (p.getType() == null || p.getTo() == null) {
			// initial or status presence: nothing to route
			return;
		}
		String to = bare(p.getTo());
		if (pubAccounts.containsKey(to)) {
			PresencePacket answer = new PresencePacket();
			answer.setFrom(to);
			if (PresencePacket.Type.subscribe.equals(p.getType())) {
				followers.computeIfAbsent(to, k -> Collections.synchronizedSet(new HashSet<String>())).add(s.user);
				answer.setType(PresencePacket.Type.subscribed);
			} else {
				Set<String> f = followers.get(to);
				if (f != null) {
					f.remove(s.user);
				}
				answer.setType(PresencePacket.Type.unsubscribed);
			}
			reply(s, p, answer);
			return;
		}
		if (!tokens.containsKey(to)) {
			reply(s, p, error(p, 404, "unknown user " + p.getTo()));
			return;
		}
		switch (p.getType()) {
			case subscribe: {
				link(s.user, to, "none");
				rosters.get(s.user).get(to).setAsk(1);
				break;
			}
			case subscribed:
				link(s.user, to, "both");
				link(to, s.user, "both");
				break;
			case unsubscribe:
			case unsubscribed: {
				Map<String, RosterItem> mine = rosters.get(s.user);
				if (mine != null) {
					mine.remove(to);
				}
				Map<String, RosterItem> theirs = rosters.get(to);
				if (theirs != null) {
					theirs.remove(s.user);
				}
				break;
			}
			case collect:
				link(s.user, to, "both");
				return;
			default:
				return;
		}
		PresencePacket routed = new PresencePacket(to, p.getType());
		routed.setFrom(s.user);
		if (online(to)) {
			deliver(to, routed);
		} else {
			pendingPresence.computeIfAbsent(to, k -> new CopyOnWriteArrayList<JumpPacket>()).add(routed);
		}
	}

	private void rosterItems(Session s, JumpPacket p) {
		RosterItemsResultPacket r = new RosterItemsResultPacket();
		Map<String, RosterItem> mine = rosters.get(s.user);
		r.setItems(mine == null ? new ArrayList<RosterItem>() : new ArrayList<RosterItem>(mine.values()));
		List<FavoritedRosterItem> fav = new ArrayList<FavoritedRosterItem>();
		Set<String> f = favorites.get(s.user);
		if (f != null) {
			for (String jid : f) {
				FavoritedRosterItem i = new FavoritedRosterItem();
				i.setJid(jid);
				VCardEntity v = vcards.get(jid);
				i.setName(v == null ? name(jid) : v.getNickname());
				i.setSubscription(FavoritedRosterItem.Subscription.favorite);
				fav.add(i);
			}
		}
		r.setFavoritedItems(fav);
		reply(s, p, r);
	}

	private void rosterModify(Session s, RosterPacket p) {
		RosterItem item = p.getItem();
		Map<String, RosterItem> mine = rosters.get(s.user);
		String jid = item == null ? null : bare(item.getJid());
		if (mine == null || jid == null || !mine.containsKey(jid)) {
			reply(s, p, error(p, 404, "not in roster"));
			return;
		}
		if (RosterItem.Subscription.remove.name().equals(item.getSubscription())) {
			mine.remove(jid);
			Map<String, RosterItem> theirs = rosters.get(jid);
			if (theirs != null) {
				theirs.remove(s.user);
			}
		} else {
			if (item.getName() != null) {
				mine.get(jid).setName(item.getName());
			}
			if (item.getGroups() != null) {
				mine.get(jid).setGroups(item.getGroups());
			}
		}
		reply(s, p, ok());
	}

	private void favorite(Session s, FavoritedRosterPacket p) {
		FavoritedRosterItem item = p.getFavoritedRosterItem();
		Set<String> f = favorites.computeIfAbsent(s.user, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
		if (item != null && FavoritedRosterItem.Subscription.remove.equals(item.getSubscription())) {
			f.remove(bare(item.getJid()));
		} else if (item != null) {
			f.add(bare(item.getJid()));
		}
		reply(s, p, ok());
	}

	/* ------------------------------------------------------------------ users */

	private void vcard(Session s, VCardPacket p) {
		if (VCardPacket.Type.set.equals(p.getType())) {
			if (p.getVcard() != null) {
				vcards.put(s.user, p.getVcard());
			}
			VCardPacket r = new VCardPacket(vcards.get(s.user));
			r.setType(VCardPacket.Type.set);
			r.setFrom(s.user);
			reply(s, p, r);
			return;
		}
		if (VCardPacket.Type.roster.equals(p.getType())) {
			RosterVCardsPacket r = new RosterVCardsPacket();
			List<VCardEntity> list = new ArrayList<VCardEntity>();
			Map<String, RosterItem> mine = rosters.get(s.user);
			if (mine != null) {
				for (String jid : mine.keySet()) {
					VCardEntity v = vcards.get(jid);
					if (v != null) {
						list.add(v);
					}
				}
			}
			r.setVcards(list);
			reply(s, p, r);
			return;
		}
		String target = p.getTo() == null ? s.user : bare(p.getTo());
		VCardPacket r = new VCardPacket(vcards.get(target));
		r.setFrom(target);
		r.setEnableFields(new ArrayList<String>(java.util.Arrays.asList("nickname", "email", "mobile", "telephone", "photo", "position")));
		if (r.getVcard() == null) {
			r.setCode(404);
		}
		reply(s, p, r);
	}

	private UserItem userItem(String jid) {
		UserItem u = new UserItem();
		VCardEntity v = vcards.get(jid);
		u.setJid(jid);
		u.setName(v == null ? name(jid) : v.getNickname());
		if (v != null) {
			u.setEmail(v.getEmail());
			u.setMobile(v.getMobile());
			u.setPhoto(v.getPhoto());
		}
		return u;
	}

	private void userSearch(Session s, UserSearchRequestPacket p) {
		String key = lower(p.getKey());
		List<UserItem> items = new ArrayList<UserItem>();
		for (String jid : tokens.keySet()) {
			VCardEntity v = vcards.get(jid);
			if (name(jid).contains(key) || (v != null && lower(v.getNickname()).contains(key))) {
				items.add(userItem(jid));
			}
		}
		UserSearchResultPacket r = new UserSearchResultPacket();
		r.setItems(items);
		reply(s, p, r);
	}

	private synchronized void org(Session s, OrgItemsRequestPacket p) {
		String parent = p.getParentId();
		OrgNode node = parent == null || parent.isEmpty() ? null : orgs.get(parent);
		if (node == null && (parent == null || parent.isEmpty())) {
			for (OrgNode n : orgs.values()) {
				if (n.parentId == null) {
					node = n;
					break;
				}
			}
		}
		if (node == null) {
			reply(s, p, error(p, 404, "no such department " + parent));
			return;
		}
		OrgItemsResultPacket r = new OrgItemsResultPacket();
		r.setParentId(node.id);
		r.setParentName(node.name);
		List<OrgItemEntity> children = new ArrayList<OrgItemEntity>();
		for (OrgNode n : orgs.values()) {
			if (node.id.equals(n.parentId)) {
				OrgItemEntity e = new OrgItemEntity();
				e.setId(n.id);
				e.setName(n.name);
				boolean leaf = true;
				for (OrgNode c : orgs.values()) {
					if (n.id.equals(c.parentId)) {
						leaf = false;
					}
				}
				e.setLeaf(leaf);
				children.add(e);
			}
		}
		r.setOrgItems(children);
		List<UserItem> users = new ArrayList<UserItem>();
		for (String u : node.users) {
			users.add(userItem(u));
		}
		r.setUserItems(users);
		reply(s, p, r);
	}

	/* ------------------------------------------------------------------ groups */

	private List<MUCItem> roomsOf(String user) {
		List<MUCItem> items = new ArrayList<MUCItem>();
		for (Room r : rooms.values()) {
			if (r.members.contains(user)) {
				items.add(item(r, user));
			}
		}
		return items;
	}

	private Room memberRoom(Session s, JumpPacket p) {
		Room r = room(p.getTo());
		if (r == null) {
			reply(s, p, error(p, 404, "no such chat group " + p.getTo()));
			return null;
		}
		if (!r.members.contains(s.user)) {
			reply(s, p, error(p, 403, "not a member of " + p.getTo()));
			return null;
		}
		return r;
	}

	private void roomVersions(Session s, MUCVersionItemsRequestPacket p) {
		MUCVersionItemsResultPacket r = new MUCVersionItemsResultPacket();
		Set<String> names = new LinkedHashSet<String>();
		Set<MUCItem> changed = new LinkedHashSet<MUCItem>();
		Set<String> collected = new LinkedHashSet<String>();
		for (Room room : rooms.values()) {
			if (room.members.contains(s.user)) {
				names.add(room.jid);
				if (room.version > p.getTs()) {
					changed.add(item(room, s.user));
				}
				if (room.collectedBy.contains(s.user)) {
					collected.add(room.jid);
				}
			}
		}
		r.setTs(roomVersion.get());
		r.setRoomNames(names);
		r.setRoomItems(changed);
		r.setCollectedRoomNames(collected);
		reply(s, p, r);
	}

	private MUCDetailInfoResultPacket detail(Room r) {
		MUCDetailInfoResultPacket d = new MUCDetailInfoResultPacket();
		d.setFrom(r.jid);
		d.setNaturalLanguageName(r.name);
		d.setNumberOfMembers(r.members.size());
		d.setTag(new String[0]);
		d.setOwner(r.owner);
		return d;
	}

	private void createRoom(Session s, MUCCreatePacket p) {
		Room r = new Room();
		r.jid = roomJid(nextId("group"));
		r.name = p.getNaturalLanguageName();
		r.owner = s.user;
		r.members.add(s.user);
		if (p.getInvitees() != null) {
			for (String i : p.getInvitees()) {
				String m = bare(i);
				if (tokens.containsKey(m)) {
					r.members.add(m);
				}
			}
		}
		r.version = roomVersion.incrementAndGet();
		rooms.put(r.jid, r);
		reply(s, p, detail(r));
		for (String m : r.members) {
			if (!m.equals(s.user)) {
				MUCDetailInfoResultPacket d = detail(r);
				d.setTo(m);
				deliver(m, d);
			}
		}
	}

	private void inviteRoom(Session s, MUCInviterPacket p) {
		Room r = memberRoom(s, p);
		if (r == null) {
			return;
		}
		List<String> added = new ArrayList<String>();
		if (p.getInvitees() != null) {
			for (String i : p.getInvitees()) {
				String m = bare(i);
				if (tokens.containsKey(m) && !r.members.contains(m)) {
					r.members.add(m);
					added.add(m);
				}
			}
		}
		r.version = roomVersion.incrementAndGet();
		reply(s, p, ok());
		notifyRoom(r, "invite", s.user, added, null);
	}

	private void joinRoom(Session s, PresenceMUCPacket p) {
		Room r = room(p.getTo());
		if (r == null) {
			reply(s, p, error(p, 404, "no such chat group " + p.getTo()));
			return;
		}
		if (PresenceMUCPacket.TYPE_UNAVAILABLE.equals(p.getType())) {
			r.members.remove(s.user);
		} else if (!r.members.contains(s.user)) {
			r.members.add(s.user);
		}
		r.version = roomVersion.incrementAndGet();
		reply(s, p, ok());
		notifyRoom(r, "join", s.user, Collections.singletonList(s.user), null);
	}

	/* ------------------------------------------------------------------ cloud disk */

	private Disk disk(String owner) {
		return disks.computeIfAbsent(bare(owner == null ? "" : owner), k -> new Disk());
	}

	private void listDisk(Session s, AttachmentRequestPacket p) {
		Disk d = disk(p.getOwner());
		String dir = p.getDirId() == null ? "root" : p.getDirId();
		AttachmentResultPacket r = new AttachmentResultPacket();
		r.setCode(200);
		r.setOwner(p.getOwner());
		r.setDirId(dir);
		r.setTs(System.currentTimeMillis());
		r.setAdmin(publicDiskAdmins.contains(s.user) ? 1 : 0);
		List<AttachmentItem> files = new ArrayList<AttachmentItem>();
		for (AttachmentItem i : d.files.values()) {
			if (dir.equals(i.getDirId())) {
				files.add(i);
			}
		}
		List<DirectoryItem> dirs = new ArrayList<DirectoryItem>();
		for (DirectoryItem i : d.dirs.values()) {
			if (dir.equals(i.getParentId())) {
				dirs.add(i);
			}
		}
		r.setAttachs(files);
		r.setDirs(dirs);
		reply(s, p, r);
	}

	private void fileOperation(Session s, AttachmentOperationPacket p) {
		Disk d = disk(p.getOwner());
		OperationResultPacket r = new OperationResultPacket();
		r.setTs(System.currentTimeMillis());
		AttachmentItem item = d.files.get(String.valueOf(p.getAttachId()));
		if (p.getOperation() == OperationPacket.Operation.create) {
			item = new AttachmentItem();
			item.setAttachId(p.getAttachId());
			// Name and size default to those of the uploaded file the attach id names.
			String[] upload = uploads.get(String.valueOf(p.getAttachId()));
			item.setName(p.getName() != null ? p.getName() : upload == null ? p.getAttachId() : upload[0]);
			item.setSize(p.getSize() > 0 || upload == null ? p.getSize() : Long.parseLong(upload[1]));
			item.setCreator(s.user);
			item.setCreationDate(new Date());
			String dir = p.getNewDirId() != null ? p.getNewDirId() : p.getDirId();
			item.setDirId(dir == null ? "root" : dir);
			d.files.put(item.getAttachId(), item);
		} else if (item == null) {
			reply(s, p, error(p, 404, "no such file " + p.getAttachId()));
			return;
		} else if (p.getOperation() == OperationPacket.Operation.delete) {
			d.files.remove(item.getAttachId());
		} else if (p.getOperation() == OperationPacket.Operation.move) {
			item.setDirId(p.getNewDirId());
		} else if (p.getOperation() == OperationPacket.Operation.rename) {
			item.setName(p.getName());
		}
		r.setAttach(item);
		reply(s, p, r);
	}

	private void dirOperation(Session s, DirectoryOperationPacket p) {
		Disk d = disk(p.getOwner());
		OperationResultPacket r = new OperationResultPacket();
		r.setTs(System.currentTimeMillis());
		DirectoryItem item = p.getDirId() == null ? null : d.dirs.get(p.getDirId());
		if (p.getOperation() == OperationPacket.Operation.create) {
			item = new DirectoryItem();
			item.setDirId(nextId("dir"));
			item.setName(p.getName());
			item.setCreateDate(System.currentTimeMillis());
			item.setParentId(p.getDirId() == null ? "root" : p.getDirId());
			d.dirs.put(item.getDirId(), item);
		} else if (item == null) {
			reply(s, p, error(p, 404, "no such directory " + p.getDirId()));
			return;
		} else if (p.getOperation() == OperationPacket.Operation.delete) {
			d.dirs.remove(item.getDirId());
		} else if (p.getOperation() == OperationPacket.Operation.move) {
			item.setParentId(p.getNewDirId());
		} else if (p.getOperation() == OperationPacket.Operation.rename) {
			item.setName(p.getName());
		}
		r.setDirectory(item);
		reply(s, p, r);
	}

	/* ------------------------------------------------------------------ meetings */

	private NETMeetingNotifyPacket notifyOf(Meeting m, AbstractNETMeetingPacket.OperationType op, String operator, Set<String> operhand) {
		NETMeetingNotifyPacket n = new NETMeetingNotifyPacket();
		n.setChannelId(m.channelId);
		n.setOperationType(op);
		n.setOperator(operator);
		n.setOperhand(operhand == null ? new LinkedHashSet<String>() : operhand);
		n.setTopic(m.topic);
		n.setCreator(m.creator);
		n.setCreateTime(m.createTime);
		n.setToken(m.token);
		n.setConferenceType(m.type);
		n.setConferenceMode(m.mode);
		n.setConferenceState(new HashSet<NETMeetingCreatePacket.ConferenceState>(m.state));
		n.setMembers(new ArrayList<NETMeetingMemberItem>(m.members.values()));
		return n;
	}

	private NETMeetingMemberItem member(Meeting m, String jid, NETMeetingMemberItem.Role role, NETMeetingMemberItem.ParticipansState state) {
		NETMeetingMemberItem i = new NETMeetingMemberItem();
		i.setJid(jid);
		VCardEntity v = vcards.get(jid);
		i.setName(v == null ? name(jid) : v.getNickname());
		i.setRole(role);
		i.setParticipansState(state);
		i.setSoundChannelId(m.members.size() + 1);
		m.members.put(jid, i);
		return i;
	}

	private void createMeeting(Session s, NETMeetingCreatePacket p) {
		Meeting m = new Meeting();
		m.channelId = nextId("channel");
		m.token = IDMaker.makeId();
		m.topic = p.getTopic();
		m.creator = s.user;
		m.createTime = new Date();
		m.type = p.getConferenceType();
		m.mode = p.getConferenceMode();
		member(m, s.user, NETMeetingMemberItem.Role.moderator, NETMeetingMemberItem.ParticipansState.joined);
		if (p.getInvitees() != null) {
			for (String i : p.getInvitees()) {
				String jid = bare(i.contains("@") ? i : jid(i));
				if (tokens.containsKey(jid)) {
					member(m, jid, NETMeetingMemberItem.Role.participans, NETMeetingMemberItem.ParticipansState.inviting);
				}
			}
		}
		meetings.put(m.channelId, m);
		reply(s, p, notifyOf(m, AbstractNETMeetingPacket.OperationType.create, s.user, null));
		for (String jid : m.members.keySet()) {
			if (!jid.equals(s.user)) {
				NETMeetingNotifyPacket n = notifyOf(m, AbstractNETMeetingPacket.OperationType.create, s.user, null);
				n.setTo(jid);
				deliver(jid, n);
			}
		}
	}

	private void manageMeeting(Session s, NETMeetingManagePacket p) {
		Meeting m = meetings.get(String.valueOf(p.getChannelId()));
		if (m == null) {
			reply(s, p, error(p, 40302, "no such meeting " + p.getChannelId()));
			return;
		}
		AbstractNETMeetingPacket.OperationType op = p.getOperationType();
		Set<String> hands = new LinkedHashSet<String>();
		if (p.getOperhand() != null) {
			for (String h : p.getOperhand()) {
				hands.add(bare(h.contains("@") ? h : jid(h)));
			}
		}
		NETMeetingMemberItem self = m.members.get(s.user);
		if (self == null && op != AbstractNETMeetingPacket.OperationType.join) {
			reply(s, p, error(p, 40303, "not a member of meeting " + m.channelId));
			return;
		}
		if (op == null) {
			reply(s, p, error(p, 501, "no operation"));
			return;
		}
		switch (op) {
			case join:
			case agree:
				if (m.state.contains(NETMeetingCreatePacket.ConferenceState.lock) && self == null) {
					reply(s, p, error(p, 40305, "meeting is locked"));
					return;
				}
				if (self == null) {
					self = member(m, s.user, NETMeetingMemberItem.Role.participans, NETMeetingMemberItem.ParticipansState.joined);
				}
				self.setParticipansState(NETMeetingMemberItem.ParticipansState.joined);
				break;
			case refuse:
				self.setParticipansState(NETMeetingMemberItem.ParticipansState.refuse);
				break;
			case busy:
				self.setParticipansState(NETMeetingMemberItem.ParticipansState.busy);
				break;
			case exit:
				self.setParticipansState(NETMeetingMemberItem.ParticipansState.exit);
				break;
			case invite:
				for (String h : hands) {
					if (!m.members.containsKey(h)) {
						member(m, h, NETMeetingMemberItem.Role.participans, NETMeetingMemberItem.ParticipansState.inviting);
					}
				}
				break;
			case kick:
				for (String h : hands) {
					m.members.remove(h);
				}
				break;
			case mute:
			case closeMicrophone:
				for (NETMeetingMemberItem i : targets(m, hands, s.user)) {
					i.getMemberState().add(NETMeetingMemberItem.MemberState.mute);
				}
				break;
			case cancelMute:
			case openMicrophone:
				for (NETMeetingMemberItem i : targets(m, hands, s.user)) {
					i.getMemberState().remove(NETMeetingMemberItem.MemberState.mute);
				}
				break;
			case closeVideo:
				self.getMemberState().add(NETMeetingMemberItem.MemberState.videoClosed);
				break;
			case openVideo:
				self.getMemberState().remove(NETMeetingMemberItem.MemberState.videoClosed);
				break;
			case muteAll:
				m.state.add(NETMeetingCreatePacket.ConferenceState.muteAll);
				break;
			case cancelMuteAll:
				m.state.remove(NETMeetingCreatePacket.ConferenceState.muteAll);
				break;
			case lock:
				m.state.add(NETMeetingCreatePacket.ConferenceState.lock);
				break;
			case unlock:
				m.state.remove(NETMeetingCreatePacket.ConferenceState.lock);
				break;
			case roleConversion:
				for (String h : hands) {
					NETMeetingMemberItem i = m.members.get(h);
					if (i != null) {
						self.setRole(NETMeetingMemberItem.Role.participans);
						i.setRole(NETMeetingMemberItem.Role.moderator);
					}
				}
				break;
			case editTopic:
				m.topic = p.getTopic();
				break;
			case end:
				if (self.getRole() != NETMeetingMemberItem.Role.moderator) {
					reply(s, p, error(p, 40304, "only the moderator can end the meeting"));
					return;
				}
				m.endTime = System.currentTimeMillis();
				ended.put(m.channelId, meetings.remove(m.channelId));
				break;
			default:
				break;
		}
		reply(s, p, notifyOf(m, op, s.user, hands));
		Set<String> to = new LinkedHashSet<String>(m.members.keySet());
		to.addAll(hands);
		for (String jid : to) {
			if (!jid.equals(s.user)) {
				NETMeetingNotifyPacket n = notifyOf(m, op, s.user, hands);
				n.setTo(jid);
				deliver(jid, n);
			}
		}
	}

	private List<NETMeetingMemberItem> targets(Meeting m, Set<String> hands, String self) {
		List<NETMeetingMemberItem> list = new ArrayList<NETMeetingMemberItem>();
		if (hands.isEmpty()) {
			hands = Collections.singleton(self);
		}
		for (String h : hands) {
			NETMeetingMemberItem i = m.members.get(h);
			if (i != null) {
				list.add(i);
			}
		}
		return list;
	}

	/* ------------------------------------------------------------------ state */

	static class Room {
		String jid;
		String name;
		String owner;
		final List<String> members = new CopyOnWriteArrayList<String>();
		final Set<String> collectedBy = Collections.synchronizedSet(new HashSet<String>());
		final List<String> history = new CopyOnWriteArrayList<String>();
		volatile long version;
	}

	static class OrgNode {
		String id;
		String name;
		String parentId;
		final List<String> users = new ArrayList<String>();
	}

	static class Disk {
		final Map<String, AttachmentItem> files = new ConcurrentHashMap<String, AttachmentItem>();
		final Map<String, DirectoryItem> dirs = new ConcurrentHashMap<String, DirectoryItem>();
	}

	static class Meeting {
		String channelId;
		String token;
		String topic;
		String creator;
		Date createTime;
		long endTime;
		NETMeetingCreatePacket.ConferenceType type;
		NETMeetingCreatePacket.ConferenceMode mode;
		final Set<NETMeetingCreatePacket.ConferenceState> state = Collections.synchronizedSet(new HashSet<NETMeetingCreatePacket.ConferenceState>());
		final Map<String, NETMeetingMemberItem> members = new ConcurrentHashMap<String, NETMeetingMemberItem>();
		final List<NETMeetingBillPacket.Type> bills = new CopyOnWriteArrayList<NETMeetingBillPacket.Type>();
	}

	static class Stored {
		long version;
		String opcode;
		String body;
	}
}
