/*
 * Converts a chat message body to and from one JSON object. parseContent writes only the fields
 * that are set, under short keys ("content", "atuser", "path", "name", "size"). parseMessage
 * starts from a fresh object of the given type and copies back whatever keys are present, so a
 * body that is not a JSON object becomes plain text. The three call-content wrappers are
 * serialized through their inner content only and rebuilt on parse. equals and hashCode both go
 * through parseContent, so two objects count as equal exactly when they serialize to the same
 * text.
 */
package com.galnovex.sns.im.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.entity.content.YYVoipNotifyContent;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.content.YYVoipShareContent;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息内容: the body of a chat message. parseContent writes it as the JSON text that is stored in
 * the chats table and sent as the packet content; parseMessage reads it back for a content type
 * (YYMessage.CONTENT_*). A body that is not JSON is taken as plain text.
 */
public class YYMessageContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The content type code, written as "type"; parseMessage takes it from its argument
	 * (defaulting to YYMessage.CONTENT_TEXT) and never from the JSON, so a stored "type" key is
	 * ignored on read.
	 */
	private int type;
	private String message;
	/**
	 * Set to the current time in milliseconds by the constructor; parseMessage replaces it only
	 * when the JSON has a "dateline" key.
	 */
	private long dateline;
	private List<String> atUser;
	private String extend;
	// 文件/图片/语音/位置
	private String attachId;
	private String localFilePath;
	private String fileName;
	private long fileSize;
	private String fileExtension;
	/**
	 * Unlike fileSize and duration, original is always written, even when it is 0.
	 */
	private int original;
	private int duration;
	// 位置
	private String address;
	private double latitude;
	private double longitude;
	// 分享
	private String shareTitle;
	private String shareDesc;
	private String shareImageUrl;
	private String shareUrl;
	// 自定义
	private Map<?, ?> customMap;
	private int customType;
	// 图文
	private YYMessagePubContent messagePubContent;
	/**
	 * Despite its name, this is a list, written under "pubContents" as a JSON array.
	 */
	private List<YYMessagePubContent> pubContentMap;
	// 音视频
	private YYVoipShareContent yyVoipShareContent;
	private YYVoipNotifyContent yyVoipNotifyContent;
	private YYVoipPubAccountContent yyVoipPubAccountContent;

	public YYMessageContent(int type) {
		this.type = type;
		this.dateline = System.currentTimeMillis();
	}

	public YYMessageContent(String text, int type) {
		this(type);
		this.message = text;
	}

	/**
	 * Builds a fresh JSONObject on each call and returns its text; a null or non-positive number
	 * and a null string are left out, so on read they come back as 0 or null.
	 */
	public static String parseContent(YYMessageContent content) {
		JSONObject o = new JSONObject();
		o.put("type", content.type);
		o.put("dateline", content.dateline);
		put(o, "content", content.message);
		if (content.atUser != null) {
			o.put("atuser", new JSONArray(new ArrayList<Object>(content.atUser)));
		}
		put(o, "extend", content.extend);
		put(o, "attachId", content.attachId);
		put(o, "path", content.localFilePath);
		put(o, "name", content.fileName);
		if (content.fileSize > 0) {
			o.put("size", content.fileSize);
		}
		put(o, "fileExtension", content.fileExtension);
		// Always present in the output, so a text message still carries "original": 0.
		o.put("original", content.original);
		if (content.duration > 0) {
			o.put("duration", content.duration);
		}
		// Location fields are written only for CONTENT_LOCATION; for example, a text content with
		// latitude 1.5 writes no latitude, and parsing it back gives 0.
		if (content.type == YYMessage.CONTENT_LOCATION) {
			put(o, "address", content.address);
			o.put("latitude", content.latitude);
			o.put("longitude", content.longitude);
		}
		put(o, "shareTitle", content.shareTitle);
		put(o, "shareDesc", content.shareDesc);
		put(o, "shareImageUrl", content.shareImageUrl);
		put(o, "shareUrl", content.shareUrl);
		if (content.customMap != null) {
			o.put("customMap", JSON.toJSON(content.customMap));
			o.put("customType", content.customType);
		}
		if (content.messagePubContent != null) {
			o.put("pubContent", JSON.toJSON(content.messagePubContent));
		}
		if (content.pubContentMap != null) {
			o.put("pubContents", JSON.toJSON(content.pubContentMap));
		}
		// Written only when both the wrapper and its inner content are non-null; a wrapper whose
		// content is null vanishes from the JSON.
		if (content.yyVoipShareContent != null && content.yyVoipShareContent.getContent() != null) {
			o.put("voipShare", JSON.toJSON(content.yyVoipShareContent.getContent()));
		}
		if (content.yyVoipNotifyContent != null && content.yyVoipNotifyContent.getContent() != null) {
			o.put("voipNotify", JSON.toJSON(content.yyVoipNotifyContent.getContent()));
		}
		if (content.yyVoipPubAccountContent != null && content.yyVoipPubAccountContent.getContent() != null) {
			o.put("voipPubAccount", JSON.toJSON(content.yyVoipPubAccountContent.getContent()));
		}
		return o.toJSONString();
	}

	/**
	 * Skips null values so that absent fields leave no key at all, not even a JSON null.
	 */
	private static void put(JSONObject o, String key, Object value) {
		if (value != null) {
			o.put(key, value);
		}
	}

	public static YYMessageContent parseMessage(String body, AbstractMessagePacket.ContentType contentType) {
		// A null packet content type falls back to CONTENT_TEXT, the same default the Integer
		// overload applies.
		return parseMessage(body, contentType == null ? Integer.valueOf(YYMessage.CONTENT_TEXT) : Integer.valueOf(contentType.getValue()));
	}

	public static YYMessageContent parseMessage(String body, Integer type) {
		int t = type == null ? YYMessage.CONTENT_TEXT : type.intValue();
		YYMessageContent c = new YYMessageContent(t);
		JSONObject o = null;
		// Only a body whose trimmed text starts with "{" is parsed; for example, "{bad" fails to
		// parse and is kept whole as message text, and "hello" is never parsed.
		if (body != null && body.trim().startsWith("{")) {
			try {
				o = JSON.parseObject(body);
			} catch (Exception e) {
				o = null;
			}
		}
		// A null body also ends here, which gives a content whose message is null and whose
		// dateline is the current time.
		if (o == null) {
			c.message = body;
			return c;
		}
		if (o.containsKey("dateline")) {
			c.dateline = o.getLongValue("dateline");
		}
		// Missing string keys read as null, and missing numeric keys read as 0 through fastjson's
		// get*Value methods, which mirrors what parseContent leaves out.
		c.message = o.getString("content");
		JSONArray at = o.getJSONArray("atuser");
		if (at != null) {
			c.atUser = at.toJavaList(String.class);
		}
		c.extend = o.getString("extend");
		c.attachId = o.getString("attachId");
		c.localFilePath = o.getString("path");
		c.fileName = o.getString("name");
		c.fileSize = o.getLongValue("size");
		c.fileExtension = o.getString("fileExtension");
		c.original = o.getIntValue("original");
		c.duration = o.getIntValue("duration");
		// Location keys are read for every type, even though parseContent writes them only for
		// CONTENT_LOCATION.
		c.address = o.getString("address");
		c.latitude = o.getDoubleValue("latitude");
		c.longitude = o.getDoubleValue("longitude");
		c.shareTitle = o.getString("shareTitle");
		c.shareDesc = o.getString("shareDesc");
		c.shareImageUrl = o.getString("shareImageUrl");
		c.shareUrl = o.getString("shareUrl");
		// customType is read only alongside customMap, just as it is written.
		if (o.containsKey("customMap")) {
			c.customMap = o.getJSONObject("customMap");
			c.customType = o.getIntValue("customType");
		}
		if (o.containsKey("pubContent")) {
			c.messagePubContent = o.getObject("pubContent", YYMessagePubContent.class);
		}
		if (o.containsKey("pubContents")) {
			c.pubContentMap = o.getJSONArray("pubContents").toJavaList(YYMessagePubContent.class);
		}
		if (o.containsKey("voipShare")) {
			// A fresh wrapper is created around the decoded inner entity, because only the inner
			// entity was stored.
			YYVoipShareContent share = new YYVoipShareContent();
			share.setContent(o.getObject("voipShare", YYVoipShareContent.ContentEntity.class));
			c.yyVoipShareContent = share;
		}
		if (o.containsKey("voipNotify")) {
			YYVoipNotifyContent notify = new YYVoipNotifyContent();
			notify.setContent(o.getObject("voipNotify", YYVoipNotifyContent.ContentEntity.class));
			c.yyVoipNotifyContent = notify;
		}
		if (o.containsKey("voipPubAccount")) {
			YYVoipPubAccountContent pub = new YYVoipPubAccountContent();
			pub.setContent(o.getObject("voipPubAccount", YYVoipPubAccountContent.ContentEntity.class));
			c.yyVoipPubAccountContent = pub;
		}
		return c;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public List<String> getAtUser() {
		return atUser;
	}

	public void setAtUser(List<String> atUser) {
		this.atUser = atUser;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public int getOriginal() {
		return original;
	}

	public void setOriginal(int original) {
		this.original = original;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public Map<?, ?> getCustomMap() {
		return customMap;
	}

	public void setCustomMap(Map<?, ?> customMap) {
		this.customMap = customMap;
	}

	public int getCustomType() {
		return customType;
	}

	public void setCustomType(int customType) {
		this.customType = customType;
	}

	public YYMessagePubContent getMessagePubContent() {
		return messagePubContent;
	}

	public void setMessagePubContent(YYMessagePubContent messagePubContent) {
		this.messagePubContent = messagePubContent;
	}

	public List<YYMessagePubContent> getPubContentMap() {
		return pubContentMap;
	}

	public void setPubContentMap(List<YYMessagePubContent> pubContentMap) {
		this.pubContentMap = pubContentMap;
	}

	public YYVoipShareContent getYyVoipShareContent() {
		return yyVoipShareContent;
	}

	public void setYyVoipShareContent(YYVoipShareContent yyVoipShareContent) {
		this.yyVoipShareContent = yyVoipShareContent;
	}

	public YYVoipNotifyContent getYyVoipNotifyContent() {
		return yyVoipNotifyContent;
	}

	public void setYyVoipNotifyContent(YYVoipNotifyContent yyVoipNotifyContent) {
		this.yyVoipNotifyContent = yyVoipNotifyContent;
	}

	public YYVoipPubAccountContent getYyVoipPubAccountContent() {
		return yyVoipPubAccountContent;
	}

	public void setYyVoipPubAccountContent(YYVoipPubAccountContent yyVoipPubAccountContent) {
		this.yyVoipPubAccountContent = yyVoipPubAccountContent;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Compares serialized text, so the dateline counts, while fields that parseContent omits
		// do not; for example, two text contents that differ only in latitude are equal.
		return parseContent(this).equals(parseContent((YYMessageContent) o));
	}

	@Override
	public int hashCode() {
		// Uses the same serialized text as equals, so hashCode and equals stay consistent.
		return parseContent(this).hashCode();
	}
}
