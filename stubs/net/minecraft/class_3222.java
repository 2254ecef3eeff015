// Stand-in for Minecraft's ServerPlayerEntity: an offline-mode profile at x, with a network handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;
import java.util.*;

public class class_3222 {
    private final class_3218 world;
    private final GameProfile profile;
    private final double x;
    public final class_3244 field_13987 = new class_3244();
    public final class_1703 field_7498 = new class_1703(), field_7512 = field_7498;
    public class_3222(class_3218 world, String name, double x) {
        this.world = world; this.x = x;
        profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name, new PropertyMap());
    }
    public UUID method_5667() { return profile.id(); }
    public GameProfile method_7334() { return profile; }
    public class_3218 method_51469() { return world; }
    /**
     * Uses hashCode, not the server's entity id counter as Minecraft does.
     */
    public int method_5628() { return hashCode(); }
    /**
     * Squared distance from x alone; Minecraft's method also counts y and z.
     */
    public double method_5858(class_3222 other) { return (x - other.x) * (x - other.x); }
    public double method_23317() { return x; }
    public double method_23318() { return 64; }
    public double method_23321() { return 0; }
    public float method_36455() { return 0; }
    public float method_36454() { return 0; }
    public float method_5791() { return 0; }
    public class_2945 method_5841() { return new class_2945(); }
    public class_1799 method_6118(class_1304 slot) { return new class_1799(0); }
    public Collection<class_1293> method_6026() { return List.of(); }
    public class_3218 method_52374(class_3218 world) { return world; }
    public void method_7355() {}
    public void method_14217() {}
}
