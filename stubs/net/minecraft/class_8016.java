// Stand-in for Minecraft's GuiNavigationPath (class_8016): keyboard navigation is not run here.
package net.minecraft;

public interface class_8016 {
}
