// Stand-in for Minecraft's Component: text shown to players.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, null);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(key, fallback);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(key, fallback, args);
    }
}
