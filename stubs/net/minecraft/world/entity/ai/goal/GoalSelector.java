// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
// The stand-in runs no AI: a mob has no goals, and a tick does nothing.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    // getAvailableGoals
    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    // tick
    public void m_25373_() {
    }
}
