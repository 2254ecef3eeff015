// Stand-in for Minecraft's MinecraftServer: one world, its players, and tasks for the host's thread.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.concurrent.*;
import net.minecraft.*;

public class MinecraftServer {
    public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public final class_3218 world = new class_3218(this, new ArrayList<>());
    private final class_3324 players = new class_3324(world.method_18456());
    public class_3324 method_3760() { return players; }
    public void execute(Runnable task) { tasks.add(task); }
}
