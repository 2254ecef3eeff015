// Stand-in for the skin services (Mojang, TLauncher, MineSkin): one HTTP server over a folder of PNGs.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import javax.imageio.ImageIO;

public class SkinServices {
    private static Path folder;
    private static PrivateKey key;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int port, Path skins) throws Exception {
        // A fresh key per start, so signatures don't verify against Mojang's public key as real
        // ones do.
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        folder = skins;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            Object answer;
            try {
                answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
            } catch (Exception e) {
                status = e instanceof IllegalArgumentException ? 400 : 404;
                answer = Map.of("error", status == 400 ? e.getMessage() : "Not Found");
            }
            byte[] body = answer instanceof byte[] bytes ? bytes : new Gson().toJson(answer).getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Object answer(String path, byte[] request) throws Exception {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/upload/all/nickname/")) return Files.readAllBytes(folder.resolve(last));
        if (path.startsWith("/users/profiles/minecraft/") && Files.exists(folder.resolve(last + ".png"))) return Map.of("id", id(last), "name", last);
        if (path.startsWith("/session/minecraft/profile/")) {
            String name = new String(HexFormat.of().parseHex(last.replaceFirst("^(00)*", "")));
            return Map.of("id", last, "name", name, "properties", List.of(textures(name, Files.readAllBytes(folder.resolve(name + ".png")))));
        }
        if (!path.equals("/generate/upload")) throw new NoSuchFileException(path);
        String text = new String(request, "ISO-8859-1");
        int part = text.indexOf("name=\"file\""), start = text.indexOf("\r\n\r\n", part) + 4;
        byte[] image = Arrays.copyOfRange(request, start, text.lastIndexOf("\r\n--"));
        BufferedImage skin = part >= 0 && text.startsWith("\u0089PNG", start) ? ImageIO.read(new ByteArrayInputStream(image)) : null;
        if (skin == null || skin.getWidth() != 64 || skin.getHeight() != 64 && skin.getHeight() != 32) throw new IllegalArgumentException("The file must be a 64x64 or 64x32 PNG");
        return Map.of("data", Map.of("texture", textures(null, image)));
    }

    /**
     * Ids are the name's hex bytes left-padded with zeros, not real UUIDs; the session path
     * reverses this to find the name.
     */
    private static String id(String name) { return String.format("%32s", HexFormat.of().formatHex(name.getBytes())).replace(' ', '0'); }

    private static Map<String, String> textures(String name, byte[] image) throws Exception {
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(image));
        // Mojang's value also carries timestamp and profileId fields, which this one lacks, and
        // nothing here serves the texture URL.
        String json = "{" + (name == null ? "" : "\"profileName\":\"" + name + "\",") + "\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + hash + "\"}}}";
        String value = Base64.getEncoder().encodeToString(json.getBytes());
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(value.getBytes());
        return Map.of("name", "textures", "value", value, "signature", Base64.getEncoder().encodeToString(signature.sign()));
    }
}
