// Stand-in for Minecraft's MutableComponent: a translation key that reads from the loaded lang
// file, else its fallback, else the key itself, with each %s filled from its arguments in turn.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String fallback;
    private final Object[] args;

    MutableComponent(String key, String fallback, Object... args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    @Override
    public String getString() {
        String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = pattern.indexOf("%s", from);
            if (at < 0) break;
            text.append(pattern, from, at).append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            from = at + 2;
        }
        return text.append(pattern.substring(from)).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
