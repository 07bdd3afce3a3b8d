package net.cynolia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration for custom packet name mappings.
 * Allows users to define their own obfuscated → readable name mappings.
 */
public class CustomMappingsConfig {
    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private static final File CONFIG_FILE = new File("config/packet_inspector/custom_mappings.txt");
    /**
     * Insertion-ordered, so save() writes entries back in the order they were loaded or added.
     */
    private static final Map<String, String> CUSTOM_MAPPINGS = new LinkedHashMap<>();

    static {
        // Loading runs on first use of the class. A missing file leaves the map empty.
        load();
    }

    /**
     * Loads custom mappings from the config file.
     */
    public static void load() {
        // Clearing first makes a reload replace the map rather than merge into it. A read failure
        // leaves the map empty.
        CUSTOM_MAPPINGS.clear();

        if (!CONFIG_FILE.exists()) {
            // Only the directory is created here; the file itself first appears on save().
            CONFIG_FILE.getParentFile().mkdirs();
            return;
        }

        try {
            List<String> lines = Files.readAllLines(CONFIG_FILE.toPath());
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;

                int eqIndex = line.indexOf('=');
                // eqIndex > 0 skips lines with no '=' or a leading '='. The split is on the first
                // '=', so "a=b=c" maps "a" to "b=c".
                if (eqIndex > 0) {
                    String key = line.substring(0, eqIndex).trim();
                    String value = line.substring(eqIndex + 1).trim();
                    // Keys or values that are blank after trimming are dropped. A repeated key
                    // keeps its last value.
                    if (!key.isEmpty() && !value.isEmpty()) {
                        CUSTOM_MAPPINGS.put(key, value);
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("[CynoLia] Failed to load custom mappings: " + e.getMessage());
        }
    }

    /**
     * Saves custom mappings to the config file.
     */
    public static void save() {
        try {
            CONFIG_FILE.getParentFile().mkdirs();

            List<String> lines = new ArrayList<>();
            lines.add("# Custom Packet Mappings");
            lines.add("# Format: obfuscated_name=readable_name");
            lines.add("# Example: class_9999=MyCustomPacket");
            lines.add("");

            for (Map.Entry<String, String> entry : CUSTOM_MAPPINGS.entrySet()) {
                lines.add(entry.getKey() + "=" + entry.getValue());
            }

            // Replaces the whole file: user comment lines are lost and only the fixed header plus
            // the entries are written.
            Files.write(CONFIG_FILE.toPath(), lines);
        } catch (IOException e) {
            System.err.println("[CynoLia] Failed to save custom mappings: " + e.getMessage());
        }
    }

    /**
     * Gets a custom mapping for an obfuscated name.
     *
     * @param obfuscatedName The obfuscated packet name
     * @return The readable name, or null if no mapping exists
     */
    public static String getMapping(String obfuscatedName) {
        return CUSTOM_MAPPINGS.get(obfuscatedName);
    }

    /**
     * Adds a custom mapping.
     *
     * @param obfuscatedName The obfuscated packet name (e.g., "class_9999")
     * @param readableName The readable name (e.g., "MyCustomPacket")
     */
    public static void addMapping(String obfuscatedName, String readableName) {
        // Order matters: store, persist, then clear the resolver cache so classes already named
        // pick up the change.
        CUSTOM_MAPPINGS.put(obfuscatedName, readableName);
        save();
        PacketNameResolver.clearCache(); // Clear cache to pick up new mapping
    }

    /**
     * Removes a custom mapping.
     *
     * @param obfuscatedName The obfuscated packet name to remove
     */
    public static void removeMapping(String obfuscatedName) {
        CUSTOM_MAPPINGS.remove(obfuscatedName);
        save();
        PacketNameResolver.clearCache();
    }

    /**
     * Gets all custom mappings.
     *
     * @return Map of obfuscated name → readable name
     */
    public static Map<String, String> getAllMappings() {
        // Returns a copy, so edits to it do not touch the stored mappings.
        return new LinkedHashMap<>(CUSTOM_MAPPINGS);
    }

    /**
     * Clears all custom mappings.
     */
    public static void clearAll() {
        CUSTOM_MAPPINGS.clear();
        save();
        PacketNameResolver.clearCache();
    }

    /**
     * Gets the number of custom mappings.
     *
     * @return The count
     */
    public static int getCount() {
        return CUSTOM_MAPPINGS.size();
    }
}
