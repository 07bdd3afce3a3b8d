/*
 * Starts a packet history session when the client starts, then registers an F6 key binding and
 * checks it at the end of each client tick to open a PacketScreen. openKey is set before the tick
 * handler is registered, so the handler never reads it as null.
 */
package net.cynolia.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.cynolia.PacketHistoryLogger;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ApacketinspectorClient implements ClientModInitializer {
    /**
     * Static so the tick handler lambda can read it. It is assigned once, in onInitializeClient.
     */
    private static class_304 openKey;

    @Override
    public void onInitializeClient() {
        // Start history logger session
        PacketHistoryLogger.startSession();

        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.cynolia.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F6,
                "category.cynolia"
        ));

        // Checked at the end of every client tick. Each time openKey.method_1436 returns true, a
        // new PacketScreen is opened.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop keeps calling method_1436 until it returns false, so one tick can open more
            // than one screen.
            while (openKey.method_1436()) {
                client.method_1507(new PacketScreen());
            }
        });
    }
}
