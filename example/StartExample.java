// The start example: plays the host's part (the game and its loader are the stand-ins in stubs/).
// It makes the client, loads the mod through fabric.mod.json, opens a connection, presses F6 and
// ticks so the Packet Inspector opens, clicks Rec, sends two packets and receives two, then saves
// the frame as run/screenshots/packet_screen.png and prints the screen's text and the log's path.
// Run it in run/, where the mod's config, log and preset files land.

import java.io.File;
import java.util.UUID;

import io.netty.channel.embedded.EmbeddedChannel;
import net.cynolia.PacketHistoryLogger;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2519;
import net.minecraft.class_2653;
import net.minecraft.class_2774;
import net.minecraft.class_2797;
import net.minecraft.class_2829;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

public class StartExample {
    public static void main(String[] args) throws Exception {
        class_310 client = class_310.method_1551();
        FabricLoader.getInstance().load();
        EmbeddedChannel server = client.connect();

        client.pressKey(GLFW.GLFW_KEY_F6, 0);
        client.tick();
        System.out.println("Screen open: " + client.currentScreen.getClass().getSimpleName());

        client.click(247, 19, 0); // Rec
        client.method_1562().method_48296().method_10743(
                new class_2797("hello", 42L, true, class_2797.Kind.CHAT, UUID.randomUUID()));
        client.method_1562().method_48296().method_10743(new class_2829(1.5, 64.0, -3.25, true));
        server.writeInbound(new class_2774(7, new class_2487().put("id", new class_2519("minecraft:chest"))
                .put("Items", new class_2497(3))));
        server.writeInbound(new class_2653(0, 1, 36,
                new class_1799(new class_1792(class_2960.method_60654("diamond_sword"), 1561), 1)));

        File png = client.screenshot("screenshots/packet_screen.png");
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Screen text:");
        client.render().strings.forEach(line -> System.out.println("  " + line));
        System.out.println("History log: " + PacketHistoryLogger.getCurrentLogFile());
        System.out.println("Server received: " + server.outboundMessages().size() + " packet(s)");
        System.exit(0);
    }
}
