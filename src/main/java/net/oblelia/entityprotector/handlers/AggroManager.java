/*
 * Runs two per-entity countdowns on the server, each kept in a static map keyed by UUID.
 * scheduleAggroCancellation queues a delayed cancellation once shouldManageEntity admits the
 * entity through its specific, tamed or global config. onServerTick decrements each entry once per
 * tick and calls cancelEntityAggro when it runs out. cancelEntityAggro resets the mob's targeting
 * state and goals, then opens a 200-tick peaceful window in the second map, during which
 * onServerTick calls m_6710_(null) whenever the mob's m_5448_ is a Player. Both maps persist until
 * entries expire or clearAllScheduled empties them.
 */
package net.oblelia.entityprotector.handlers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.oblelia.entityprotector.EntityProtectorMod;
import net.oblelia.entityprotector.config.ConfigurationManager;
import net.oblelia.entityprotector.config.EntityConfig;
import net.oblelia.entityprotector.config.TamedEntityConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = EntityProtectorMod.MOD_ID)
public class AggroManager {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * At most one pending entry per UUID; each entry holds the entity and target objects
     * themselves until it is removed.
     */
    private static final Map<UUID, AggroData> scheduledAggroCancellations = new HashMap<>();
    /**
     * Ticks left in each entity's peaceful window, kept separately, so an entity can be here with
     * no pending cancellation.
     */
    private static final Map<UUID, Integer> peacefulModeSchedule = new HashMap<>();

    /**
     * Immutable record of one pending cancellation; onServerTick swaps in a new instance each tick
     * instead of changing the count, and only the entity and count drive the countdown.
     */
    private static class AggroData {
        private final LivingEntity entity;
        private final Entity target;
        private final int ticksRemaining;

        public AggroData(LivingEntity entity, Entity target, int ticksRemaining) {
            this.entity = entity;
            this.target = target;
            this.ticksRemaining = ticksRemaining;
        }

        public LivingEntity getEntity() { return entity; }
        public Entity getTarget() { return target; }
        public int getTicksRemaining() { return ticksRemaining; }
    }

    /**
     * Computes every flag but logs only in debug mode; it uses the one-argument
     * shouldManageEntity, so ShouldManage here ignores tamed configs and name tags and can differ
     * from what the scheduler decides.
     */
    public static void debugEntityCheck(LivingEntity entity, String context) {
        if (entity == null) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) return;

        String entityIdStr = entityId.toString();
        boolean hasConfig = ConfigurationManager.hasConfig(entityIdStr);
        boolean isTamed = isTamedOrSummoned(entity);
        boolean isGlobalEnabled = ConfigurationManager.getGlobalNeutralConfig().isEnabled();
        boolean isExcluded = ConfigurationManager.isEntityExcludedFromGlobal(entityIdStr);
        boolean shouldManage = shouldManageEntity(entityIdStr);

