package net.cynolia;

import java.io.File;
import java.util.List;

import io.netty.channel.embedded.EmbeddedChannel;
import net.cynolia.client.PacketScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import org.lwjgl.glfw.GLFW;

/** The host's part for the tests: one client with the mod loaded and a connection to a server. */
public final class Host {
    public static final class_310 client = class_310.method_1551();
    public static EmbeddedChannel server;

    static {
        try {
            FabricLoader.getInstance().load();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        server = client.connect();
    }

    public static void reconnect() {
        server = client.connect();
    }

    private Host() {}

    /** Empty list, block list, mappings and presets; recording on; no screen open. */
    public static void reset() {
        client.method_1507(null);
        PacketStorage.clear();
        PacketStorage.filterText = "";
        PacketStorage.resetBlacklist();
        PacketStorage.isRecording = true;
        CustomMappingsConfig.clearAll();
        File[] presets = new File("config/packet_inspector/presets").listFiles();
        if (presets != null) for (File preset : presets) preset.delete();
        server.outboundMessages().clear();
        server.inboundMessages().clear();
        client.field_1724.messages.clear();
    }

    /** F6 with no screen open, then a tick, as a player opens the inspector. */
    public static PacketScreen openInspector() {
        client.method_1507(null);
        client.pressKey(GLFW.GLFW_KEY_F6, 0);
        client.tick();
        return (PacketScreen) client.currentScreen;
    }

    public static void send(class_2596<?> packet) {
        client.method_1562().method_48296().method_10743(packet);
    }

    public static void receive(class_2596<?> packet) {
        server.writeInbound(packet);
    }

    public static List<String> screenText() {
        return client.render().strings;
    }

    /** The widget with this label, where the current frame draws it. */
    public static class_339 button(String label) {
        client.render();
        for (class_364 child : client.currentScreen.children()) {
            if (child instanceof class_339 widget && widget.getMessage().getString().replaceAll("§.", "").equals(label)) {
                return widget;
            }
        }
        throw new AssertionError("no button " + label + " on " + client.currentScreen.getClass().getSimpleName());
    }

    public static void click(String label) {
        class_339 widget = button(label);
        client.click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0);
    }

    /** Right click on a row of the packet list, then "View & Edit" in its menu. */
    public static void viewAndEdit(int row) {
        int y = 55 + row * 14 + 7;
        client.click(400, y, 1);
        client.click(440, Math.max(55, y - 5) + 9, 0);
    }

    /** Clicks the text field with this label, erases its text with Backspace and types a new one. */
    public static void replaceText(String label, String text) {
        net.minecraft.class_342 field = (net.minecraft.class_342) button(label);
        client.click(field.method_46426() + 2, field.method_46427() + 2, 0);
        for (int i = field.method_1882().length(); i > 0; i--) client.pressKey(GLFW.GLFW_KEY_BACKSPACE, 0);
        client.type(text);
    }

    /** Clicks a widget (a text field) and types into it. */
    public static void typeInto(class_339 field, String text) {
        client.click(field.method_46426() + 2, field.method_46427() + 2, 0);
        client.type(text);
    }

    public static String lastMessage() {
        return client.field_1724.lastMessage();
    }
}
