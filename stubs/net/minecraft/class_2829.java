// Stand-in packet for the example and tests: a plain class that adds a field to its superclass
// (PlayerMoveC2SPacket.PositionAndOnGround).
package net.minecraft;

public class class_2829 extends class_2828 {
    private final boolean onGround;

    public class_2829(double x, double y, double z, boolean onGround) {
        super(x, y, z);
        this.onGround = onGround;
    }

    public boolean isOnGround() {
        return onGround;
    }
}
