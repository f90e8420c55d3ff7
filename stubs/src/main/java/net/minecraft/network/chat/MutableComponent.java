// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    // args == null: literal text; else a translation key with its arguments.
    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    // Styles are not shown by the stand-in.
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        String s = args == null ? text : Language.getInstance().getOrDefault(text);
        if (args != null && args.length > 0) {
            try {
                s = String.format(s, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
            } catch (IllegalFormatException e) {
                // a translation that does not fit its arguments shows unformatted
            }
        }
        return s;
    }
}
