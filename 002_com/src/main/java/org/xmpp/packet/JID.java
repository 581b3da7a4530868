package org.xmpp.packet;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Jabber ID (JID) encodes addresses for XMPP entities.
 * 
 */
public class JID implements Comparable<JID>, Serializable {

	/**
	 * Only node, domain and resource are serialized. The derived fields are transient and rebuilt
	 * on demand.
	 */
	private static final long serialVersionUID = 8135170608402192877L;
	
	/**
	 * End point device
	 */
	public enum Device {
		/**
		 * The constant names appear literally in resource strings and are read back with valueOf,
		 * so renaming a constant breaks parsing of existing resources.
		 */
		android(0), ios(1), web(2), pc(3);
	
		private int value;
	
		private Device(int value) {
			this.value = value;
		}
	
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Keys are the lower-case string form from toString(node, domain, resource). Soft references
	 * let the collector drop unused JIDs under memory pressure, so a lookup may miss and build a
	 * new instance.
	 */
	private final static Map<String, SoftReference<JID>> cache = new ConcurrentHashMap<String, SoftReference<JID>>();
	
	/**
	 * Default domain
	 */
	public final static String DEFAULT_DOMAIN = "im.example";
	
	/** 
	 * Component split
	 */
	public final static String SPLIT = ".";
	/**
	 * Version split within the resource
	 */
	public final static String VERSION_SPLIT = "-v";
	/**
	 * domain split
	 */
	public final static String DOMAIN_SPLIT = "@";
	/**
	 * resource split
	 */
	public final static String RESOURCE_SPLIT = "/";
	/**
	 * streamID split
	 */
	public final static String STREAMID_SPLIT = "#";
	
	/**
	 * Sentinel that records "no stream ID" in the cache field, so the absence is not recomputed.
	 * getStreamID turns it back into null.
	 */
	private static final String NULL_STRING = "___NULL___";
	
	private final String node;
	private final String domain;
	private final String resource;

	private transient String bareJIDStr;
	private transient String fullJIDStr;
	private transient String jidStr;
	private transient String etpId;
	private transient String appId;
	
	private transient Device device;
	private transient float version;
	private transient String strVersion;
	private transient String streamID;
	

	/**
	 * Takes a String and converts it into a JID object.
	 * 
	 * @param jid
	 *            the jid
	 */
	private JID(String jid) {
		this(getParts(jid));
	}

	/**
	 * Constructs a JID with the given parts.
	 * 
	 * @param parts
	 *            the jid parts
	 */
	private JID(String[] parts) {
		this(parts[0], parts[1], parts[2]);
	}

	/**
	 * Constructs a JID from the given node, domain and resource.
	 * 
	 * @param node
	 *            the node or <tt>null</tt> for node-less JIDs.
	 * @param domain
	 *            the domain
	 * @param resource
	 *            the resource or <tt>null</tt> for bare JIDs
	 */
	private JID(String node, String domain, String resource) {
		if (domain == null) {
			throw new NullPointerException("Domain cannot be null");
		}
		// Set the node (if specified.)
		if (node != null) {
			// Validate the node
			validate(node);
			// All parts are lower-cased, so equals, hashCode and the cache keys are
			// case-insensitive.
			this.node = node.toLowerCase();
		} else {
			this.node = null;
		}
		// Set the domain.
		this.domain = domain.toLowerCase();
		validate(this.domain);
		// Set the resource (if specified.)
		if (resource != null) {
			this.resource = resource.toLowerCase();
			validate(this.resource);
		} else {
			this.resource = null;
		}

		
		jidStr = toString(this.node, this.domain, this.resource);
		// Only bare JIDs and resources containing "-v" go into the cache, so JIDs whose resource
		// lacks a version are rebuilt on every lookup.
		if(resource == null || resource.contains(VERSION_SPLIT)){
			cache.put(jidStr, new SoftReference<JID>(this));
		}
	}

