// Stand-in for the host: does Fabric's and the server's part of a run, and prints what each client received.
package standin;

import com.google.gson.*;
import java.io.InputStreamReader;
import java.util.List;
import net.fabricmc.api.ModInitializer;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class ExampleHost {
    public static void startMod() throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
        // Reads each main entry as a plain class name; Fabric also accepts entries with an adapter
        // or a member reference.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    public static void main(String[] args) throws Exception {
        startMod();
        MinecraftServer server = new MinecraftServer();
        for (String name : args) server.method_3760().join(new class_3222(server.world, name, 100 * server.world.method_18456().size()));
        List<class_3222> players = List.copyOf(server.world.method_18456());
        Thread.sleep(3000);
        for (Runnable task; (task = server.tasks.poll()) != null; ) task.run();
        for (class_3222 player : players) {
            System.out.println(player.method_7334().name() + " textures: " + player.method_7334().properties().get("textures").stream().map(p -> p.value()).findFirst().orElse("none"));
            player.field_13987.sent.forEach(packet -> System.out.println("  received " + packet));
            server.method_3760().leave(player);
        }
    }
}
