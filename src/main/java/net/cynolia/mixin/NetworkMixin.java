package net.cynolia.mixin;

import io.netty.channel.ChannelHandlerContext;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.cynolia.PacketNameResolver;
import net.cynolia.PacketStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2535.class)
public class NetworkMixin {

    // Packets already recorded as outgoing, so they are not recorded again when they show up as incoming.
    // The game thread adds to it and the network thread removes from it, so every call is synchronized.
    @Unique
    private static final Set<class_2596<?>> recentlySent = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @Inject(method = "method_10743", at = @At("HEAD"))
    private void onSend(class_2596<?> packet, CallbackInfo ci) {
        // Packets sent while recording is off never enter recentlySent, so if they arrive later
        // during recording they are logged as incoming.
        if (PacketStorage.isRecording && packet != null) {
            String name = PacketNameResolver.getReadableName(packet);
            recentlySent.add(packet);
            PacketStorage.add(name, "OUT", packet);
        }
    }

    @Inject(method = "method_10770", at = @At("HEAD"), remap = false)
    private void onReceive(ChannelHandlerContext ctx, class_2596<?> packet, CallbackInfo ci) {
        if (PacketStorage.isRecording && packet != null) {

            // remove both checks and consumes the entry, so a sent packet object is skipped as
            // incoming only once. Matching follows the packet's equals and hashCode.
            if (recentlySent.remove(packet)) return;

            String name = PacketNameResolver.getReadableName(packet);

            // Client-to-server packets are never recorded as incoming
            if (name.contains("C2S")) {
                return;
            }

            PacketStorage.add(name, "IN", packet);
        }
    }
}
