/*
 * Builds and classifies XMPP addresses for a fixed server domain and the subdomains derived from
 * it by prefixing "pubaccount.", "conference." and "org.". Domain strings are computed lazily and
 * cached in static fields, so every check and factory compares against the same values. Nodes
 * follow a name.app.etp pattern: extraction helpers split on the first and last dot, and builders
 * join and lower-case the parts. The pubaccount, MUC, user and org factories take either a bare
 * node, which gets the matching domain and no resource, or a full address, which must already be
 * in that domain. Resource strings are parsed as hyphen-separated device and version parts.
 */
package com.galnovex.uap.sns.protocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmpp.packet.JID;

public class JIDUtil {

	private static final Logger logger = LoggerFactory.getLogger(JIDUtil.class);

	public static final String PUBACCOUNT_DOMAIN_PREFIX = "pubaccount.";
	public static final String MUC_DOMAIN_PREFIX = "conference.";
	public static final String ORG_DOMAIN_PREFIX = "org.";
	public static final String ANONYMOUS = "ANONYMOUS";

	public static final String DEFAULT_ETP_VALUE = "etp";
	public static final String DEFAULT_APP_VALUE = "app";

	/**
	 * Lazily filled caches; each is set on the first call to its getter and then returned
	 * unchanged.
	 */
	private static String DOMAIN;
	private static String PUBACCOUNT_DOMAIN;
	private static String MUC_DOMAIN;
	private static String ORG_DOMAIN;

	private JIDUtil() {

	}

	/**
	 * DOMAIN is assigned only here, so the built-in value is set on first use and returned on
	 * every later call.
	 */
	public static String getServerDomain() {
		if (DOMAIN == null) {
			DOMAIN = "im.chat.example";
		}
		return DOMAIN;
	}

	/**
	 * Derived domain is prefix plus server domain, computed once and cached; the MUC and org
	 * getters below work the same way.
	 */
	public static String getPubaccountDomain() {
		if (PUBACCOUNT_DOMAIN == null) {
			PUBACCOUNT_DOMAIN = PUBACCOUNT_DOMAIN_PREFIX + getServerDomain();
		}
		return PUBACCOUNT_DOMAIN;
	}

	public static String getMUCDomain() {
		if (MUC_DOMAIN == null) {
			MUC_DOMAIN = MUC_DOMAIN_PREFIX + getServerDomain();
		}
		return MUC_DOMAIN;
	}

	public static String getOrgDomain() {
		if (ORG_DOMAIN == null) {
			ORG_DOMAIN = ORG_DOMAIN_PREFIX + getServerDomain();
		}
		return ORG_DOMAIN;
	}

