// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    // stop
    public void m_8041_() {
    }
}
