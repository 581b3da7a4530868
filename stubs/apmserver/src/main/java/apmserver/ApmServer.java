/*
 * Stand-in for the APM server that 014_apm talks to (not in the tree): a small HTTP server on 127.0.0.1.
 *   POST /mdoctor/apm/getSetting  form field "data" = {"type","appKey","channelKey"}: answers the settings of
 *        that app key from this server's own configuration (addApp), flag "0" for an unknown key.
 *   POST /mdoctor/apm/upload      multipart: field "data" (device JSON) and file "sqliteDB": stores both
 *        (the database under the directory given) and answers {"data":{"result":"success"}}.
 * Start: new ApmServer(dir).addApp(...).start(port) (0 = any free port), or
 *        java apmserver.ApmServer PORT DIR APPKEY [uploadFrequency] [isInitiativeUpload]
 */
package apmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApmServer {

    public static final String SETTING_PATH = "/mdoctor/apm/getSetting";
    public static final String UPLOAD_PATH = "/mdoctor/apm/upload";

    /** one received upload: the device JSON and the stored database file */
    public static class Upload {
        public final String data;
        public final File sqliteDB;

        Upload(String data, File sqliteDB) {
            this.data = data;
            this.sqliteDB = sqliteDB;
        }
    }

    private final File dir;
    private final Map<String, String[]> apps = new ConcurrentHashMap<String, String[]>();
    private final List<String> settingRequests = Collections.synchronizedList(new ArrayList<String>());
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    private HttpServer server;

    public ApmServer(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** settings answered to this app key */
    public ApmServer addApp(String appKey, boolean isUploadAPMInfo, long uploadFrequencySeconds,
                            boolean isInitiativeUpload) {
        apps.put(appKey, new String[]{String.valueOf(isUploadAPMInfo), String.valueOf(uploadFrequencySeconds),
                String.valueOf(isInitiativeUpload)});
        return this;
    }

    public ApmServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SETTING_PATH, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                setting(ex);
            }
        });
        server.createContext(UPLOAD_PATH, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                upload(ex);
            }
        });
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** the "data" fields of the settings requests received */
    public List<String> getSettingRequests() {
        synchronized (settingRequests) {
            return new ArrayList<String>(settingRequests);
        }
    }

    public List<Upload> getUploads() {
        synchronized (uploads) {
            return new ArrayList<Upload>(uploads);
        }
    }

    private void setting(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        String data = formField(body, "data");
        if (data == null) {
            reply(ex, 400, "{\"status\":\"0\",\"msg\":\"no data\"}");
            return;
        }
        settingRequests.add(data);
        String[] app = apps.get(jsonString(data, "appKey"));
        String inner;
        if (app == null) {
            inner = "{\"flag\":\"0\"}";
        } else {
            inner = "{\"flag\":\"1\",\"isUploadAPMInfo\":\"" + app[0] + "\",\"uploadFrequency\":\"" + app[1]
                    + "\",\"isInitiativeUpload\":\"" + app[2] + "\"}";
        }
        // "data" is itself JSON text, as the client parses it a second time
        reply(ex, 200, "{\"status\":\"1\",\"data\":\"" + inner.replace("\"", "\\\"") + "\"}");
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) {
            reply(ex, 400, "{\"data\":{\"result\":\"fail\"}}");
            return;
        }
        Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), m.group(1));
        byte[] db = parts.get("sqliteDB");
        byte[] data = parts.get("data");
        if (db == null || data == null) {
            reply(ex, 200, "{\"data\":{\"result\":\"fail\"}}");
            return;
        }
        File file;
        synchronized (uploads) {
            file = new File(dir, "upload-" + (uploads.size() + 1) + ".db");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(db);
            } finally {
                out.close();
            }
            uploads.add(new Upload(new String(data, "UTF-8"), file));
        }
        reply(ex, 200, "{\"data\":{\"result\":\"success\"}}");
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, "ISO-8859-1");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            int contentEnd = next - 2; // CRLF before the delimiter
            if (name.find() && contentEnd >= headerEnd + 4) {
                byte[] content = new byte[contentEnd - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String formField(String body, String name) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        File dir = new File(args.length > 1 ? args[1] : "apm-uploads");
        ApmServer s = new ApmServer(dir);
        if (args.length > 2) {
            s.addApp(args[2], true, args.length > 3 ? Long.parseLong(args[3]) : 3600,
                    args.length > 4 ? Boolean.parseBoolean(args[4]) : true);
        }
        s.start(port);
        System.out.println("APM server on " + s.baseUrl() + ", uploads in " + dir.getAbsolutePath());
    }
}
