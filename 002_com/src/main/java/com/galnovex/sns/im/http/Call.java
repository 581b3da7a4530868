/*
 * Runs one Request over HttpURLConnection and reads the whole response body into memory. execute
 * does the work on the calling thread, and enqueue runs execute on the client's shared executor
 * and reports through a Callback. Only one body is sent: a non-empty file list becomes a
 * multipart/form-data upload, otherwise the raw body bytes are written if present. cancel sets a
 * flag that execute checks before it opens a connection, and it also disconnects any connection
 * still in progress.
 */
package com.galnovex.sns.im.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * One execution of a Request over HttpURLConnection, synchronously (execute) or on the client's
 * executor (enqueue).
 */
public class Call {
    private final BaseHttpClient client;
    private final Request request;
    /**
     * Volatile so that cancel, called from another thread, sees the connection that execute opened
     * and can disconnect it.
     */
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;

    Call(BaseHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        // Only a cancel that came before this point is caught here; a later cancel works through
        // disconnecting the connection, which makes the I/O in progress fail.
        if (canceled) {
            throw new IOException("Canceled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout((int) client.connectTimeoutMillis());
            conn.setReadTimeout((int) client.readTimeoutMillis());
            conn.setRequestMethod(request.method());
            conn.setUseCaches(false);
            // Headers are applied first, so the Content-Type set below for multipart or mediaType
            // replaces any Content-Type header the caller gave.
            for (Map.Entry<String, String> h : request.headers().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (!request.files().isEmpty()) {
                // A fresh boundary per request: "----yyim" followed by the 32 hex digits of a
                // random UUID with its dashes removed.
                String boundary = "----yyim" + UUID.randomUUID().toString().replace("-", "");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setDoOutput(true);
                // Chunked streaming sends file bytes as they are read, so large uploads are not
                // buffered to learn a length first.
                conn.setChunkedStreamingMode(8192);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                for (Request.FilePart part : request.files()) {
                    out.writeBytes("--" + boundary + "\r\n");
                    // The header line is encoded as UTF-8 so that non-ASCII field and file names
                    // survive, whereas writeBytes would keep only the low byte of each char.
                    out.write(("Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.filename + "\"\r\n")
                            .getBytes("UTF-8"));
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                    InputStream in = new FileInputStream(part.file);
                    try {
                        copy(in, out);
                    } finally {
                        // Each file stream is closed even when copying fails, before the exception
                        // leaves execute.
                        in.close();
                    }
                    out.writeBytes("\r\n");
                }
                // The closing delimiter adds "--" after the boundary, which marks the end of the
                // multipart body.
                out.writeBytes("--" + boundary + "--\r\n");
                out.flush();
                out.close();
            } else if (request.body() != null) {
                if (request.mediaType() != null) {
                    conn.setRequestProperty("Content-Type", request.mediaType());
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.body());
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and above the error stream is read; it can be null, in which case the
            // response body is empty, not null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
            }
            // Any status code counts as a response here, so callers must check the code
            // themselves.
            return new Response(request, code, conn.getHeaderFields(), body.toByteArray());
        } finally {
            // Disconnects in every case, so a Response never holds an open connection.
            conn.disconnect();
        }
    }

    /**
     * Runs on the shared executor; an IOException goes to onError, and every completed exchange,
     * whatever its status, goes to onSuccess.
     */
    public void enqueue(final Callback callback) {
        client.executor().execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onError(request, e);
                    return;
                }
                callback.onSuccess(response);
            }
        });
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, the end of the stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
