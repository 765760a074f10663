// Stand-in for Minecraft Forge 1.20.1: only what Entity Protector calls, not the real class.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
