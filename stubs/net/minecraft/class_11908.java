// Stand-in for Minecraft's KeyInput (class_11908): a GLFW key code with its modifier bits, and the
// shortcut tests the mod calls.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public record class_11908(int comp_4795, int modifiers) {
    private boolean ctrl(int key) {
        return comp_4795 == key && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    public boolean method_74241() { return ctrl(GLFW.GLFW_KEY_A); }
    public boolean method_74242() { return ctrl(GLFW.GLFW_KEY_C); }
    public boolean method_74243() { return ctrl(GLFW.GLFW_KEY_V); }
    public boolean method_74230() { return comp_4795 == GLFW.GLFW_KEY_ENTER || comp_4795 == GLFW.GLFW_KEY_KP_ENTER; }
    public boolean method_74232() { return comp_4795 == GLFW.GLFW_KEY_LEFT; }
    public boolean method_74233() { return comp_4795 == GLFW.GLFW_KEY_RIGHT; }
    public boolean method_74234() { return comp_4795 == GLFW.GLFW_KEY_UP; }
    public boolean method_74235() { return comp_4795 == GLFW.GLFW_KEY_DOWN; }
    public boolean method_74236() { return comp_4795 == GLFW.GLFW_KEY_TAB; }
}
