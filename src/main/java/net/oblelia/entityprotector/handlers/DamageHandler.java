/*
 * Forge event listeners that decide whether an attack or a change of target goes ahead, cancelling
 * the event from per-type settings read through ConfigurationManager and AggroManager, all keyed
 * by the registry id from getEntityId. onLivingAttack takes one of three paths: player victims,
 * owned entities with a tamed config, and other managed entities by damage category; each path
 * returns without reaching the next. onLivingChangeTarget applies the owner rule first, then the
 * peaceful and neutral rules, and otherwise schedules a later cancellation of the aggro. The
 * static debugMode flag gates all debug logging.
 */
package net.oblelia.entityprotector.handlers;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.oblelia.entityprotector.config.ConfigurationManager;
import net.oblelia.entityprotector.config.TamedEntityConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DamageHandler {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Static and shared by both listeners; starts off and changes only through toggleDebugMode.
     */
    private static boolean debugMode = false;

    public static void toggleDebugMode() {
        debugMode = !debugMode;
        // The configuration status is logged only when debug mode is switched on, not when it is
        // switched off.
        LOGGER.info("Entity Protector debug mode {}", debugMode ? "enabled" : "disabled");
        if (debugMode) {
            ConfigurationManager.logConfigStatus();
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Null when the source has no responsible entity, which then fails every instanceof test
        // below, so such damage is never cancelled on the player or tamed paths.
        Entity attacker = source.m_7639_();

        if (victim instanceof Player) {
            // Damage from one player to another is never cancelled here, and a player victim never
            // reaches the tamed or category rules because of the return below.
            if (attacker instanceof LivingEntity mob && !(attacker instanceof Player)) {
                String attackerId = getEntityId(mob);
                if (debugMode) AggroManager.debugEntityCheck(mob, "attack on player");
                if (AggroManager.shouldManageEntity(attackerId, mob) && !AggroManager.canEntityDamagePlayer(attackerId)) {
                    event.setCanceled(true);
                    AggroManager.cancelAggroImmediately(mob);
                    logDebug("Cancelled damage to player from {}: canDamagePlayer is false", attackerId);
                }
            }
            return;
        }

        String entityId = getEntityId(victim);
        if (debugMode) AggroManager.debugEntityCheck(victim, "attack");

        // Only entities with an owner UUID set take the tamed path; an untamed ownable entity has
        // null here and falls through to the category rules.
        UUID ownerUUID = victim instanceof OwnableEntity ownable ? ownable.m_21805_() : null;
        if (ownerUUID != null && ConfigurationManager.hasTamedConfig(entityId)) {
            // Name tag protection: without a name tag the tamed config doesn't apply
            if (ConfigurationManager.isTamedNameTagProtectionEnabled(entityId) && !victim.m_8077_()) return;

            TamedEntityConfig config = ConfigurationManager.getTamedEntityConfig(entityId);
            boolean isOwner = attacker instanceof Player && ownerUUID.equals(attacker.m_20148_());
            // Each attacker kind checks only its own flag; a source with no living attacker is
            // never cancelled on this path, and the return after the chain keeps tamed entities
            // out of the category rules.
            if (isOwner && !config.isTakeOwnerDamage()) {
                cancelDamage(event, entityId, "owner damage");
            } else if (attacker instanceof Player && !isOwner && !config.isTakeOtherPlayerDamage()) {
                cancelDamage(event, entityId, "other player damage");
            } else if (attacker instanceof LivingEntity && !(attacker instanceof Player) && !config.isTakeMobDamage()) {
                cancelDamage(event, entityId, "mob damage");
            }
            return;
        }

        if (AggroManager.shouldManageEntity(entityId, victim)) {
            // Example: an indirectMagic source caused by a zombie gives generic_spell, not mob,
            // because the spell checks run before the mob check.
            String damageCategory = getDamageCategory(source);
            if (!ConfigurationManager.shouldTakeDamage(entityId, damageCategory)) {
                cancelDamage(event, entityId, damageCategory + " damage");
            }
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity entity = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();
        String entityId = getEntityId(entity);

        // Wolf-like AI: never target the owner or another entity of the same owner
        UUID ownerUUID = entity instanceof OwnableEntity ownable ? ownable.m_21805_() : null;
        // Example: with wolf-like AI a wolf owned by alice may not target alice or a cat also
        // owned by alice.
        if (ownerUUID != null && newTarget != null && ConfigurationManager.shouldUseWolfLikeAI(entityId)
                && (ownerUUID.equals(newTarget.m_20148_())
                    || newTarget instanceof OwnableEntity other && ownerUUID.equals(other.m_21805_()))) {
            event.setCanceled(true);
            logDebug("Cancelled targeting for {}: wolf-like AI keeps it off its owner's side", entityId);
            return;
        }

        // A null target never reaches AggroManager: its server tick clears targets while iterating its maps
        if (!(newTarget instanceof Player player) || !(entity instanceof Mob mob)
                || !AggroManager.shouldManageEntity(entityId, mob)) {
            return;
        }

        // Peaceful mode wins over the neutral rule; a neutral mob may only target the player it
        // last took damage from, as recorded by m_21188_.
        if (AggroManager.isInPeacefulMode(mob)) {
            event.setCanceled(true);
            logDebug("Cancelled targeting of player for {}: in peaceful mode", entityId);
        } else if (AggroManager.shouldBeNeutralUntilAttacked(entityId) && mob.m_21188_() != player) {
            event.setCanceled(true);
            logDebug("Cancelled targeting of player for {}: neutral until attacked", entityId);
        } else {
            int cancelAggroTime = AggroManager.getCancelAggroTimeForEntity(entityId);
            if (cancelAggroTime > 0) {
                // The configured value is multiplied by 20, Minecraft's ticks per second, so 5
                // gives 100 ticks; 0 or less schedules nothing.
                AggroManager.scheduleAggroCancellation(mob, player, cancelAggroTime * 20);
            }
        }
    }

    /**
     * Checks run in order and the first match wins; the spell mods are matched by substring in
     * either the message id or the direct entity's registry id.
     */
    private static String getDamageCategory(DamageSource source) {
        String msgId = source.m_19385_();
        String directId = source.m_7640_() != null ? getEntityId(source.m_7640_()) : "";

        if (msgId.contains("irons_spellbooks") || directId.contains("irons_spellbooks")) return "iron_spell";
        if (msgId.contains("mmorpg") || directId.contains("mmorpg")) return "mine_slash_spell";
        if (msgId.equals("magic") || msgId.equals("indirectMagic")) return "generic_spell";
        if (source.m_7639_() instanceof LivingEntity && !(source.m_7639_() instanceof Player)) return "mob";
        return "normal";
    }

    private static String getEntityId(Entity entity) {
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // String.valueOf turns a null key into the text null rather than throwing, so such
        // entities are looked up under that text.
        return String.valueOf(entityId);
    }

    private static void cancelDamage(LivingAttackEvent event, String entityId, String reason) {
        event.setCanceled(true);
        logDebug("Cancelled damage to {}: it doesn't take {}", entityId, reason);
    }

    private static void logDebug(String message, Object... params) {
        if (debugMode) {
            // Logged at info level so debug output shows under an INFO root level, but only while
            // debug mode is on.
            LOGGER.info(message, params);
        }
    }
}
