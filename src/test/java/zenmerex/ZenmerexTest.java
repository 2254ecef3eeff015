package zenmerex;

import static org.junit.Assert.*;

import architectury_inject_anyskin_common_47686a1305bf4930aac9ea634599cf66_0ec55ac41d1bf2958191c6eb15f7ba672975719c872ef66edf5bf46dc1506f3fanyskin010devjar.PlatformMethods;
import com.mojang.authlib.properties.Property;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import javax.imageio.ImageIO;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.*;
import standin.*;

public class ZenmerexTest {
    /**
     * Kept for comparison with service replies: 64x64 RGB, 64x64 grayscale and 64x32 RGB, so each
     * encodes to different bytes and hashes.
     */
    static byte[] alice, tlAlice, bob;
    MinecraftServer server = new MinecraftServer();

    @BeforeClass
    public static void start() throws Exception {
        Path skins = Files.createTempDirectory("skins"), config = Path.of("config", "zenmerex.json");
        Files.write(skins.resolve("Alice.png"), alice = png(64, BufferedImage.TYPE_INT_RGB));
        Files.write(skins.resolve("tlauncher_Alice.png"), tlAlice = png(64, BufferedImage.TYPE_BYTE_GRAY));
        Files.write(skins.resolve("Bob.png"), bob = png(32, BufferedImage.TYPE_INT_RGB));
        Files.deleteIfExists(config);
        // Called only to write the default file, since config was just deleted.
        DataManager.load();
        Files.writeString(config, Files.readString(config).replaceAll("https://[^/]*", "http://localhost:" + SkinServices.start(0, skins).getAddress().getPort()));
        // Must follow the rewrite, because the entry point's load then reads the local URLs.
        ExampleHost.startMod();
    }

    static byte[] png(int height, int type) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, height, type), "png", out);
        return out.toByteArray();
    }

    /**
     * True when the value's decoded JSON contains the image's SHA-256 hex, which SkinServices puts
     * in the texture URL.
     */
    static boolean shows(SkinManager.SkinData skin, byte[] image) throws Exception {
        return new String(Base64.getDecoder().decode(skin.getValue())).contains(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(image)));
    }

    class_3222 join(String name, double x) {
        class_3222 player = new class_3222(server.world, name, x);
        server.method_3760().join(player);
        return player;
    }

    static String sent(class_3222 client) { return client.field_13987.sent.toString(); }
    static String textures(class_3222 player) { return player.method_7334().properties().get("textures").toString(); }

    @Test
    public void startCreatesTheManagersThroughTheEntryPoint() {
        assertNotNull(zenmerex.skinManager);
        assertEquals("fabric", PlatformMethods.getCurrentTarget());
    }

    @Test
    public void setAndClearRewriteTexturesAndTheSavedSkinAndResendPackets() {
        class_3222 ann = join("Ann", 0), near = join("Ned", 100), far = join("Fay", 200);
        ann.method_7334().properties().put("other", new Property("other", "kept", null));
        ann.method_7334().properties().put("textures", new Property("textures", "old", "sig"));
        zenmerexAPI.setPlayerSkin(ann, new SkinManager.SkinData("new", null));
        assertEquals("new", zenmerexAPI.getPlayerSkin(ann).getValue());
        // All three clients, Ann's own included, must receive the new textures property.
        for (class_3222 client : List.of(ann, near, far)) assertTrue(sent(client).contains("textures=[Property[name=textures, value=new, signature=]]"));
        assertTrue(sent(near).contains("class_2716") && sent(near).contains("class_2604") && sent(ann).contains("class_2724"));
        assertFalse(sent(far).contains("class_2716") || sent(far).contains("class_2604"));
        // Cleared so the next check sees only what clearPlayerSkin sends.
        far.field_13987.sent.clear();
        zenmerexAPI.clearPlayerSkin(ann);
        assertNull(zenmerexAPI.getPlayerSkin(ann));
        // The textures entry goes while the other property stays, as the packet check below shows.
        assertEquals("[]", textures(ann));
        assertTrue(sent(far).contains("properties={other="));
    }

    @Test
    public void savedSkinUnderTheUuidSurvivesRestartAndComesBackOnRejoin() {
        // The skin is then stored under the UUID string, which the offline profile derives from
        // the name, so a new Rex object matches it on rejoin.
        zenmerex.dataManager.useUuids = true;
        class_3222 rex = join("Rex", 0);
        zenmerexAPI.setPlayerSkin(rex, new SkinManager.SkinData("v", "s"));
        server.method_3760().leave(rex);
        assertEquals("v", DataManager.load().getSkin(rex.method_5667().toString()).getValue());
        assertTrue(sent(join("Rex", 0)).contains("value=v, signature=s"));
    }

    /**
     * The timeout bounds the blocking take() calls if no task is ever queued.
     */
    @Test(timeout = 20000)
    public void autoSkinOnJoinFetchesByNameOrTlSkinForPlayersStillOnline() throws Exception {
        for (byte[] image : List.of(alice, tlAlice)) {
            zenmerex.dataManager.prioritizeTlSkin = image == tlAlice;
            class_3222 player = join("Alice", 0);
            // Blocks until the mod queues work for the server thread, then runs it here as the
            // host would.
            server.tasks.take().run();
            SkinManager.SkinData saved = zenmerexAPI.getPlayerSkin(player);
            assertTrue(shows(saved, image) && textures(player).contains(saved.getValue()));
            zenmerexAPI.clearPlayerSkin(player);
            server.method_3760().leave(player);
        }
        // Leaves before the queued task runs, so that task must apply nothing.
        class_3222 gone = join("Alice", 0);
        server.method_3760().leave(gone);
        server.tasks.take().run();
        assertEquals("[]", textures(gone));
        assertNull(zenmerexAPI.getPlayerSkin(gone));
    }

    @Test
    public void quitDropsThePlayersEntry() throws Exception {
        java.lang.reflect.Field field = PlayerSkinManager.class.getDeclaredField("CUSTOM_PROFILES");
        field.setAccessible(true);
        // Read by reflection as the field is private; the entry is added directly so only quit's
        // removal is tested.
        Map<Object, Object> entries = (Map<Object, Object>) field.get(null);
        class_3222 quinn = join("Quinn", 0);
        entries.put(quinn.method_5667(), quinn.method_7334());
        server.method_3760().leave(quinn);
        assertTrue(entries.isEmpty());
    }

    @Test
    public void fetchAndUploadThroughTheServices() throws Exception {
        assertTrue(shows(zenmerexAPI.fetchSkinSync("Alice"), alice) && shows(zenmerexAPI.fetchSkinAsync("Bob").get(), bob));
        assertTrue(shows(zenmerexAPI.fetchSkinSync("tlskin:Alice"), tlAlice) && shows(zenmerexAPI.uploadSkinAsync(bob).get(), bob));
        // Nobody has no PNG, so the profile lookup gets 404 and the fetch gives null.
        assertNull(zenmerexAPI.fetchSkinSync("Nobody"));
        assertNull(zenmerexAPI.fetchSkinSync("tlskin:Bob"));
        Exception failure = assertThrows(Exception.class, () -> zenmerexAPI.uploadSkinAsync("not a png".getBytes()).get());
        // The 400 reply's error text reaches the caller as the cause of get()'s
        // ExecutionException.
        assertEquals("The file must be a 64x64 or 64x32 PNG", failure.getCause().getMessage());
    }
}
