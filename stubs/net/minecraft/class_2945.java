// Stand-in for Minecraft's DataTracker: no entries.
package net.minecraft;

public class class_2945 {
    public record class_7834<T>(int id, T value) {}
    public java.util.List<class_7834<?>> method_46357() { return java.util.List.of(); }
}
