/*
 * Describes one HTTP request as an immutable value: method, full URL, headers, an optional raw
 * body with its media type, an optional list of file parts and an opaque tag. The constructor
 * copies the header map and file list, and the getters return unmodifiable views, so neither the
 * caller's collections nor later readers can change a built request. Call uses the files when the
 * list is non-empty, and otherwise the body bytes.
 */
package com.galnovex.sns.im.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: method, URL (query included), headers and an optional body, which is either
 * raw bytes with a media type or a list of files sent as multipart/form-data.
 */
public class Request {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    /**
     * The array is stored as given, without a copy, so changing it after construction changes what
     * Call sends.
     */
    private final byte[] body;
    private final String mediaType;
    private final List<FilePart> files;
    /**
     * An opaque value carried for the caller; neither Request nor Call reads it.
     */
    private final Object tag;

    public Request(String method, String url, Map<String, String> headers, byte[] body, String mediaType, List<FilePart> files, Object tag) {
        this.method = method;
        this.url = url;
        // The map is copied into a LinkedHashMap, which keeps the caller's header order; null
        // gives an empty map.
        this.headers = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(headers);
        this.body = body;
        this.mediaType = mediaType;
        // The list is copied, and null gives an empty list, so files() never returns null and Call
        // can test isEmpty directly.
        this.files = files == null ? new ArrayList<FilePart>() : new ArrayList<FilePart>(files);
        this.tag = tag;
    }

    public String method() {
        return method;
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(headers);
    }

    public String header(String name) {
        // Looks the name up with the same case used when the header was added, because the map is
        // an ordinary case-sensitive LinkedHashMap.
        return headers.get(name);
    }

    public byte[] body() {
        return body;
    }

    public String mediaType() {
        return mediaType;
    }

    public List<FilePart> files() {
        return Collections.unmodifiableList(files);
    }

    public Object tag() {
        return tag;
    }

    @Override
    public String toString() {
        // Shows only the method and URL, and leaves out headers and body.
        return "Request{method=" + method + ", url=" + url + "}";
    }

    /** A file field of a multipart body. */
    public static class FilePart {
        /**
         * Becomes the form field name in the Content-Disposition line that Call writes for this
         * part.
         */
        public final String name;
        public final String filename;
        public final File file;

        public FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
