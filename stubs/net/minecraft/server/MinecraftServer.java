// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(ServerLevel... levels) {
        this.levels = List.of(levels);
    }

    // getAllLevels
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }
}
