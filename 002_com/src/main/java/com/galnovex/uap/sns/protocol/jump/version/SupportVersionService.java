/*
 * Decides whether a packet class is supported for a client version by reading its SupportVersion
 * range, using this service's own bare annotation as the default, and caching each class's result
 * in a map.
 */
package com.galnovex.uap.sns.protocol.jump.version;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.HashMap;
import java.util.Map;

@SupportVersion
public class SupportVersionService {

    private Map<Class<? extends JumpPacket>, SupportVersion> packetSupportVersion = new HashMap<Class<? extends JumpPacket>, SupportVersion>();

    /**
     * The annotation on this class has no arguments, so this instance holds the default start and
     * end.
     */
    private final static SupportVersion defaultAnnotation = SupportVersionService.class
            .getAnnotation(SupportVersion.class);

    public SupportVersion supportFromPacket(JumpPacket packet) {
        return supportFromPacket(packet.getClass());
    }

    public SupportVersion supportFromPacket(final Class<? extends JumpPacket> clazz) {
        SupportVersion supportVersion = packetSupportVersion.get(clazz);
        if (supportVersion != null) {
            return supportVersion;
        }

        // Because the annotation is @Inherited, a packet without its own range takes its
        // superclass's range.
        supportVersion = clazz.getAnnotation(SupportVersion.class);
        if (supportVersion == null) {
            supportVersion = defaultAnnotation;
        }

        packetSupportVersion.put(clazz, supportVersion);
        return supportVersion;
    }

    public boolean support(JumpPacket packet, float clientVersion) {
        final SupportVersion supportVersion = this.supportFromPacket(packet);
        // For a range of 1.0 to 2.0, versions 1.0 and 1.5 pass, but 2.0 fails.
        if (supportVersion.start() <= clientVersion && supportVersion.end() > clientVersion) {
            return true;
        }
        return false;
    }

}
