// Stand-in for Minecraft's GuiNavigation (class_8023): keyboard navigation is not run here.
package net.minecraft;

public interface class_8023 {
}
