// Stand-in packet for the example and tests: a plain client-to-server class with fields
// (PlayerMoveC2SPacket), the superclass of class_2829.
package net.minecraft;

public abstract class class_2828 implements class_2596<Object> {
    protected final double x;
    protected final double y;
    protected final double z;

    protected class_2828(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getY() {
        return y;
    }
}
