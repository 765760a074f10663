// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.resources;

public class ResourceLocation {
    private final String location;

    public ResourceLocation(String location) {
        this.location = location.contains(":") ? location : "minecraft:" + location;
    }

    @Override
    public String toString() {
        return location;
    }
}
