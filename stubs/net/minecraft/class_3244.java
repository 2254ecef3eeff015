// Stand-in for Minecraft's ServerPlayNetworkHandler: keeps what its client was sent, in order.
package net.minecraft;

public class class_3244 {
    public final java.util.List<Object> sent = new java.util.ArrayList<>();
    public void method_14364(Object packet) { sent.add(packet); }
    public void method_14363(double x, double y, double z, float yaw, float pitch) {}
}
