/*
 * Turns a player name or a tlskin: input into signed skin texture data over HTTP, taking every URL
 * from zenmerex.dataManager, which must be set first. A name takes two requests: the profile
 * endpoint gives an id, then the session endpoint with unsigned=false gives properties whose
 * textures entry becomes a SkinData. A tlskin: input downloads an image and uploads it as
 * multipart form data, and the texture in the upload reply is parsed the same way.
 */
package zenmerex;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SkinManager {
    private static final Gson GSON = new Gson();
    private final HttpClient client = HttpClient.newHttpClient();

    public record SkinData(String value, String signature) {
        public String getValue() { return value; }
        public String getSignature() { return signature; }
    }

    public SkinData getSkinDataSync(String input) {
        DataManager settings = zenmerex.dataManager;
        if (input.startsWith("tlskin:")) {
            // substring(7) strips the seven-character prefix, so tlskin:Alice fills %s with Alice.
            byte[] image = get(String.format(settings.tlSkinUrl, input.substring(7)));
            // join blocks this thread until the upload ends; an error reply surfaces as a
            // CompletionException.
            return image == null ? null : upload(image).join();
        }
        byte[] profile = get(settings.mojangProfileUrl + input);
        byte[] session = profile == null ? null : get(settings.sessionProfileUrl + json(profile).get("id").getAsString() + "?unsigned=false");
        if (session == null) return null;
        for (JsonElement property : json(session).getAsJsonArray("properties")) {
            if ("textures".equals(property.getAsJsonObject().get("name").getAsString())) return GSON.fromJson(property, SkinData.class);
        }
        return null;
    }

    /**
     * Runs the blocking lookup on the common ForkJoin pool.
     */
    public CompletableFuture<SkinData> getSkinFromString(String input) { return CompletableFuture.supplyAsync(() -> getSkinDataSync(input)); }

    public CompletableFuture<SkinData> upload(byte[] imageBytes) {
        // Nano time makes the boundary differ between calls; it must not occur inside the image
        // bytes.
        String boundary = "zenmerex" + System.nanoTime();
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"skin.png\"\r\nContent-Type: image/png\r\n\r\n";
        HttpRequest request = HttpRequest.newBuilder(URI.create(zenmerex.dataManager.mineSkinUrl)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArrays(List.of(head.getBytes(), imageBytes, ("\r\n--" + boundary + "--\r\n").getBytes()))).build();
        return client.sendAsync(request, BodyHandlers.ofByteArray()).thenApply(response -> {
            JsonObject answer = json(response.body());
            if (response.statusCode() != 200) throw new IllegalStateException(answer.get("error").getAsString());
            return GSON.fromJson(answer.getAsJsonObject("data").get("texture"), SkinData.class);
        });
    }

    private byte[] get(String url) {
        try {
            HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(URI.create(url)).build(), BodyHandlers.ofByteArray());
            // Only a 404 maps to null; other statuses return their body, and send failures become
            // IllegalStateException.
            return response.statusCode() == 404 ? null : response.body();
        } catch (Exception e) {
            throw new IllegalStateException("Request failed: " + url, e);
        }
    }

    private static JsonObject json(byte[] body) { return JsonParser.parseString(new String(body)).getAsJsonObject(); }
}
