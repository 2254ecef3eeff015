// Stand-in for Minecraft's EntitySpawnS2CPacket.
package net.minecraft;

/**
 * Only holds the given values; no network encoding, unlike Minecraft's packet.
 */
public record class_2604(int id, java.util.UUID uuid, double x, double y, double z, float pitch, float yaw, class_1299 type, int data, class_243 velocity, double headYaw) {}
