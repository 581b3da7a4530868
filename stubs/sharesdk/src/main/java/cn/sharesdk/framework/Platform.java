/* Stand-in for ShareSDK's Platform (not served by any registry): a named share target with its share parameters. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static class ShareParams extends HashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        public void setText(String text) {
            put("text", text);
        }

        public String getText() {
            return (String) get("text");
        }
    }

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
