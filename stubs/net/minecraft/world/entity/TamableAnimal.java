// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

public class TamableAnimal extends Mob implements OwnableEntity {
    private UUID ownerUUID;

    public TamableAnimal(EntityType type) {
        super(type);
    }

    // isTame
    public boolean m_21824_() {
        return ownerUUID != null;
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    // setOwnerUUID
    public void m_21816_(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }
}
