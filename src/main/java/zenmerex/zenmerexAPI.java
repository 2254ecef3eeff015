/*
 * Static entry points that forward to PlayerSkinManager or zenmerex.skinManager, so applying,
 * clearing, fetching and uploading behave exactly as they do there.
 */
package zenmerex;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_3222;

public class zenmerexAPI {
    /**
     * Reads only the saved skin, keyed by the same useUuids rule as
     * PlayerSkinManager.getIdentifier.
     */
    public static SkinManager.SkinData getPlayerSkin(class_3222 player) {
        String identifier = zenmerex.dataManager.useUuids ? player.method_5667().toString() : player.method_7334().name();
        return zenmerex.dataManager.getSkin(identifier);
    }
    public static void setPlayerSkin(class_3222 player, SkinManager.SkinData skinData) { PlayerSkinManager.setPlayerSkin(player, skinData); }
    public static void clearPlayerSkin(class_3222 player) { PlayerSkinManager.clearPlayerSkin(player); }
    public static SkinManager.SkinData fetchSkinSync(String input) { return zenmerex.skinManager.getSkinDataSync(input); }
    public static CompletableFuture<SkinManager.SkinData> fetchSkinAsync(String input) { return zenmerex.skinManager.getSkinFromString(input); }
    public static CompletableFuture<SkinManager.SkinData> uploadSkinAsync(byte[] imageBytes) { return zenmerex.skinManager.upload(imageBytes); }
}
