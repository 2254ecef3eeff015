// Stand-in for Minecraft's EntityTrackerUpdateS2CPacket.
package net.minecraft;

public record class_2739(int id, java.util.List<class_2945.class_7834<?>> entries) {}
