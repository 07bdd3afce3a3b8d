/*
 * These tests push packets through Host's connection and check what ends up in
 * PacketStorage.DISPLAY_PACKETS. Host.send goes outward to the embedded server channel, and
 * Host.receive writes into that channel's inbound side. Each test starts from Host.reset, so the
 * list is empty and recording is on, and index 0 is always the first capture. The tests cover
 * direction labels, pass-through to both ends, skipping of echoed and client-to-server packets,
 * the recording switch and the size cap.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2774;
import net.minecraft.class_2797;
import net.minecraft.class_9999;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Capture: the mixin on the connection records what is sent and received. */
class CaptureTest {
    @BeforeEach
    void setUp() {
        // Reset also clears the channel's queues, so readOutbound and readInbound below see only
        // this test's packets.
        Host.reset();
    }

    /**
     * Only the text varies; salt, kind and sender are fixed, so two calls with the same text build
     * packets that differ only where a test wants them to.
     */
    private static class_2797 chat(String text) {
        return new class_2797(text, 1L, false, class_2797.Kind.CHAT, new UUID(1, 2));
    }

    @Test
    void sentPacketsAreOutAndReceivedAreInAndBothPassThrough() {
        class_2797 sent = chat("hi");
        class_2774 received = new class_2774(3, new class_2487());
        Host.send(sent);
        Host.receive(received);

        // Entries keep call order: the send lands at index 0 and the receive at index 1.
        assertEquals(2, PacketStorage.DISPLAY_PACKETS.size());
        PacketInfo out = PacketStorage.DISPLAY_PACKETS.get(0);
        PacketInfo in = PacketStorage.DISPLAY_PACKETS.get(1);
        assertEquals("OUT", out.type);
        assertEquals("ChatMessageC2SPacket", out.name);
        assertSame(sent, out.packet);
        assertEquals("IN", in.type);
        assertEquals("NbtQueryResponseS2CPacket", in.name);
        // The mixin only watches: the server still gets the packet, and the received one is
        // handed on down the pipeline.
        assertSame(sent, Host.server.readOutbound());
        // readInbound returns the packet only if the capture step passed it on; if the packet were
        // swallowed this would be null.
        assertSame(received, Host.server.readInbound());
    }

    @Test
    void aSentPacketEchoedBackIsListedOnceAndOnlyTheFirstEchoIsSkipped() {
        class_9999 packet = new class_9999(new class_2338(1, 2, 3));
        Host.send(packet);
        Host.receive(packet);
        // The same instance coming back is matched to the remembered send, so only the OUT entry
        // is listed.
        assertEquals(1, PacketStorage.DISPLAY_PACKETS.size());
        // The sent entry is consumed by the first echo; an equal packet later counts as incoming.
        Host.receive(new class_9999(new class_2338(1, 2, 3)));
        // Index 1, because index 0 is still the original OUT entry.
        assertEquals("IN", PacketStorage.DISPLAY_PACKETS.get(1).type);
    }

    @Test
    void receivedClientToServerNamesAreSkipped() {
        // This packet's resolved name is a client-to-server one (ChatMessageC2SPacket, as the
        // first test shows), so receiving it adds no row.
        Host.receive(chat("from elsewhere"));
        assertTrue(PacketStorage.DISPLAY_PACKETS.isEmpty());
    }

    @Test
    void nothingIsCapturedWhileRecordingIsOffAndSuchASendIsNotRememberedAsSent() {
        PacketStorage.isRecording = false;
        class_2774 packet = new class_2774(1, new class_2487());
        Host.send(packet);
        Host.receive(new class_2774(2, new class_2487()));
        assertTrue(PacketStorage.DISPLAY_PACKETS.isEmpty());
        // Recording off stops capture only; the packet still reaches the server.
        assertSame(packet, Host.server.readOutbound());

        PacketStorage.isRecording = true;
        // The very instance sent while recording was off now comes back, and because that send was
        // never remembered it is listed as IN rather than skipped as an echo.
        Host.receive(packet);
        assertEquals("IN", PacketStorage.DISPLAY_PACKETS.get(0).type);
    }

    @Test
    void theBufferKeepsTheNewest2000() {
        // 2005 sends carry ids 0 to 2004; the cap drops the 5 oldest (ids 0 to 4), leaving id 5 at
        // index 0 and id 2004 at index 1999.
        for (int i = 0; i < 2005; i++) {
            Host.send(new class_2774(i, new class_2487()));
        }
        assertEquals(2000, PacketStorage.DISPLAY_PACKETS.size());
        assertEquals(5, ((class_2774) PacketStorage.DISPLAY_PACKETS.get(0).packet).transactionId());
        assertEquals(2004, ((class_2774) PacketStorage.DISPLAY_PACKETS.get(1999).packet).transactionId());
    }
}
