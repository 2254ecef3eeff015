// Stand-in for Minecraft's ServerWorld: its server and players.
package net.minecraft;

public record class_3218(net.minecraft.server.MinecraftServer method_8503, java.util.List<class_3222> method_18456) {}
