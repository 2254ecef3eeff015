/*
 * Gives a player a custom skin by rewriting the "textures" property of their game profile in
 * place. The skin is also saved through zenmerex.dataManager, and packets are resent so that other
 * clients and the player's own client rebuild how that player looks. setPlayerSkin and
 * clearPlayerSkin change the profile, then the saved data, then send packets. On join, a saved
 * skin is reapplied, or, if auto-fetch is enabled, one is fetched on a background thread and
 * handed back to the server thread. The player's UUID is dropped from CUSTOM_PROFILES on quit.
 */
package zenmerex;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.datafixers.util.Pair;

import dev.architectury.event.events.common.PlayerEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2604;
import net.minecraft.class_2649;
import net.minecraft.class_2703;
import net.minecraft.class_2716;
import net.minecraft.class_2724;
import net.minecraft.class_2739;
import net.minecraft.class_2744;
import net.minecraft.class_2783;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

public class PlayerSkinManager {
    private static final Map<UUID, GameProfile> CUSTOM_PROFILES = new ConcurrentHashMap<>();

    /**
     * Must run once at startup; without it, joins neither reapply saved skins nor auto-fetch one.
     */
    public static void init() {
        PlayerEvent.PLAYER_JOIN.register(PlayerSkinManager::onPlayerJoin);
        PlayerEvent.PLAYER_QUIT.register(player -> {
            CUSTOM_PROFILES.remove(player.method_5667());
        });
    }

    /**
     * The profile is rewritten before the packets are built, so the resent packets are built from
     * the updated profile. The skin is saved under getIdentifier, which is the same key
     * onPlayerJoin looks up.
     */
    public static void setPlayerSkin(class_3222 player, SkinManager.SkinData skinData) {
        if (player == null || skinData == null) return;
        applySkinQuietly(player, skinData);
        zenmerex.dataManager.setSkin(getIdentifier(player), skinData);
        updateSkinPackets(player);
    }

    /**
     * The saved entry is deleted before the textures are stripped, so a later join takes the
     * auto-fetch branch if it is enabled instead of restoring the old skin.
     */
    public static void clearPlayerSkin(class_3222 player) {
        if (player == null) return;
        zenmerex.dataManager.removeSkin(getIdentifier(player));
        CUSTOM_PROFILES.remove(player.method_5667());
        clearSkinQuietly(player);
        updateSkinPackets(player);
    }

    /**
     * Rebuilds the properties without any "textures" entries and keeps every other key; a profile
     * with no textures keeps the same content.
     */
    private static void clearSkinQuietly(class_3222 player) {
        GameProfile profile = player.method_7334();
        PropertyMap properties = profile.properties();
        ImmutableMultimap.Builder<String, Property> builder = ImmutableMultimap.builder();
        for (Map.Entry<String, Property> entry : properties.entries()) {
            if (!"textures".equals(entry.getKey())) builder.put(entry.getKey(), entry.getValue());
        }
        injectPropertiesMap(properties, builder.build());
    }

    /**
     * Copies every non-"textures" entry, then adds exactly one textures property, so repeated
     * calls replace the skin rather than pile up entries. Example: a profile holding textures plus
     * one other key ends with that key and the new textures only.
     */
    private static void applySkinQuietly(class_3222 player, SkinManager.SkinData skinData) {
        GameProfile profile = player.method_7334();
        PropertyMap properties = profile.properties();
        ImmutableMultimap.Builder<String, Property> builder = ImmutableMultimap.builder();
        for (Map.Entry<String, Property> entry : properties.entries()) {
            if (!"textures".equals(entry.getKey())) builder.put(entry.getKey(), entry.getValue());
        }
        // A missing signature becomes an empty string rather than null.
        String signature = skinData.getSignature() != null ? skinData.getSignature() : "";
        builder.put("textures", new Property("textures", skinData.getValue(), signature));
        injectPropertiesMap(properties, builder.build());
    }

