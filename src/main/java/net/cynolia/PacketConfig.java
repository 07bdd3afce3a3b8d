/*
 * Keeps a blacklist as one trimmed entry per line in a text file in the working directory. Loading
 * a missing or unreadable file gives an empty set.
 */
package net.cynolia;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class PacketConfig {
    private static final File FILE = new File("packet_inspector_blacklist.txt");

    public static Set<String> loadBlacklist() {
        Set<String> blacklist = new HashSet<>();
        if (!FILE.exists()) return blacklist;
        try {
            Files.readAllLines(FILE.toPath()).forEach(line -> {
                // Blank lines are skipped, and trimming makes entries that differ only in
                // surrounding spaces collapse into one.
                if (!line.trim().isEmpty()) blacklist.add(line.trim());
            });
        } catch (Exception e) { e.printStackTrace(); }
        return blacklist;
    }

    public static void saveBlacklist(Set<String> blacklist) {
        try {
            // Lines are written in the set's iteration order, which a HashSet does not fix.
            Files.write(FILE.toPath(), blacklist);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
