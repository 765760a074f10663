// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;

    public Mob(EntityType type) {
        super(type);
    }

    // getTarget
    public LivingEntity m_5448_() {
        return target;
    }

    // setTarget: Forge posts LivingChangeTargetEvent; a cancelled event keeps the old target
    public void m_6710_(LivingEntity target) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target))) {
            // A listener's new target is ignored here, unlike Forge.
            this.target = target;
        }
    }

    // getNavigation
    public PathNavigation m_21573_() {
        return navigation;
    }
}
