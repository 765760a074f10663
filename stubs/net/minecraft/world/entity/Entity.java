// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class Entity {
    private final EntityType type;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private Component customName;

    public Entity(EntityType type) {
        this.type = type;
    }

    // getType
    public EntityType m_6095_() {
        return type;
    }

    // getUUID
    public UUID m_20148_() {
        return uuid;
    }

    // getTags
    public Set<String> m_19880_() {
        return tags;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // isAlive
    public boolean m_6084_() {
        // Always true in this stub; Minecraft's Entity reports false once the entity has been
        // removed.
        return true;
    }

    // hasCustomName
    public boolean m_8077_() {
        return customName != null;
    }

    // setCustomName
    public void m_6593_(Component name) {
        this.customName = name;
    }
}
