// Stand-in for Minecraft's ScreenHandler: an empty menu.
package net.minecraft;

public class class_1703 {
    public final int field_7763 = 0;
    public int method_37421() { return 0; }
    public java.util.List<class_1799> method_7602() { return java.util.List.of(); }
    public class_1799 method_34255() { return new class_1799(0); }
}
