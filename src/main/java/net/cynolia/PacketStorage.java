/*
 * Keeps captured packets in a shared list with a size cap, and derives the list shown to the user
 * from a blacklist and a name filter. add appends packets only while recording, logs each one and
 * then rebuilds DISPLAY_PACKETS through refreshFilter. The blacklist methods change the set, save
 * it through PacketConfig and rebuild the same view. ALL_PACKETS is guarded by its own monitor.
 */
package net.cynolia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2596;

public class PacketStorage {
    /**
     * When an add pushes the list past this cap, the oldest packet is dropped, so at most 2000
     * remain.
     */
    private static final int MAX_PACKETS = 2000;
    private static final List<PacketInfo> ALL_PACKETS = new ArrayList<>();

    /**
     * refreshFilter swaps in a new list rather than editing this one; only clear empties it in
     * place.
     */
    public static List<PacketInfo> DISPLAY_PACKETS = new ArrayList<>();

    // Blacklist: Set хранит имена пакетов которые нужно игнорировать
    public static Set<String> BLACKLIST = new HashSet<>();

    public static boolean isRecording = false;
    public static String filterText = "";
    public static int blockedCount = 0;

    // Загружаем blacklist из файла при инициализации
    static {
        // Replaces the empty set from the field initializer with the saved set when the class
        // loads.
        BLACKLIST = PacketConfig.loadBlacklist();
    }

    // Основной метод добавления пакета
    public static void add(String name, String type, class_2596<?> packet) {
        // With recording off, the packet is dropped before it is logged as well.
        if (!isRecording) return;

        synchronized (ALL_PACKETS) {
            PacketInfo info = new PacketInfo(name, type, packet);
            ALL_PACKETS.add(info);

            // Записываем ВСЕ пакеты в лог (независимо от blacklist)
            PacketHistoryLogger.logPacket(info);

            if (ALL_PACKETS.size() > MAX_PACKETS) {
                ALL_PACKETS.remove(0);
            }
            // The whole view is rebuilt on every packet.
            refreshFilter();
        }
    }

    public static void add(String name, String type) {
        add(name, type, null);
    }

    public static void clear() {
        synchronized (ALL_PACKETS) {
            ALL_PACKETS.clear();
            DISPLAY_PACKETS.clear();
            blockedCount = 0;
        }
    }

    public static void blockPacket(String packetName) {
        BLACKLIST.add(packetName);
        // Each change is saved at once, before the view is rebuilt.
        PacketConfig.saveBlacklist(BLACKLIST);
        refreshFilter();
    }

    public static void unblockPacket(String packetName) {
        BLACKLIST.remove(packetName);
        PacketConfig.saveBlacklist(BLACKLIST);
        refreshFilter();
    }

    public static void resetBlacklist() {
        BLACKLIST.clear();
        PacketConfig.saveBlacklist(BLACKLIST);
        refreshFilter();
    }

    public static void refreshFilter() {
        synchronized (ALL_PACKETS) {
            List<PacketInfo> filtered = new ArrayList<>();
            int blockedLocal = 0;

            for (PacketInfo p : ALL_PACKETS) {
                // A blacklisted packet counts toward blockedCount even when it would also fail the
                // text filter.
                if (BLACKLIST.contains(p.name)) {
                    blockedLocal++;
                    continue;
                }
                // Case-insensitive substring match; an empty filter passes every packet that is
                // not blacklisted.
                if (!filterText.isEmpty() && !p.name.toLowerCase().contains(filterText.toLowerCase())) {
                    continue;
                }
                filtered.add(p);
            }
            DISPLAY_PACKETS = filtered;
            blockedCount = blockedLocal;
        }
    }
}
