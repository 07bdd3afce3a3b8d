/*
 * Stores captured packets as JSON preset files under config/packet_inspector/presets and rebuilds
 * packet objects from those files. savePreset reads each record component through its accessor and
 * writes its name, type and a string form of its value. loadPreset parses the file, looks up the
 * class by name and calls the canonical constructor with values that deserializeValue parses back.
 * listPresets reads only the header fields for display, and deletePreset removes a file by its
 * name. Only record classes round-trip: the save writes no fields for other classes, and the load
 * rejects them.
 */
package net.cynolia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.RecordComponent;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2596;

public class PacketPresetManager {
    /**
     * A relative path, so it resolves against the process working directory; every method builds
     * its files inside it.
     */
    private static final File PRESETS_DIR = new File("config/packet_inspector/presets");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static {
        // Runs once when the class is first used, before any method; mkdirs also creates missing
        // parent folders, and its result is not read.
        if (!PRESETS_DIR.exists()) {
            PRESETS_DIR.mkdirs();
        }
    }

    // Сохранение пакета как пресета
    public static void savePreset(String name, PacketInfo info) throws IOException {
        // Checked first so that no file is written, because the class name below needs a live
        // object.
        if (info.packet == null) {
            throw new IllegalArgumentException("Cannot save preset: packet is null");
        }

        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("packetClass", info.packet.getClass().getName());
        json.addProperty("type", info.type);
        json.addProperty("savedAt", Instant.now().toString());

        JsonArray fieldsArray = new JsonArray();
        Class<?> clazz = info.packet.getClass();

        if (clazz.isRecord()) {
            // Components come in declaration order, which is also the canonical constructor's
            // parameter order; loadPreset matches values to components by this position.
            for (var comp : clazz.getRecordComponents()) {
                try {
                    // A component whose accessor throws is skipped silently, so the array is one
                    // entry shorter and loadPreset's count check rejects the file.
                    Object value = comp.getAccessor().invoke(info.packet);
                    JsonObject fieldObj = new JsonObject();
                    fieldObj.addProperty("name", comp.getName());
                    fieldObj.addProperty("type", comp.getType().getName());
                    // Every value is stored as a string, numbers included; the recorded type is
                    // not read back, because loadPreset uses the live class's component types.
                    fieldObj.addProperty("value", serializeValue(value));
                    fieldsArray.add(fieldObj);
                } catch (Exception ignored) {}
            }
        }

        json.add("fields", fieldsArray);

        // Names that differ only in replaced characters share one file, and a later save
        // overwrites it: "my preset" and "my:preset" both become my_preset.json.
        String fileName = sanitizeFileName(name) + ".json";
        File file = new File(PRESETS_DIR, fileName);

        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(json, writer);
        }
    }

    // Загрузка списка всех пресетов с их информацией
    public static List<PresetInfo> listPresets() {
        List<PresetInfo> presets = new ArrayList<>();
        File[] files = PRESETS_DIR.listFiles((dir, name) -> name.endsWith(".json"));

        if (files == null) return presets;

        for (File file : files) {
            try (FileReader reader = new FileReader(file)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

                PresetInfo info = new PresetInfo();
                info.fileName = file.getName();
                // A file without name, packetClass or type throws here because get returns null,
                // and the catch drops it just like an unparsable file.
                info.name = json.get("name").getAsString();
                info.packetClass = json.get("packetClass").getAsString();
                info.type = json.get("type").getAsString();
                info.savedAt = json.has("savedAt") ? json.get("savedAt").getAsString() : "unknown";

                presets.add(info);
            } catch (Exception ignored) {}
        }

        return presets;
    }

    // Загрузка пресета и создание пакета
    public static class_2596<?> loadPreset(String fileName) throws Exception {
        // Expects the stored file name, as in PresetInfo.fileName, not the preset's display name.
        File file = new File(PRESETS_DIR, fileName);

        if (!file.exists()) {
            throw new IOException("Preset file not found: " + fileName);
        }

        JsonObject json;
        try (FileReader reader = new FileReader(file)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }

        String className = json.get("packetClass").getAsString();
        Class<?> packetClass = Class.forName(className);

        if (!packetClass.isRecord()) {
            throw new UnsupportedOperationException("Only record packets are supported");
        }

        JsonArray fieldsArray = json.getAsJsonArray("fields");
        RecordComponent[] components = packetClass.getRecordComponents();

        // Values are paired with components by index, so equal counts are required; a preset saved
        // with a skipped component fails here.
        if (components.length != fieldsArray.size()) {
            throw new IllegalStateException("Field count mismatch");
        }

        Class<?>[] paramTypes = new Class[components.length];
        Object[] params = new Object[components.length];

        for (int i = 0; i < components.length; i++) {
            paramTypes[i] = components[i].getType();
            JsonObject fieldObj = fieldsArray.get(i).getAsJsonObject();
            String valueStr = fieldObj.get("value").getAsString();

            params[i] = deserializeValue(valueStr, paramTypes[i]);
        }

        // For a record, the constructor taking exactly the component types in order is the
        // canonical one; setAccessible allows non-public records to be built.
        var constructor = packetClass.getDeclaredConstructor(paramTypes);
        constructor.setAccessible(true);

        return (class_2596<?>) constructor.newInstance(params);
    }

    // Удаление пресета
    public static boolean deletePreset(String fileName) {
        File file = new File(PRESETS_DIR, fileName);
        // Returns false when the file is missing or cannot be removed; no exception is thrown.
        return file.delete();
    }

    // Преобразование значения в строку
    private static String serializeValue(Object value) {
        // The literal text null marks a null value, so a String component holding the word null
        // also loads back as null.
        if (value == null) return "null";

        if (value instanceof String s) {
            return s;
        } else if (value instanceof Number n) {
            return n.toString();
        } else if (value instanceof Boolean b) {
            return b.toString();
        } else if (value instanceof Enum<?> e) {
            // Uses name() rather than toString() so that Enum.valueOf in deserializeValue can read
            // it back.
            return e.name();
        } else if (value instanceof UUID u) {
            return u.toString();
        } else if (value instanceof Instant i) {
            return i.toString();
        } else {
            // Для остальных типов - используем toString()
            return value.toString();
        }
    }

    // Обратное преобразование из строки
    @SuppressWarnings("unchecked")
    private static Object deserializeValue(String str, Class<?> type) throws Exception {
        // Primitive parameters cannot take null, so they get their zero value instead: int gives 0
        // and boolean gives false.
        if (str == null || str.equals("null")) {
            // Возвращаем значение по умолчанию для примитивов
            if (type.isPrimitive()) {
                if (type == int.class) return 0;
                if (type == long.class) return 0L;
                if (type == float.class) return 0.0f;
                if (type == double.class) return 0.0;
                if (type == boolean.class) return false;
                if (type == short.class) return (short) 0;
                if (type == byte.class) return (byte) 0;
                if (type == char.class) return '\0';
            }
            return null;
        }

        if (type == String.class) {
            return str;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(str);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(str);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(str);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(str);
        } else if (type == boolean.class || type == Boolean.class) {
            // parseBoolean never throws: any text other than true, ignoring case, gives false.
            return Boolean.parseBoolean(str);
        } else if (type == short.class || type == Short.class) {
            return Short.parseShort(str);
        } else if (type == byte.class || type == Byte.class) {
            return Byte.parseByte(str);
        } else if (type == UUID.class) {
            return UUID.fromString(str);
        } else if (type == Instant.class) {
            return Instant.parse(str);
        } else if (type.isEnum()) {
            // Для enum используем raw type для обхода ограничений generics
            return Enum.valueOf((Class<Enum>) type, str);
        }

        // Reached for a non-null char and for every type that serializeValue wrote with plain
        // toString, so such presets save but do not load.
        throw new IllegalArgumentException("Cannot deserialize type: " + type.getName());
    }

    private static String sanitizeFileName(String name) {
        // Every character outside ASCII letters, digits, underscore and hyphen becomes an
        // underscore.
        return name.replaceAll("[^a-zA-Z0-9_-]", "_");
    }

    // Информация о пресете для отображения в UI
    public static class PresetInfo {
        public String fileName;
        public String name;
        public String packetClass;
        public String type;
        public String savedAt;

        /**
         * Returns the text after the last dot, so a.b.Foo gives Foo; a name with no dot is
         * returned whole.
         */
        public String getShortClassName() {
            int lastDot = packetClass.lastIndexOf('.');
            return lastDot >= 0 ? packetClass.substring(lastDot + 1) : packetClass;
        }
    }
}
