// Stand-in for Architectury's PlayerEvent: join and quit, fired by the host.
package dev.architectury.event.events.common;

import java.util.function.Consumer;
import net.minecraft.class_3222;

public interface PlayerEvent {
    Event PLAYER_JOIN = new Event(), PLAYER_QUIT = new Event();
    class Event extends java.util.ArrayList<Consumer<class_3222>> {
        public void register(Consumer<class_3222> handler) { add(handler); }
    }
}
