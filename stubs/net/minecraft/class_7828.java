// Stand-in for Minecraft's PlayerRemoveS2CPacket.
package net.minecraft;

public record class_7828(java.util.List<java.util.UUID> profileIds) {}