	public static boolean isEmpty(String resource) {

		// Whitespace-only strings count as empty, so "  " returns true.
		if (resource == null || resource.trim().length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * An app node has exactly one dot: "app1.etp1" passes, while "bob.app1.etp1" (two dots) and
	 * "bob" (none) fail. A full address is reduced to its node first, so its domain is not
	 * checked.
	 */
	public static boolean isAppJID(String jid){
		if(isEmpty(jid)){
			return false;
		}
		if(jid.contains("@")){
			return isAppJID(JID.newInstance(jid).getNode());
		}
		if (jid != null && jid.contains(".") && (jid.indexOf(".") == jid.lastIndexOf("."))) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAppJID(JID jid) {

		String node = jid.getNode();
		if (node != null && node.contains(".") && (node.indexOf(".") == node.lastIndexOf("."))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks only the domain of a full address; a string without "@" returns false, and unlike the
	 * JID overload below, app nodes are not excluded.
	 */
	public static boolean isUserJID(String jid){
		if(isEmpty(jid)){
			return false;
		}
		if(jid.contains("@")){
			return isUserDomain(JID.newInstance(jid).getDomain());
		}
		return false;
	}
	
	/**
	 * True only when the domain is the server domain and the node is not an app node, so an
	 * address on the server domain whose node has a single dot is rejected.
	 */
	public static boolean isUserJID(JID jid) {

		if (isUserDomain(jid.getDomain())) {
			if (!isAppJID(jid)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isUserDomain(String domain) {
		if (getServerDomain().equals(domain)) {
			return true;
		}
		return false;
	}

	public static boolean isMUCJID(String jid) {
		if(isEmpty(jid)){
			return false;
		}
		return isMUCJID(JID.newInstance(jid));
	}
	
	public static boolean isMUCJID(JID jid) {
		return isMUCDomain(jid.getDomain());
	}

	public static boolean isMUCDomain(String domain) {
		return getMUCDomain().equals(domain);
	}

	public static boolean isPubAccountJID(String jid) {
		return isPubAccountJID(JID.newInstance(jid));

	}

	public static boolean isPubAccountJID(JID jid) {
		return isPubAccountDomain(jid.getDomain());
	}
	
	public static boolean isPubAccountDomain(String domain){
		return getPubaccountDomain().equals(domain);
	}
	
	public static boolean isOrgJID(String jid) {
		if(isEmpty(jid)){
			return false;
		}
		return isOrgJID(JID.newInstance(jid));
	}
	/**
	 * A null JID returns false; otherwise the domain must equal the org domain exactly.
	 */
	public static boolean isOrgJID(JID jid) {
		if (jid == null) {
			return false;
		}
		return getOrgDomain().equals(jid.getDomain());
	}

	/**
	 * Either side may be a full address or a bare node; each is reduced to its node and then its
	 * etp and app ids are compared. Example: "bob.app1.etp1" and "amy.app1.etp1" both give app1
	 * and etp1, so the result is true. A node without a dot makes getAppIdFromNode throw.
	 */
	public static boolean isSameApp(String node1, String node2) {
		if (node1.contains("@")) {
			node1 = JID.newInstance(node1).getNode();
		}
		if (node2.contains("@")) {
			node2 = JID.newInstance(node2).getNode();
		}
		String etpId1 = getEtpIdFromNode(node1);
		String appId1 = getAppIdFromNode(node1);
		String etpId2 = getEtpIdFromNode(node2);
		String appId2 = getAppIdFromNode(node2);
		if (etpId1.equals(etpId2) && appId1.equals(appId2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rejects anything that is not an app node; a bare "app1.etp1" is placed on the server domain
	 * with no resource, while a full address is parsed as given, whatever its domain.
	 */
	public static JID asAppJID(String nodeOrJid) {
		if (nodeOrJid == null) {
			throw new IllegalArgumentException("nodeOrJid can not be null");
		}
		if(!isAppJID(nodeOrJid)){
			throw new IllegalArgumentException("Invalid Pubaccount JID with resource " + nodeOrJid);
		}
		if (nodeOrJid.contains("@")) {
			return JID.newInstance(nodeOrJid);
		} else {
			return JID.newInstance(nodeOrJid, getServerDomain(), null);
		}
	}

	/**
	 * A full address outside the pubaccount domain raises IllegalArgumentException; a bare node is
	 * attached to that domain with no resource. asMUCJID, asUserJID and asOrgJID below follow the
	 * same pattern for their own domains.
	 */
	public static JID asPubaccountJID(String nodeOrJid) {
		if (nodeOrJid == null) {
			throw new IllegalArgumentException("nodeOrJid can not be null");
		}
		if (nodeOrJid.contains("@")) {
			if (isPubAccountJID(nodeOrJid)) {
				return JID.newInstance(nodeOrJid);
			}
			throw new IllegalArgumentException(
					"Invalid Pubaccount JID with resource " + nodeOrJid);
		} else {
			return JID.newInstance(nodeOrJid, getPubaccountDomain(), null);
		}
	}

	public static JID asMUCJID(String mucname) {
		if (mucname == null) {
			throw new IllegalArgumentException("username can not be null");
		}

		if (mucname.contains("@")) {
			if (isMUCJID(mucname)) {
				return JID.newInstance(mucname);
			}
			throw new IllegalArgumentException(
					"Invalid MUC JID with resource " + mucname);
		} else {
			return JID.newInstance(mucname, getMUCDomain(), null);
		}
	}

	
	public static JID asUserJID(String username){
		if(username == null){
			throw new IllegalArgumentException("username can not be null");
		}
		
		if (username.contains("@")) {
			if(isUserJID(username)){
				return JID.newInstance(username);
			}
			throw new IllegalArgumentException(
					"Invalid User JID with resource " + username);
		} else {
			return JID.newInstance(username, getServerDomain(), null);
		}
	}
	
	public static JID asOrgJID(String nodeOrJid) {
		if (nodeOrJid == null) {
			throw new IllegalArgumentException("nodeOrJid can not be null");
		}
		if (nodeOrJid.contains("@")) {
			if (isOrgJID(nodeOrJid)) {
				return JID.newInstance(nodeOrJid);
			}
			throw new IllegalArgumentException(
					"Invalid Pubaccount JID with resource " + nodeOrJid);
		} else {
			return JID.newInstance(nodeOrJid, getOrgDomain(), null);
		}
	}

	

	/**
	 * Gives the app id, then the etp id: "bob.app1.etp1" yields "app1.etp1". Throws when the node
	 * has no dot.
	 */
	public static String getAppKeyFromNode(String node) {
		StringBuilder builder = new StringBuilder();
		builder.append(getAppIdFromNode(node));
		builder.append(".");
		builder.append(getEtpIdFromNode(node));
		return builder.toString();
	}

	/**
	 * Get name in xxx.appKey format
	 * 
	 * @param node
	 * @return
	 */
	public static String getNameFromNodeWithAppKey(String node) {
		// Keeps the text before the first dot: "bob.app1.etp1" becomes "bob", and a node without a
		// dot is returned as is.
		if (!node.contains(".")) {
			return node;
		}
		return node.substring(0, node.indexOf("."));
	}

	

	/**
	 * Anything from "@" on is dropped first. With a single dot not at index 0, the app id is the
	 * part before it ("app1.etp1" gives "app1"); otherwise it lies between the first and last dot
	 * ("bob.app1.etp1": first 3, last 8, gives "app1"). A node with no dot is logged and rejected.
	 */
	public static String getAppIdFromNode(String node) {
		if (node.contains("@")) {
			node = node.substring(0, node.indexOf("@"));
		}
		int first = node.indexOf(".");
		if (first == -1) {
			logger.warn(
					"illegal node {} when try to extract appId", node);
			throw new IllegalArgumentException("Illegal node with resource "
					+ node);
		}
		if (first == node.lastIndexOf(".") && first != 0) {
			return node.substring(0, first);
		} else {
			return node.substring(first + 1, node.lastIndexOf("."));
		}

	}

	/**
	 * Everything after the last dot; with no dot lastIndexOf is -1, so the whole node is returned.
	 */
	public static String getEtpIdFromNode(String node) {
		if (node.contains("@")) {
			node = node.substring(0, node.indexOf("@"));
		}
		int last = node.lastIndexOf(".");
		return node.substring(last + 1);
	}

	/**
	 * Leading dot, then app and etp, lower-cased: ("App1", "Etp1") gives ".app1.etp1", the suffix
	 * that asRealUserName and asRealJID test against.
	 */
	public static String toNodeSuffix(String app, String etp) {
		StringBuilder sb = new StringBuilder("." + app + "." + etp);
		return sb.toString().toLowerCase();
	}

	/**
	 * Lower-cases the whole result: ("Bob", "App1", "Etp1") gives "bob.app1.etp1".
	 */
	public static String toNode(String name, String app, String etp) {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(".").append(app).append(".").append(etp);
		return sb.toString().toLowerCase();
	}

	/**
	 * A full address whose node already ends with the app suffix is returned unchanged, keeping
	 * its domain and resource. A dotless node is expanded through asRealUserName on the same
	 * domain and resource, and any other dotted node is rejected. A bare name is expanded and
	 * placed on the server domain without a resource.
	 */
	public static JID asRealJID(String etpId, String appId, String usernameOrJid) {
		if (usernameOrJid.contains("@")) {
			JID jid = JID.newInstance(usernameOrJid);
			String nodeSuffix = toNodeSuffix(appId, etpId).toLowerCase();
			if (jid.getNode().endsWith(nodeSuffix)) {
				return jid;
			} else {
				if (jid.getNode() != null && !jid.getNode().contains(".")) {
					return JID.newInstance(
							asRealUserName(etpId, appId, jid.getNode()),
							jid.getDomain(), jid.getResource());
				} else {
					throw new IllegalArgumentException("invalid name"
							+ jid.getNode());
				}
			}

		} else {
			return JID.newInstance(asRealUserName(etpId, appId, usernameOrJid),
					getServerDomain(), null);
		}
	}

	/**
	 * convert username to name in xxx.app.etp format
	 * 
	 * @param etpId
	 * @param appId
	 * @param username
	 * @return
	 */
	public static String asRealUserName(String etpId, String appId,
			String username) {
		// Normalises, then expands: etp "ETP1", app "App1" and username " Bob@host" are trimmed
		// and lower-cased to "bob@host", cut to "bob", and the result is "bob.app1.etp1".
		if (username == null || username.isEmpty()) {
			throw new IllegalArgumentException("invalid username " + username);
		}
		username = username.trim().toLowerCase();
		if (username.contains("@")) {
			username = username.substring(0, username.indexOf("@"));
		}
		if (etpId != null) {
			etpId = etpId.toLowerCase();
		}
		if (appId != null) {
			appId = appId.toLowerCase();
		}
		// A name that already carries this app's suffix is returned as is; a name with any other
		// dot is rejected below.
		if (username.endsWith(toNodeSuffix(appId, etpId))) {
			return username.toLowerCase();
		}
		if (!username.contains(".")) {
			if (DEFAULT_ETP_VALUE.equals(etpId)
					&& DEFAULT_APP_VALUE.equals(appId)) {

				return toNode(username, appId, etpId).toLowerCase();
			} else {
				return toNode(username, appId, etpId).toLowerCase();
			}
		} else {
			throw new IllegalArgumentException("invalid username" + username);
		}

	}

	/**
	 * Takes the second hyphen-separated part, drops its first character and parses the rest:
	 * "dev-v2.5" gives "v2.5", then "2.5", then 2.5f. A full address is reduced to its resource
	 * first. Fewer than two parts or an unparsable number raise IllegalArgumentException.
	 */
	public static float versionFromResouce(String resource) {
		if (isEmpty(resource)) {
			throw new IllegalArgumentException("invalid resource " + resource);
		}
		if (resource.contains("@")) {
			return versionFromResouce(JID.newInstance(resource).getResource());
		}
		String[] split = resource.split("-");
		if (split.length < 2) {
			throw new IllegalArgumentException(
					"Invalid Resouce Identifier, need device version,  with resource "
							+ resource);
		}
		String versionStr = split[1];

		versionStr = versionStr.substring(1);
		try {
			return Float.parseFloat(versionStr);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Invalid Resouce Identifier with resource " + resource);
		}
	}

	/**
	 * The first hyphen-separated part must match a Device constant name exactly, and Enum.valueOf
	 * throws IllegalArgumentException for unknown names. The length check catches resources made
	 * only of hyphens, such as "--", which split to an empty array.
	 */
	public static JID.Device deviceFromResource(String resource) {
		if (isEmpty(resource)) {
			throw new IllegalArgumentException();
		}
		if (resource.contains("@")) {
			return deviceFromResource(JID.newInstance(resource).getResource());
		}
		String[] split = resource.split("-");
		if (split.length == 0) {
			throw new IllegalArgumentException(
					"Invalid Resouce Identifier, need device,  with resource "
							+ resource);
		}
		String deviceType = split[0];
		JID.Device deviceEnum = JID.Device.valueOf(deviceType);
		if (deviceEnum == null) {
			throw new IllegalArgumentException(
					"Invalid Resouce Identifier, need device,  with resource "
							+ resource);
		}
		return deviceEnum;
	}

}
