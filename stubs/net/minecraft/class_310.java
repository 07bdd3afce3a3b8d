// Stand-in for Minecraft's MinecraftClient (class_310): one client with a window, keyboard,
// player, text renderer and, once connected, a network handler whose connection runs on a Netty
// EmbeddedChannel. It sends key, character and mouse input to the current screen as the game does,
// counts key-binding presses while no screen is open, runs the end-of-tick listeners, and renders
// the current screen into an image.
package net.minecraft;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import io.netty.channel.embedded.EmbeddedChannel;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

public class class_310 {
    private static class_310 instance;

    public final class_1041 window = new class_1041(854, 480);
    public final class_309 field_1774 = new class_309();
    public final class_746 field_1724 = new class_746();
    public final class_327 textRenderer = new class_327();
    public class_437 currentScreen;
    private class_634 networkHandler;
    private double mouseX;
    private double mouseY;

    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) screen.init(this, window.width, window.height);
    }

    /** Opens a connection to a server played by an EmbeddedChannel; returns that channel. */
    public EmbeddedChannel connect() {
        class_2535 connection = new class_2535();
        EmbeddedChannel channel = new EmbeddedChannel(connection);
        networkHandler = new class_634(connection);
        return channel;
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public void pressKey(int key, int modifiers) {
        if (currentScreen != null) {
            currentScreen.method_25404(new class_11908(key, modifiers));
            return;
        }
        for (class_304 binding : KeyBindingHelper.bindings()) {
            if (binding.code == key) binding.press();
        }
    }

    public void type(String text) {
        text.codePoints().forEach(c -> currentScreen.method_25400(new class_11905(c)));
    }

    /** Moves the pointer; a frame is drawn there, as the game draws frames between inputs. */
    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        render();
    }

    public boolean click(double x, double y, int button) {
        moveMouse(x, y);
        boolean handled = currentScreen.method_25402(new class_11909(x, y, button), false);
        if (currentScreen != null) currentScreen.method_25406(new class_11909(x, y, button));
        return handled;
    }

    /** Presses the left button at one point, drags to another, and lets go there. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        moveMouse(fromX, fromY);
        currentScreen.method_25402(new class_11909(fromX, fromY, 0), false);
        currentScreen.method_25403(new class_11909(toX, toY, 0), toX - fromX, toY - fromY);
        moveMouse(toX, toY);
        currentScreen.method_25406(new class_11909(toX, toY, 0));
    }

    public boolean scroll(double x, double y, double amount) {
        moveMouse(x, y);
        return currentScreen.method_25401(x, y, 0, amount);
    }

    public class_332 render() {
        class_332 context = new class_332(window.width, window.height);
        context.method_25294(0, 0, window.width, window.height, 0xFF202020);
        if (currentScreen != null) currentScreen.method_25394(context, (int) mouseX, (int) mouseY, 0);
        return context;
    }

    public File screenshot(String path) throws IOException {
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(render().image, "png", file);
        return file;
    }
}