	/**
	 * Ensures that the String is no longer than 1023 bytes in UTF-8.
	 * 
	 * @param chars
	 *            the chars
	 */
	private void validate(String chars) {
		try {
			// Java always supports UTF-8, so the catch below cannot be reached. Each part is
			// limited to 1023 encoded bytes.
			if (chars != null && chars.getBytes("UTF-8").length > 1023) {
				throw new IllegalArgumentException(
						"chars cannot be larger than 1023 bytes (after resourceprepping). Size is "
								+ chars.getBytes("UTF-8").length
								+ " bytes. Offending value: '" + chars + "'");
			}
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
	}

	/**
	 * Determines if a JID with the given string ID exists in the cache.
	 * 
	 * @param jidStr
	 *            the jid string.
	 * @return the JID if it exists in cache.
	 */
	private static JID loadFromCache(String jidStr) {
		SoftReference<JID> reference = cache.get(jidStr);
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		return null;
	}

	/**
	 * Takes a String and converts it into a JID object.
	 * 
	 * @param jid
	 *            the jid.
	 * @return new instance of the JID.
	 */
	public static JID newInstance(String jid) {
		// See if the JID is cache.
		JID cacheJID = loadFromCache(jid.toLowerCase());
		if (cacheJID != null) {
			return cacheJID;
		}
		// Create a new JID instance.
		return new JID(jid);
	}

	/**
	 * Takes a node, domain and resource and converts it into a JID object.
	 * 
	 * @param node
	 *            the node.
	 * @param domain
	 *            the domain.
	 * @param resouce
	 *            the resource.
	 * @return new instance of the JID.
	 */
	public static JID newInstance(String node, String domain, String resouce) {
		// See if the JID is cache.
		JID jid = loadFromCache(JID.toString(node, domain, resouce));
		if (jid != null) {
			return jid;
		}
		// Create a new JID instance.
		return new JID(node, domain, resouce);
	}

	public static JID newInstance(String username, String etpId, String appId, String domain,
			String resouce) {
		if (username == null) {
			throw new IllegalArgumentException("username can no be null");
		}
		if (etpId == null) {
			throw new IllegalArgumentException("etpId can no be null");
		}
		if (appId == null) {
			throw new IllegalArgumentException("appId can no be null");
		}
		// The node is built as username.appId.etpId, e.g. "bob.app.e1". getEtpId reads the text
		// after the last dot and getAppId the text between the first and last dot.
		String node = (username + "." + appId + "." + etpId).toLowerCase();
		// See if the JID is cache.
		JID jid = loadFromCache(JID.toString(node, domain, resouce));
		if (jid != null) {
			return jid;
		}
		// Create a new JID instance.
		return new JID(node, domain, resouce);
	}

	public static JID newInstance(String node, String domain, Device device,
			float version) {
		// A negative version is rejected, while zero is allowed.
		if (device == null || version < 0) {
			throw new IllegalArgumentException(
					"device or version can no be null");
		}
		// The resource is the enum name, "-v", then the version, e.g. android and 2.35f give
		// "android-v2.3". getDevice and getVersion parse this form back.
		String resouce = device + VERSION_SPLIT + JID.asStringVersion(version);
		// See if the JID is cache.
		JID jid = loadFromCache(JID.toString(node, domain, resouce));
		if (jid != null) {
			return jid;
		}
		// Create a new JID instance.
		return new JID(node, domain, resouce);
	}

	public static JID newInstance(String username, String etpId, String appId,
			String domain, Device device, float version) {
		if (etpId == null) {
			throw new IllegalArgumentException("etpId can no be null");
		}
		if (appId == null) {
			throw new IllegalArgumentException("appId can no be null");
		}
		String node = (username + "." + appId + "." + etpId).toLowerCase();
		return newInstance(node, domain, device, version);
	}

	/**
	 * Returns a new JID based on this JID without the resource. If this
	 * JID has no resource, then this JID is returned.
	 *
	 * @return this JID without the resource.
	 */
	public JID asBareJID() {
		if (resource == null) {
			return this;
		}
		// See if the JID is cache.
		JID jid = loadFromCache(toBareJID());
		if (jid != null) {
			return jid;
		}
		// Create a new JID instance.
		return new JID(node, domain, null);
	}

	/**
	 * Takes a String and converts it into a valid JID <b>without</b> running
	 * validation.
	 * 
	 * @param jid
	 *            the jid.
	 * @return the JID parts.
	 */
	private static String[] getParts(String jid) {
		String[] parts = new String[3];
		String node = null;
		String domain = null;
		String resource = null;

		if (jid == null) {
			return parts;
		}
		// Locate index of the @ dentifier.
		int atIndex = jid.indexOf(DOMAIN_SPLIT);
		// Locate index of the / dentifier.
		int slashIndex = jid.indexOf(RESOURCE_SPLIT);

		// If the @ sign was found, then this JID contains a node.
		if (atIndex > 0) {
			node = jid.substring(0, atIndex);
		}

		// Throw an exception if the @ symbol exists but there is nothing after
		// it.
		if (atIndex >= 0 && atIndex + 1 >= jid.length()) {
			throw new IllegalArgumentException(
					"JID with empty domain not valid");
		}

		// Node not found, so check to see if a domain delimiter was found.
		if (atIndex < 0) {
			
			// The domain is everything before the resource, or the whole string.
			if (slashIndex > 0) {
				domain = jid.substring(0, slashIndex);
			}
			else{
				domain = jid;
			}
		}
		// Otherwise, there is a domain.
		else {

			// A resource was found so examine what's before it
			if (slashIndex > 0) {
				// Parse out the domain.
				domain = jid.substring(atIndex + 1, slashIndex);
			} else {
				domain = jid.substring(atIndex + 1);
			}
		}

		// If a slash was found, we want need to extract the resource
		if (slashIndex + 1 <= jid.length() && slashIndex >= 0) {
			// A trailing "/" yields an empty resource. toString omits it and isFullJID reports
			// false.
			resource = jid.substring(slashIndex + 1);
		}

		parts[0] = node;
		parts[1] = domain;
		parts[2] = resource;
		return parts;
	}

	/**
	 * Returns the node portion of the JID.
	 * 
	 * @return the node portion of the JID or null if there is none
	 */
	public String getNode() {
		return node;
	}

	/**
	 * Returns the domain portion of the JID.
	 * 
	 * @return the domain portion of the JID
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Returns the resource portion of the JID or <tt>null</tt> if there is
	 * none.
	 * 
	 * @return the resource portion of the JID
	 */
	public String getResource() {
		return resource;
	}


	/**
	 * Returns true if the string representation of the JID is a full JID,
	 * i.e., includes the resource portion.
	 * 
	 * @return true if the string representation of the JID is a full JID.
	 */
	public boolean isFullJID() {
		return resource != null && resource.length() != 0;
	}

	/**
	 * Returns a String representation of the bare JID. The bare JID is of the
	 * form: <tt>node@domain</tt>.
	 * 
	 * @return String representation of the JID.
	 */
	public String toBareJID() {
		if (bareJIDStr == null) {
			StringBuilder builder = new StringBuilder();
			if (node != null) {
				builder.append(node);
				builder.append(DOMAIN_SPLIT);
			}
			builder.append(domain);
			bareJIDStr = builder.toString();
		}
		return bareJIDStr;
	}

	/**
	 * Returns a String representation of the full JID. The full JID is of the
	 * form: <tt>node@domain/resource</tt> or <tt>domain/resource</tt> if
	 * there is no node.
	 * 
	 * @return String representation of the JID.
	 * @throws IllegalStateException if this JID has no resource.
	 */
	public String toFullJID() {
		if (fullJIDStr == null) {
			if (resource == null) {
				throw new IllegalStateException(
						"This JID was instantiated without a resource identifier. A full JID representation is not available for: "
								+ toString());
			}
			StringBuilder builder = new StringBuilder();
			if (node != null) {
				builder.append(node);
				builder.append(DOMAIN_SPLIT);
			}
			builder.append(domain);
			if (resource != null) {
				builder.append(RESOURCE_SPLIT);
				builder.append(resource);
			}
			fullJIDStr = builder.toString();
		}
		return fullJIDStr;
	}

	/**
	 * Returns a String representation of the JID.
	 * 
	 * @return String representation of this JID.
	 */
	public String toString() {
		// jidStr is transient, so after deserialization it is null. It is rebuilt here, and the
		// instance may be put back into the cache.
		if (jidStr == null) {
			jidStr = toString(node, domain, resource);
			if(resource == null || resource.contains(VERSION_SPLIT)){
				cache.put(jidStr, new SoftReference<JID>(this));
			}
		}
		return jidStr;
	}
	
	/**
	 * Returns a compatible String representation of the JID.
	 * 
	 * @return String representation of this JID.
	 */
	public String toCompatibleString() {
		// The "#streamID" suffix is dropped from the resource, and only when one is present.
		if(resource == null || resource.trim().length() == 0 || !resource.contains(STREAMID_SPLIT)){
			return toString();
		}
		return toString(node, domain, getCompatibleResource());
	}

	/**
	 * Builds the lower-case string form of a JID from its parts, skipping
	 * a blank node or resource.
	 */
	private static String toString(String node, String domain, String resource) {
		StringBuilder builder = new StringBuilder();
		if (node != null && node.trim().length() > 0) {
			builder.append(node);
			builder.append(DOMAIN_SPLIT);
		}
		builder.append(domain);
		if (resource != null && resource.trim().length() > 0) {
			builder.append(RESOURCE_SPLIT);
			builder.append(resource);
		}
		return builder.toString().toLowerCase();
	}

	@Override
	public int hashCode() {
		// Uses the same lower-case string as equals, so equal JIDs always hash alike.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof JID)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		return toString().equals(((JID)object).toString());
	}

	@Override
	public int compareTo(JID jid) {
		// Orders by domain, then node, then resource, with null treated as "". A null resource and
		// an empty one therefore compare equal, as they do in equals.
		int compare = domain.compareTo(jid.domain);
		if (compare == 0) {
			String n1 = (this.node != null ? this.node : "");
			String n2 = (jid.node != null ? jid.node : "");
			compare = n1.compareTo(n2);
		}
		if (compare == 0) {
			String r1 = (this.resource != null ? this.resource : "");
			String r2 = (jid.resource != null ? jid.resource : "");
			compare = r1.compareTo(r2);
		}
		return compare;
	}
	
	public String getEtpId() {
		if (etpId != null) {
			return etpId;
		}
		String node = getNode();
		if (node == null) {
			throw new IllegalArgumentException();
		}
		if (node.contains(JID.DOMAIN_SPLIT)) {
			node = node.substring(0, node.indexOf(JID.DOMAIN_SPLIT));
		}
		// With no dot, last is -1 and the whole node becomes the etpId.
		int last = node.lastIndexOf(JID.SPLIT);
		etpId = node.substring(last + 1);
		return etpId;
	}

	public String getAppId() {
		if (appId != null) {
			return appId;
		}
		String node = getNode();
		if (node == null) {
			throw new IllegalArgumentException();
		}
		if (node.contains(JID.DOMAIN_SPLIT)) {
			node = node.substring(0, node.indexOf(JID.DOMAIN_SPLIT));
		}
		// A node with no dot has no app part.
		int first = node.indexOf(JID.SPLIT);
		if (first == -1) {
			throw new IllegalArgumentException("Illegal node with resource "
					+ node);
		} else if (first == node.lastIndexOf(JID.SPLIT) && first != 0) {
			appId = node.substring(0, first);
		} else {
			appId = node.substring(first + 1, node.lastIndexOf(JID.SPLIT));
		}
		return appId;
	}

	public Device getDevice() {
		if (device != null) {
			return device;
		}
		String resouce = getResource();
		if (resouce == null) {
			throw new IllegalArgumentException();
		}
		// A resource containing "@" is parsed as a whole JID, and only that JID's resource is
		// used.
		if (resouce.contains(JID.DOMAIN_SPLIT)) {
			resouce = JID.newInstance(resouce).getResource();
		}
		// The device name is the text before the first "-". valueOf throws
		// IllegalArgumentException for any name that is not a Device constant.
		String strdevice = resouce.split("-")[0];
		return Device.valueOf(strdevice);
	}

	public String getCompatibleResource() {
		return getCompatibleResource(resource);
	}

	public static String getCompatibleResource(String resouce) {
		if (resouce == null || resouce.length() == 0
				|| !resouce.contains(STREAMID_SPLIT)) {
			return resouce;
		}
		return resouce.substring(0, resouce.indexOf(STREAMID_SPLIT));
	}

	public String getStreamID() {
		if (streamID == null) {
			// A missing "#" or a trailing "#" means no stream ID. For example, "pc-v1.0#abc" gives
			// "abc".
			if (resource == null || !resource.contains(STREAMID_SPLIT)
					|| resource.endsWith(STREAMID_SPLIT)) {
				streamID = NULL_STRING;
				return null;
			}
			streamID = resource
					.substring(resource.indexOf(STREAMID_SPLIT) + 1);
		}
		if (NULL_STRING.equals(streamID)) {
			return null;
		}
		return streamID;
	}

	public float getVersion() {
		// Zero counts as "not parsed yet", so a version of 0.0 is parsed again on every call.
		if (version > 0) {
			return version;
		}
		String resouce = getResource();
		if (resouce == null) {
			throw new IllegalArgumentException();
		}
		if (resouce.contains(JID.DOMAIN_SPLIT)) {
			resouce = JID.newInstance(resouce).getResource();
		}
		// split takes a regex, but "-v" has no special characters, so it matches literally. For
		// example, "android-v2.3#s1" gives "2.3#s1", and the "#" part is cut below.
		String[] versionParts = resouce.split(VERSION_SPLIT);
		if (versionParts.length < 2) {
			throw new IllegalArgumentException(
					"Invalid Resouce Identifier with resource " + resouce);
		}
		strVersion = versionParts[1];
		if (strVersion.contains(STREAMID_SPLIT)) {
			strVersion = strVersion.substring(0,
					strVersion.indexOf(STREAMID_SPLIT));
		}
		try {
			version = Float.parseFloat(strVersion);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Invalid Resouce Identifier with resource " + resouce);
		}
		return version;
	}

	private static String asStringVersion(float version) {
		String str = String.valueOf(version);
		// Keeps exactly one digit after the decimal point and truncates rather than rounds, e.g.
		// 2.35f gives "2.35", which becomes "2.3".
		return str.substring(0, str.indexOf(".") + 2);
	}

}
