/*
 * Keeps the mod's settings and saved skins in one object that Gson reads from and writes to
 * config/zenmerex.json. load returns the parsed file if it exists and otherwise writes the
 * defaults; each setSkin or removeSkin rewrites the whole file, settings included.
 */
package zenmerex;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager {
    private static final Path FILE = Path.of("config", "zenmerex.json");
    private static final Gson GSON = new Gson();

    public boolean useUuids;
    public boolean autoSkinOnJoin = true;
    public boolean prioritizeTlSkin;
    public String mojangProfileUrl = "https://api.mojang.com/users/profiles/minecraft/";
    public String sessionProfileUrl = "https://sessionserver.mojang.com/session/minecraft/profile/";
    public String tlSkinUrl = "https://tlauncher.org/upload/all/nickname/tlauncher_%s.png";
    public String mineSkinUrl = "https://api.mineskin.org/generate/upload";
    private ConcurrentHashMap<String, SkinManager.SkinData> skins = new ConcurrentHashMap<>();

    public static DataManager load() {
        DataManager data = new DataManager();
        try {
            // Gson builds through the no-argument constructor, so keys missing from the file keep
            // the defaults above.
            if (Files.exists(FILE)) return GSON.fromJson(Files.readString(FILE), DataManager.class);
            data.save();
        } catch (Exception e) {
            System.err.println("[ZenmeRex] Could not read " + FILE + ": " + e.getMessage());
        }
        // On any read or parse error the defaults come back unsaved.
        return data;
    }

    public SkinManager.SkinData getSkin(String key) { return skins.get(key); }
    public void setSkin(String key, SkinManager.SkinData skin) { skins.put(key, skin); save(); }
    public void removeSkin(String key) { skins.remove(key); save(); }

    /**
     * synchronized so two writers never overlap on the file; the map is already safe for
     * concurrent use on its own.
     */
    private synchronized void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(this));
        } catch (Exception e) {
            System.err.println("[ZenmeRex] Could not save " + FILE + ": " + e.getMessage());
        }
    }
}
