// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    // contains
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // getInt
    public int m_128451_(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    // putInt
    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    // remove
    public void m_128473_(String key) {
        tags.remove(key);
    }
}
