package net.cynolia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs all inspected packets to a file for later analysis.
 * Creates a new log file for each session with timestamp in filename.
 */
public class PacketHistoryLogger {
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must only be used from one
     * thread.
     */
    private static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    private static PrintWriter writer = null;
    private static String currentSessionFile = null;
    private static boolean enabled = false;
    private static final File HISTORY_DIR = new File("config/packet_inspector/history");

    /**
     * Starts a new logging session.
     * Creates a new log file with timestamp in the filename.
     */
    public static void startSession() {
        // Closes any open session first, so at most one writer is open at a time.
        if (writer != null) {
            endSession();
        }

        try {
            // Create history directory if it doesn't exist
            if (!HISTORY_DIR.exists()) {
                HISTORY_DIR.mkdirs();
            }

            // Create new log file with timestamp
            String fileName = "session_" + FILE_DATE_FORMAT.format(new Date()) + ".log";
            // The name has second resolution, so two sessions started in the same second share a
            // file. The append flag below then adds to it instead of overwriting.
            currentSessionFile = new File(HISTORY_DIR, fileName).getAbsolutePath();

            // Autoflush makes each println reach the file immediately, so lines are kept even if
            // endSession is never called.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(currentSessionFile, true)), true);

            // Write session header
            writer.println("=".repeat(60));
            writer.println("Packet Inspector Session Started: " + new Date());
            writer.println("=".repeat(60));
            writer.println();

            // Set only after the file opens. On IOException the writer stays null, so logPacket
            // writes nothing.
            enabled = true;
        } catch (IOException e) {
            System.err.println("[CynoLia] Failed to create history log: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ends the current logging session.
     * Closes the log file and writes session footer.
     */
    public static void endSession() {
        if (writer != null) {
            writer.println();
            writer.println("=".repeat(60));
            writer.println("Session Ended: " + new Date());
            writer.println("=".repeat(60));
            writer.close();
            writer = null;
        }
        // Cleared even when no writer was open.
        enabled = false;
    }

    /**
     * Enables or disables logging.
     *
     * @param value true to enable logging, false to disable
     */
    public static void setEnabled(boolean value) {
        // Enabling opens a session only if none is open. Disabling leaves the file open, so
        // re-enabling appends to the same file.
        enabled = value;
        if (enabled && writer == null) {
            startSession();
        }
    }

    /**
     * Checks if history logging is enabled.
     *
     * @return true if enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs a single packet to the history file.
     *
     * @param info The packet information
     */
    public static void logPacket(PacketInfo info) {
        // Both checks are needed: setEnabled(true) leaves enabled true even when startSession
        // fails to open a writer.
        if (!enabled || writer == null) return;

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(LOG_TIME_FORMAT.format(new Date(info.timestamp))).append("] ");
            sb.append("[").append(info.type).append("] ");
            sb.append(info.name);

            // Try to extract some key fields from the packet
            String fields = extractKeyFields(info);
            if (!fields.isEmpty()) {
                sb.append(" { ").append(fields).append(" }");
            }

            writer.println(sb);
        } catch (Exception e) {
            // Silently ignore logging errors
        }
    }

    /**
     * Extracts key field values from a packet for logging.
     * Only the first few non-static fields or record components are included.
     *
     * @param info The packet info
     * @return Formatted string of key fields
     */
    private static String extractKeyFields(PacketInfo info) {
        // A packet with no object logs with no field block.
        if (info.packet == null) return "";

        try {
            Class<?> clazz = info.packet.getClass();
            StringBuilder sb = new StringBuilder();
            int count = 0;
            // Caps the output; a record with five components logs only its first three.
            final int maxFields = 3; // Limit to 3 fields max

            if (clazz.isRecord()) {
                RecordComponent[] components = clazz.getRecordComponents();
                for (RecordComponent comp : components) {
                    // count only rises on success, so an accessor that throws does not use up one
                    // of the three slots.
                    if (count >= maxFields) break;

                    try {
                        Object value = comp.getAccessor().invoke(info.packet);
                        String valueStr = formatValue(value);

                        if (count > 0) sb.append(", ");
                        sb.append(comp.getName()).append("=").append(valueStr);
                        count++;
                    } catch (Exception e) {
                        continue;
                    }
                }
            } else {
                // Inherited fields are not included, and the order of declared fields is not
                // guaranteed.
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    if (count >= maxFields) break;

                    if (Modifier.isStatic(field.getModifiers())) continue;

                    try {
                        // setAccessible can throw under module access rules; the catch then skips
                        // that field.
                        field.setAccessible(true);
                        Object value = field.get(info.packet);
                        String valueStr = formatValue(value);

                        if (count > 0) sb.append(", ");
                        sb.append(field.getName()).append("=").append(valueStr);
                        count++;
                    } catch (Exception e) {
                        continue;
                    }
                }
            }

            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats a value for logging (truncates long values, etc.).
     *
     * @param value The value to format
     * @return Formatted string representation
     */
    private static String formatValue(Object value) {
        if (value == null) return "null";

        if (value instanceof String s) {
            // Keeps the quoted body at 30 characters: a 40-character string shows its first 27
            // characters plus "...".
            if (s.length() > 30) {
                return "\"" + s.substring(0, 27) + "...\"";
            }
            return "\"" + s + "\"";
        }

        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }

        if (value instanceof Enum<?> e) {
            return e.name();
        }

        // For complex objects, just show the type
        String typeName = value.getClass().getSimpleName();
        // Same scheme: 17 characters plus "..." gives 20.
        if (typeName.length() > 20) {
            typeName = typeName.substring(0, 17) + "...";
        }
        return "<" + typeName + ">";
    }

    /**
     * Gets the path of the current log file.
     *
     * @return Current log file path, or null if no session has been started
     */
    public static String getCurrentLogFile() {
        return currentSessionFile;
    }
}
