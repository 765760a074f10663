// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

public class EntityType {
    private final ResourceLocation key;

    public EntityType(String id) {
        this.key = new ResourceLocation(id);
    }

    public ResourceLocation getKey() {
        return key;
    }
}
