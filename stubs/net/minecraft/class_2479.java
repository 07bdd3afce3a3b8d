// Stand-in for Minecraft's NbtByteArray tag (class_2479).
package net.minecraft;

public record class_2479(byte[] values) implements class_2520 {
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) text.append(i > 0 ? "," : "").append(values[i]).append("b");
        return text.append("]").toString();
    }
}
