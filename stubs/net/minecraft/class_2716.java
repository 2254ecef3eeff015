// Stand-in for Minecraft's EntitiesDestroyS2CPacket.
package net.minecraft;

public record class_2716(int[] entityIds) {}
