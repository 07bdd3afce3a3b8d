/*
 * Registers a Fabric mod entry point whose initializer does nothing.
 */
package net.cynolia;

import net.fabricmc.api.ModInitializer;

public class Apacketinspector implements ModInitializer {

    @Override
    public void onInitialize() {
    }
}
