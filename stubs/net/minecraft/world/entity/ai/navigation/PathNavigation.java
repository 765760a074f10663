// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
// The stand-in has no world to walk in: stopping the navigation has nothing to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    // stop
    public void m_26573_() {
    }
}
