// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): nothing narrates in this host.
package net.minecraft;

public interface class_6382 {
}