        if (DamageHandler.isDebugMode()) {
            LOGGER.info("DEBUG [{}]: Entity {} - HasConfig: {}, IsTamed: {}, GlobalEnabled: {}, Excluded: {}, ShouldManage: {}",
                    context, entityIdStr, hasConfig, isTamed, isGlobalEnabled, isExcluded, shouldManage);
        }
    }

    /**
     * Ignores zero or negative delays, unregistered types and unmanaged entities; a second call
     * for a UUID already queued is dropped, so the first delay keeps running instead of
     * restarting.
     */
    public static void scheduleAggroCancellation(LivingEntity entity, Entity target, int delayTicks) {
        if (entity == null || delayTicks <= 0) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) return;

        String entityIdStr = entityId.toString();

        // Double-check this entity should be managed
        if (!shouldManageEntity(entityIdStr, entity)) return;

        UUID entityUUID = entity.m_20148_();

        // Prevent duplicate scheduling
        if (scheduledAggroCancellations.containsKey(entityUUID)) {
            LOGGER.info("Aggro cancellation already scheduled for {}, not scheduling again", entityId);
            return;
        }

        // With a delay of 60, the first tick stores 59 and the cancellation fires on the tick
        // where the count would reach 0, the 60th after scheduling.
        scheduledAggroCancellations.put(entityUUID, new AggroData(entity, target, delayTicks));
        LOGGER.info("Scheduled aggro cancellation for {} targeting {} in {} ticks",
                entityId,
                target != null ? ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()) : "null",
                delayTicks);
    }
    /**
     * Cancels now, then discards any queued timer so the countdown cannot trigger a second
     * cancellation; cancelEntityAggro itself restarts the 200-tick peaceful window.
     */
    public static void cancelAggroImmediately(LivingEntity entity) {
        if (entity == null) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) return;

        String entityIdStr = entityId.toString();

        // Only cancel aggro for managed entities
        if (!shouldManageEntity(entityIdStr, entity)) return;

        cancelEntityAggro(entity);
        scheduledAggroCancellations.remove(entity.m_20148_());
        LOGGER.info("Immediately cancelled aggro for {}", entityId);
    }

    /**
     * A TamableAnimal answers from m_21824_ alone and an OwnableEntity from a non-null m_21805_,
     * with no fallback; any other entity counts if its registry id contains one of the listed
     * substrings, its m_19880_ collection holds summoned, or its persistent data has a
     * SummonedEntity or OwnerUUID key.
     */
    private static boolean isTamedOrSummoned(LivingEntity entity) {
        if (entity instanceof TamableAnimal tamable) {
            return tamable.m_21824_();
        }
        if (entity instanceof OwnableEntity ownable) {
            return ownable.m_21805_() != null;
        }
        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        return entityId.contains("familiar") ||
                entityId.contains("summon") ||
                entityId.contains("minion") ||
                entityId.contains("pet") ||
                entityId.contains("mmorpg") ||
                entityId.contains("mineslash") ||
                entityId.contains("library_of_exile") ||
                entity.m_19880_().contains("summoned") ||
                entity.getPersistentData().m_128441_("SummonedEntity") ||
                entity.getPersistentData().m_128441_("OwnerUUID");
    }

    /**
     * Drops a queued cancellation without running it and leaves any peaceful window in place.
     */
    public static void removeScheduledCancellation(LivingEntity entity) {
        if (entity != null) {
            scheduledAggroCancellations.remove(entity.m_20148_());
        }
    }

    public static boolean isInPeacefulMode(LivingEntity entity) {
        return entity != null && peacefulModeSchedule.containsKey(entity.m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase, so each entry is decremented once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (!scheduledAggroCancellations.isEmpty()) {
            Iterator<Map.Entry<UUID, AggroData>> iterator = scheduledAggroCancellations.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, AggroData> entry = iterator.next();
                AggroData aggroData = entry.getValue();
                // Entries whose entity is null or fails m_6084_ are removed without being
                // cancelled.
                if (aggroData.getEntity() != null && aggroData.getEntity().m_6084_()) {
                    ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(aggroData.getEntity().m_6095_());
                    if (entityId == null) {
                        iterator.remove();
                        continue;
                    }
                    String entityIdStr = entityId.toString();

                    // Check if this entity should still be managed
                    if (!shouldManageEntity(entityIdStr, aggroData.getEntity())) {
                        // The managed check is repeated every tick, so a change to the configs or
                        // to the entity's custom name while waiting drops the entry without
                        // cancelling.
                        iterator.remove();
                        continue;
                    }

                    int newTicksRemaining = aggroData.getTicksRemaining() - 1;
                    if (newTicksRemaining <= 0) {
                        LOGGER.info("Cancelling aggro for {} after {} ticks", entityId, aggroData.getTicksRemaining());
                        cancelEntityAggro(aggroData.getEntity());
                        iterator.remove();
                        LOGGER.info("Successfully cancelled aggro for {} after timer expired", entityId);
                    } else {
                        entry.setValue(new AggroData(aggroData.getEntity(), aggroData.getTarget(), newTicksRemaining));
                        // Logs only on whole-second counts at 20 ticks per second; with 60
                        // scheduled, it prints at 40 and 20 remaining.
                        if (newTicksRemaining % 20 == 0) {
                            LOGGER.info("Aggro cancellation for {} in {} ticks ({} seconds)",
                                    entityId, newTicksRemaining, newTicksRemaining / 20);
                        }
                    }
                } else {
                    iterator.remove();
                }
            }
        }

        if (!peacefulModeSchedule.isEmpty()) {
            Iterator<Map.Entry<UUID, Integer>> peacefulIterator = peacefulModeSchedule.entrySet().iterator();
            while (peacefulIterator.hasNext()) {
                Map.Entry<UUID, Integer> entry = peacefulIterator.next();
                UUID entityUUID = entry.getKey();
                // The new count is stored only after this tick's target check, so a 200-tick
                // window is checked on 200 ticks and removed when the stored value is 1; the count
                // still drops when no server is available.
                int ticksRemaining = entry.getValue() - 1;
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server != null) {
                    // Scans every entity of every level for this UUID; the break ends only the
                    // current level's scan.
                    for (ServerLevel level : server.m_129785_()) {
                        for (Entity entity : level.m_8583_()) {
                            if (entity.m_20148_().equals(entityUUID) && entity instanceof Mob mob) {
                                if (mob.m_5448_() instanceof Player) {
                                    mob.m_6710_(null);
                                    mob.m_21573_().m_26573_();
                                    LOGGER.debug("Cleared target for peaceful entity: {}", ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
                                }
                                break;
                            }
                        }
                    }
                }
                if (ticksRemaining <= 0) {
                    peacefulIterator.remove();
                    LOGGER.info("Peaceful mode expired for entity with UUID: {}", entityUUID);
                } else {
                    entry.setValue(ticksRemaining);
                }
            }
        }
    }

    /**
     * Acts only on Mob instances. In order it calls m_6710_(null), zeroes Anger and Aggression and
     * removes TargetPlayer when present, stops and clears every TargetGoal, calls m_25373_ on
     * f_21345_ and f_21346_ and m_26573_ on navigation, and finally opens a 200-tick peaceful
     * window. An exception in the outer block is logged and skips every remaining step, the
     * peaceful window included.
     */
    public static void cancelEntityAggro(LivingEntity entity) {
        if (!(entity instanceof Mob mob)) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) return;
        String entityIdStr = entityId.toString();

        try {
            mob.m_6710_(null);

            // Each key is rewritten only if it already exists, so entities without these keys get
            // no new data.
            if (entity.getPersistentData().m_128441_("Anger")) {
                int oldAnger = entity.getPersistentData().m_128451_("Anger");
                entity.getPersistentData().m_128405_("Anger", 0);
                LOGGER.info("Reset MCA Anger for {} from {} to 0", entityIdStr, oldAnger);
            }
            if (entity.getPersistentData().m_128441_("Aggression")) {
                int oldAggression = entity.getPersistentData().m_128451_("Aggression");
                entity.getPersistentData().m_128405_("Aggression", 0);
                LOGGER.info("Reset MCA Aggression for {} from {} to 0", entityIdStr, oldAggression);
            }
            if (entity.getPersistentData().m_128441_("TargetPlayer")) {
                entity.getPersistentData().m_128473_("TargetPlayer");
                LOGGER.info("Removed TargetPlayer data for {}", entityIdStr);
            }

            try {
                int clearedGoals = 0;
                // Only goals in f_21346_ are examined. Each TargetGoal gets m_8041_, then every
                // field declared directly on the goal's runtime class whose type is exactly
                // LivingEntity is set to null; fields typed as a subclass such as Player, or
                // declared on a superclass, are left alone.
                for (WrappedGoal prioritizedGoal : mob.f_21346_.m_148105_()) {
                    Goal goal = prioritizedGoal.m_26015_();
                    if (goal instanceof TargetGoal) {
                        goal.m_8041_();
                        clearedGoals++;
                        // A reflection failure on one goal is swallowed so the other goals are
                        // still processed, and that goal is already counted in clearedGoals.
                        try {
                            Field[] fields = goal.getClass().getDeclaredFields();
                            for (Field field : fields) {
                                if (field.getType() == LivingEntity.class) {
                                    field.setAccessible(true);
                                    field.set(goal, null);
                                }
                            }
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                }
                LOGGER.info("Cleared {} targeting goals for {}", clearedGoals, entityIdStr);
            } catch (Exception e) {
                LOGGER.warn("Could not clear targeting goals for {}: {}", entityIdStr, e.getMessage());
            }

            mob.f_21345_.m_25373_();
            mob.f_21346_.m_25373_();
            mob.m_21573_().m_26573_();

            // Enable peaceful mode for 10 seconds (200 ticks)
            schedulePeacefulMode(mob, 200);

            LOGGER.info("Successfully cancelled all aggro for {} and enabled peaceful mode", entityIdStr);
        } catch (Exception e) {
            LOGGER.error("Failed to cancel aggro for entity: {}", entityId, e);
        }
    }

    /**
     * put overwrites any existing entry, so a repeated cancellation restarts the window at the
     * full count instead of extending it.
     */
    private static void schedulePeacefulMode(Mob mob, int delayTicks) {
        UUID entityUUID = mob.m_20148_();
        peacefulModeSchedule.put(entityUUID, delayTicks);
        LOGGER.info("Entity {} will be in peaceful mode for {} ticks", ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()), delayTicks);
    }

    public static boolean hasScheduledCancellation(LivingEntity entity) {
        return entity != null && scheduledAggroCancellations.containsKey(entity.m_20148_());
    }

    /**
     * Returns -1 for null or unscheduled entities; stored counts are always at least 1, because
     * only positive delays are queued and zero ends an entry.
     */
    public static int getRemainingTicks(LivingEntity entity) {
        if (entity == null) return -1;
        AggroData data = scheduledAggroCancellations.get(entity.m_20148_());
        return data != null ? data.getTicksRemaining() : -1;
    }

    public static void clearAllScheduled() {
        scheduledAggroCancellations.clear();
        peacefulModeSchedule.clear();
        LOGGER.info("Cleared all scheduled aggro cancellations and peaceful mode schedules");
    }

    /**
     * The first layer that has a config for the id decides on its own: a specific EntityConfig,
     * then a TamedEntityConfig, then the global config. In each layer the name-tag flag narrows
     * the answer to hasCustomName, and a config reported present but returned as null counts as
     * managed. For example, with no specific config and global mode on with name tags, a
     * non-excluded unnamed entity gives false.
     */
    public static boolean shouldManageEntity(String entityId, LivingEntity entity) {
        boolean hasCustomName = entity != null && entity.m_8077_();

        // Check specific configs first
        if (ConfigurationManager.hasConfig(entityId)) {
            EntityConfig config = ConfigurationManager.getEntityConfig(entityId);
            if (config != null && config.isProtectedByNameTags()) return hasCustomName;
            return true;
        }

        if (ConfigurationManager.hasTamedConfig(entityId)) {
            TamedEntityConfig config = ConfigurationManager.getTamedEntityConfig(entityId);
            if (config != null && config.isProtectedByNameTags()) return hasCustomName;
            return true;
        }

        // Check global config
        if (ConfigurationManager.getGlobalNeutralConfig().isEnabled()) {
            // Exclusion is tested before the name-tag flag, so an excluded id stays unmanaged even
            // with a custom name.
            boolean isExcluded = ConfigurationManager.getGlobalNeutralConfig().getExcludeEntitys().contains(entityId);
            if (isExcluded) return false;

            if (ConfigurationManager.getGlobalNeutralConfig().isProtectedByNameTags()) return hasCustomName;

            return true;
        }

        return false;
    }

    /**
     * A looser test used by debugEntityCheck: a specific config always counts, otherwise only
     * global mode and the exclusion list matter.
     */
    public static boolean shouldManageEntity(String entityId) {
        if (ConfigurationManager.hasConfig(entityId)) {
            return true;
        }

        if (ConfigurationManager.getGlobalNeutralConfig().isEnabled()) {
            return !ConfigurationManager.getGlobalNeutralConfig().getExcludeEntitys().contains(entityId);
        }

        return false;
    }

    /**
     * These three methods pass the id straight through to ConfigurationManager.
     */
    public static int getCancelAggroTimeForEntity(String entityId) {
        return ConfigurationManager.getCancelAggroTime(entityId);
    }

    public static boolean shouldBeNeutralUntilAttacked(String entityId) {
        return ConfigurationManager.shouldBeNeutralUntilAttacked(entityId);
    }

    public static boolean canEntityDamagePlayer(String entityId) {
        return ConfigurationManager.canDamagePlayer(entityId);
    }
}
