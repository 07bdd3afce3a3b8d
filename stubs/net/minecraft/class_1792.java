// Stand-in for Minecraft's Item (class_1792): an id and how much damage it takes before breaking
// (0 for items that take none).
package net.minecraft;

public record class_1792(class_2960 id, int maxDamage) {
    @Override
    public String toString() {
        return id.toString();
    }
}
