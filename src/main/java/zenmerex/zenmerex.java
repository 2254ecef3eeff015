/*
 * Fabric entry point: loads settings before creating the skin manager, whose calls read the static
 * dataManager.
 */
package zenmerex;

import net.fabricmc.api.ModInitializer;

public class zenmerex implements ModInitializer {
    public static DataManager dataManager;
    public static SkinManager skinManager;

    @Override
    public void onInitialize() {
        dataManager = DataManager.load();
        skinManager = new SkinManager();
        PlayerSkinManager.init();
    }
}
