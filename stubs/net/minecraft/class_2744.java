// Stand-in for Minecraft's EntityEquipmentUpdateS2CPacket.
package net.minecraft;

public record class_2744(int id, java.util.List<com.mojang.datafixers.util.Pair<class_1304, class_1799>> equipment) {}
