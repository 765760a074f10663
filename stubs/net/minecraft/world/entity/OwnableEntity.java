// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    // getOwnerUUID
    UUID m_21805_();
}
