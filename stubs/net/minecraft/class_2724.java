// Stand-in for Minecraft's PlayerRespawnS2CPacket.
package net.minecraft;

public record class_2724(class_3218 world, byte flags) {}
