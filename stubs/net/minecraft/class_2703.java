// Stand-in for Minecraft's PlayerListS2CPacket: the players' profiles.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.*;

public record class_2703(List<GameProfile> profiles) {
    public static class_2703 method_43886(Collection<class_3222> players) { return new class_2703(players.stream().map(class_3222::method_7334).toList()); }
}
