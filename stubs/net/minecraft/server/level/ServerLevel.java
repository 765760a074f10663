// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class ServerLevel {
    private final List<Entity> entities = new ArrayList<>();

    // addFreshEntity
    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    // getAllEntities
    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
