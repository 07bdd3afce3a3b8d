/*
 * Holds one packet with its display name, direction tag and creation time, and formats them for
 * display.
 */
package net.cynolia;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.minecraft.class_2596;

public class PacketInfo {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");
    public final String name;
    public final String type;
    public final long timestamp;
    public final class_2596<?> packet;

    public PacketInfo(String name, String type, class_2596<?> packet) {
        this.name = name;
        this.type = type;
        // The time is taken when this object is built, not when the packet itself was sent.
        this.timestamp = System.currentTimeMillis();
        this.packet = packet;
    }

    public String getTime() { return FORMAT.format(new Date(timestamp)); }
    public boolean canResend() { return "OUT".equals(type); }
    /**
     * Entries tagged OUT are drawn green and all other tags blue, as ARGB colours.
     */
    public int getColor() { return type.equals("OUT") ? 0xFF55FF55 : 0xFF5555FF; }

    @Override
    public String toString() {
        return String.format("[%s] [%s] %s", getTime(), type, name);
    }
}
