// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final Goal goal;

    public WrappedGoal(Goal goal) {
        this.goal = goal;
    }

    // getGoal
    public Goal m_26015_() {
        return goal;
    }
}
