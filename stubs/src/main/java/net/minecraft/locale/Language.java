// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.locale;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    /**
     * Only four vanilla keys are built in, unlike Minecraft's full en_us.
     */
    private final Map<String, String> map = new HashMap<>(Map.of(
            "entity.minecraft.zombie", "Zombie",
            "entity.minecraft.player", "Player",
            "item.minecraft.air", "Air",
            "item.minecraft.diamond_sword", "Diamond Sword"));

    // Reads assets/<namespace>/lang/en_us.json of every namespace in the class path's folders.
    private Language() {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                        Path file = namespace.resolve("lang/en_us.json");
                        if (Files.exists(file)) {
                            parse(Files.readString(file));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return map.getOrDefault(key, key);
    }

    // A flat JSON object of strings: every string in turn is a key, then its value.
    private void parse(String json) {
        String key = null;
        for (int i = json.indexOf('"'); i >= 0; i = json.indexOf('"', i + 1)) {
            StringBuilder b = new StringBuilder();
            for (char c; (c = json.charAt(++i)) != '"'; b.append(c)) {
                if (c == '\\') {
                    c = json.charAt(++i);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (c == 'n') {
                        // \r, \b and \f become the bare letter, unlike JSON.
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
            }
            if (key == null) {
                key = b.toString();
            } else {
                // Stored as read; Minecraft rewrites %d and %f codes to %s on load.
                map.put(key, b.toString());
                key = null;
            }
        }
    }
}
