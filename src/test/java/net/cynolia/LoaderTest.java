/*
 * These tests check what loading the mod in Host's static setup leaves behind. The first
 * registered key binding is F6, with the mod's translation key and category. A history log file
 * exists and logging is on. F6 opens PacketScreen only when the client next ticks, and the datagen
 * entrypoint yields one pack.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.cynolia.client.PacketScreen;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod loads, F6 opens the inspector, data generation. */
class LoaderTest {
    @Test
    void entrypointsFromModJsonRegisterF6AndStartTheHistorySession() {
        Host.reset();
        // The binding list is read by index, so this binding must be the first one registered.
        class_304 binding = KeyBindingHelper.bindings().get(0);
        assertEquals("key.cynolia.open", binding.translationKey);
        assertEquals(GLFW.GLFW_KEY_F6, binding.code);
        assertEquals("category.cynolia", binding.category);
        assertTrue(new File(PacketHistoryLogger.getCurrentLogFile()).isFile());
        assertTrue(PacketHistoryLogger.isEnabled());
    }

    @Test
    void f6WithNoScreenOpensThePacketScreenOnTheNextTick() {
        Host.reset();
        Host.client.pressKey(GLFW.GLFW_KEY_F6, 0);
        // The key press alone opens nothing; the screen appears on the tick.
        assertNull(Host.client.currentScreen);
        Host.client.tick();
        assertInstanceOf(PacketScreen.class, Host.client.currentScreen);
    }

    @Test
    void datagenEntrypointMakesOnePackWithNoProviders() throws Exception {
        FabricDataGenerator generator = FabricLoader.getInstance().runDatagen();
        assertEquals(1, generator.packs.size());
    }
}
