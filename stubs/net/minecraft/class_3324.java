// Stand-in for Minecraft's PlayerManager: who is online; joining and leaving fire Architectury's events.
package net.minecraft;

import dev.architectury.event.events.common.PlayerEvent;
import java.util.*;

public record class_3324(List<class_3222> players) {
    public void join(class_3222 player) { players.add(player); PlayerEvent.PLAYER_JOIN.forEach(handler -> handler.accept(player)); }
    public void leave(class_3222 player) { PlayerEvent.PLAYER_QUIT.forEach(handler -> handler.accept(player)); players.remove(player); }
    public class_3222 method_14602(UUID id) { return players.stream().filter(p -> p.method_5667().equals(id)).findFirst().orElse(null); }
    public void method_14581(Object packet) { players.forEach(p -> p.field_13987.method_14364(packet)); }
    /**
     * These send nothing here, unlike Minecraft's manager, whose methods send packets to the
     * player.
     */
    public void method_14576(class_3222 player) {}
    public void method_14606(class_3222 player, class_3218 world) {}
    public void method_14594(class_3222 player) {}
}
