// Stand-in for Minecraft's Language: the translations loaded from lang files.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Adds the entries of a lang file such as assets/arsenalarrows/lang/en_us.json. */
    public void loadFromJson(InputStream stream) {
        JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
    }

    public String getOrDefault(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }
}
