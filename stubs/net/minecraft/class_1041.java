// Stand-in for Minecraft's Window (class_1041): a real GLFW window, kept hidden and made without a
// graphics API, so that GLFW.glfwGetKey answers for it. Needs an X display (Xvfb). Key states are
// set by sending X key events to the window, as a keyboard would.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.JNI;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;
import org.lwjgl.system.linux.XKeyEvent;

public class class_1041 {
    private static final long KEY_PRESS_MASK = 1L;
    private static final long KEY_RELEASE_MASK = 1L << 1;
    private final long handle;
    public final int width;
    public final int height;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is there an X display?");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not create a window");
    }

    public long method_4490() {
        return handle;
    }

    /** Presses or releases a key (an X key symbol, e.g. 0xffe1 for left Shift) in this window. */
    public void setKey(long keySym, boolean pressed) {
        long display = GLFWNativeX11.glfwGetX11Display();
        long keysymToKeycode = X11.getLibrary().getFunctionAddress("XKeysymToKeycode");
        int keycode = JNI.invokePPI(display, keySym, keysymToKeycode) & 0xFF;
        try (XEvent event = XEvent.calloc()) {
            XKeyEvent key = event.xkey();
            key.type(pressed ? 2 : 3);
            key.display(display);
            key.window(GLFWNativeX11.glfwGetX11Window(handle));
            key.keycode(keycode);
            key.same_screen(true);
            X11.XSendEvent(display, key.window(), false, pressed ? KEY_PRESS_MASK : KEY_RELEASE_MASK, event);
        }
        long sync = X11.getLibrary().getFunctionAddress("XSync");
        JNI.invokePI(display, 0, sync);
        GLFW.glfwPollEvents();
    }
}
