// Stand-in for Minecraft Forge 1.20.1: only what Entity Protector calls, not the real class.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final EntityTypes ENTITY_TYPES = new EntityTypes();

    public static class EntityTypes {
        public ResourceLocation getKey(EntityType type) {
            return type == null ? null : type.getKey();
        }
    }
}
