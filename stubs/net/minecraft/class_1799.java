// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and its components; a stand-in
// stack is never damaged.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private final int count;
    private final class_9323 components = new class_9323();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public boolean method_7960() { return item == null || count <= 0; }
    public boolean method_7963() { return item.maxDamage() > 0; }
    public int method_7919() { return 0; }
    public int method_7936() { return item.maxDamage(); }
    public class_9323 method_57353() { return components; }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
