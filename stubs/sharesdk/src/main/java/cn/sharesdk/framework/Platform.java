/* Stand-in for ShareSDK's Platform (not served by any registry): a share target and its share parameters, as the share callback names them. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static class ShareParams extends HashMap<String, Object> {
        private static final long serialVersionUID = 1L;
    }
}
