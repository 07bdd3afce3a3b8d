// Stand-in packet for the example and tests: a class whose name is in no known-name table, with a
// position field for the name hint.
package net.minecraft;

public record class_9999(class_2338 pos) implements class_2596<Object> {
}
