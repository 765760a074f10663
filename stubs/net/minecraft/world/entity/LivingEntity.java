// Stand-in for Minecraft 1.20.1 (SRG names): only what Entity Protector calls, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType type) {
        super(type);
    }

    // hurt: Forge posts LivingAttackEvent first; a cancelled event leaves the entity untouched
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        return true;
    }

    // getHealth
    public float m_21223_() {
        return health;
    }

    // getLastHurtByMob
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    @Override
    public boolean m_6084_() {
        return health > 0.0F;
    }
}