    /**
     * Swaps the map behind the existing PropertyMap object, so the player's current GameProfile
     * reports the new properties without the profile being replaced. It walks from the runtime
     * class up through its superclasses and writes the first non-static field that is named
     * properties or typed as a Multimap, then stops. Nothing is thrown: a missing field or a
     * reflection error only prints to stderr, the old properties stay, and the caller's later
     * steps still run.
     */
    private static void injectPropertiesMap(PropertyMap properties, ImmutableMultimap<String, Property> newPropertiesMap) {
        try {
            Class<?> currentClass = properties.getClass();
            boolean injected = false;
            while (currentClass != null && currentClass != Object.class && !injected) {
                for (Field field : currentClass.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && (field.getName().equals("properties") || Multimap.class.isAssignableFrom(field.getType()))) {
                        field.setAccessible(true);
                        field.set(properties, newPropertiesMap);
                        injected = true; break;
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
            if (!injected) System.err.println("[ZenmeRex] Failed to inject new properties into PropertyMap!");
        } catch (Exception e) {
            System.err.println("[ZenmeRex] Reflection failed during skin application: " + e.getMessage());
        }
    }

    private static void updateSkinPackets(class_3222 player) {
        // When the player's world yields no server, nothing is sent.
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return;

        class_3218 world = player.method_51469();

        // Update the player's identity in the Tab list
        server.method_3760().method_14581(new class_7828(List.of(player.method_5667())));
        // Both broadcasts go through the same list manager: the first is built from the UUID
        // alone, the second from the player object after its profile was rewritten.
        server.method_3760().method_14581(class_2703.method_43886(List.of(player)));

        // Advanced Entity Stripping & Respawning
        class_2716 destroyEntity = new class_2716(new int[]{player.method_5628()});
        // Only other players in the same world whose squared distance is under 128*128 (16384),
        // that is within 128 units, get the hide-and-respawn sequence; farther players get nothing
        // here.
        for (class_3222 observer : world.method_18456()) {
            if (observer != player && observer.method_5858(player) < 128 * 128) {
                // Hide them
                observer.field_13987.method_14364(destroyEntity);
                
                // Show them again with a fresh spawn packet
                observer.field_13987.method_14364(new class_2604(
                        player.method_5628(), player.method_5667(),
                        player.method_23317(), player.method_23318(), player.method_23321(),
                        player.method_36455(), player.method_36454(), 
                        class_1299.field_6097, 0, class_243.field_1353, player.method_5791()
                ));
                
                // Send data & equipment
                List<class_2945.class_7834<?>> entityData = player.method_5841().method_46357();
                // Entity data is sent only when the tracker returns a non-null list.
                if (entityData != null) observer.field_13987.method_14364(new class_2739(player.method_5628(), entityData));
                
                // Collects only non-empty slots; if every slot is empty, no equipment packet goes
                // out.
                List<Pair<class_1304, class_1799>> equipment = new ArrayList<>();
                for (class_1304 slot : class_1304.values()) {
                    class_1799 item = player.method_6118(slot);
                    if (!item.method_7960()) equipment.add(Pair.of(slot, item.method_7972()));
                }
                if (!equipment.isEmpty()) observer.field_13987.method_14364(new class_2744(player.method_5628(), equipment));
            }
        }

        // Respawn for self
        player.field_13987.method_14364(new class_2724(player.method_52374(world), (byte) 3));
        player.method_7355();
        player.field_13987.method_14363(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());

        // Re-send player state
        player.method_14217();
        server.method_3760().method_14576(player);
        server.method_3760().method_14606(player, world);
        server.method_3760().method_14594(player);
        for (class_1293 effect : player.method_6026()) {
            player.field_13987.method_14364(new class_2783(player.method_5628(), effect, false));
        }
        
        // Force sync inventory and open menus
        player.field_13987.method_14364(new class_2649(player.field_7498.field_7763, player.field_7498.method_37421(), player.field_7498.method_7602(), player.field_7498.method_34255()));
        if (player.field_7512 != player.field_7498) {
            player.field_13987.method_14364(new class_2649(player.field_7512.field_7763, player.field_7512.method_37421(), player.field_7512.method_7602(), player.field_7512.method_34255()));
        }
    }

    /**
     * A saved skin takes priority over auto-fetch; with neither, the join changes nothing.
     */
    private static void onPlayerJoin(class_3222 player) {
        MinecraftServer server = player.method_51469().method_8503();
        String identifier = getIdentifier(player);
        SkinManager.SkinData savedSkin = zenmerex.dataManager.getSkin(identifier);

        if (savedSkin != null) {
            applySkinQuietly(player, savedSkin);
            updateSkinPackets(player);
        } else if (zenmerex.dataManager.autoSkinOnJoin) {
            // The name is read on the join thread before the async task starts.
            String fetchName = player.method_7334().name();
            // Runs on runAsync's default executor because getSkinDataSync blocks; any result is
            // applied back on the server thread.
            CompletableFuture.runAsync(() -> {
                SkinManager.SkinData fetchedSkin = null;
                try {
                    // Do blocking fetches off the server tick thread
                    if (zenmerex.dataManager.prioritizeTlSkin) {
                        // With prioritizeTlSkin the name is passed with a "tlskin:" prefix;
                        // otherwise it is passed as is.
                        fetchedSkin = zenmerex.skinManager.getSkinDataSync("tlskin:" + fetchName);
                    } else {
                        fetchedSkin = zenmerex.skinManager.getSkinDataSync(fetchName);
                    }
                } catch (Exception e) { 
                    System.err.println("[ZenmeRex] Could not auto-fetch skin for " + fetchName); 
                }
                
                if (fetchedSkin != null) {
                    SkinManager.SkinData finalSkin = fetchedSkin;
                    server.execute(() -> {
                        // Applies the skin only if the list manager still finds a player with that
                        // UUID. It goes through setPlayerSkin, which also saves the skin, so later
                        // joins take the saved-skin branch.
                        if (server.method_3760().method_14602(player.method_5667()) != null) {
                            setPlayerSkin(player, finalSkin);
                        }
                    });
                }
            });
        }
    }

    /**
     * The key is the UUID string when useUuids is set and the profile name otherwise; skins saved
     * under one mode are not found after switching modes, because lookups then use the other key.
     */
    private static String getIdentifier(class_3222 player) { return zenmerex.dataManager.useUuids ? player.method_5667().toString() : player.method_7334().name(); }
}
