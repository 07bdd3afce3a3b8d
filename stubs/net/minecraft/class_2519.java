// Stand-in for Minecraft's NbtString (class_2519), with both forms of its string getter.
package net.minecraft;

import java.util.Optional;

public record class_2519(String value) implements class_2520 {
    public String method_10714() { return value; }
    public Optional<String> method_68658() { return Optional.of(value); }
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
