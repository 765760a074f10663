/*
 * Loads per-entity and tamed-entity protection settings from JSON files under
 * config/EntityProtector into static maps keyed by entity id, plus one global fallback config, and
 * answers rule queries from them. initialize must run first: it creates the directories, loads
 * everything, and writes example files only where nothing was loaded. Most query methods resolve
 * in the same order: the entity's own config, then the global config if it is enabled and does not
 * exclude the id, then a hard-coded default. The save methods write the file and also update the
 * map, so in-memory state matches disk without a reload.
 */
package net.oblelia.entityprotector.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigurationManager {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Pretty printing keeps the written example files readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * These are relative paths, so they resolve against the process working directory.
     */
    private static final String ENTITIES_CONFIG_DIR = "config/EntityProtector/Entities/";
    private static final String TAMED_CONFIG_DIR = "config/EntityProtector/Tamed_Entities/";
    private static final String GLOBAL_CONFIG_FILE = "config/EntityProtector/Global_Mobs.json";
    
    /**
     * Keyed by the entityId stored inside each file, not by the file name; two files with the same
     * id leave whichever was loaded last.
     */
    private static final Map<String, EntityConfig> entityConfigs = new HashMap<>();
    private static final Map<String, TamedEntityConfig> tamedEntityConfigs = new HashMap<>();
    /**
     * Starts as a default instance so queries made before any file is read do not dereference
     * null; it is replaced by load, by save and on load failure.
     */
    private static GlobalNeutralConfig globalNeutralConfig = new GlobalNeutralConfig();
    
    public static void initialize() {
        try {
            // The directories must exist before loadAllConfigs walks them, or Files.walk throws
            // and the load is only logged as an error.
            Files.createDirectories(Paths.get(ENTITIES_CONFIG_DIR));
            Files.createDirectories(Paths.get(TAMED_CONFIG_DIR));
            Files.createDirectories(Paths.get("config/EntityProtector/"));
            
            loadAllConfigs();
            loadGlobalNeutralConfig();
            
            // Examples are written only when the map is still empty after loading, so existing
            // user files are kept. A directory that holds only unparsable files also counts as
            // empty and gets the examples.
            if (entityConfigs.isEmpty()) {
                createExampleEntityConfig();
            }
            if (tamedEntityConfigs.isEmpty()) {
                createExampleTamedConfig();
            }
            // This checks for the file's existence rather than for a successful parse, so a broken
            // global file is left in place instead of being overwritten.
            if (!Files.exists(Paths.get(GLOBAL_CONFIG_FILE))) {
                createExampleGlobalConfig();
            }
        } catch (IOException e) {
            LOGGER.error("Failed to initialize config directories", e);
        }
    }
    
    /**
     * Each example goes through saveEntityConfig, which also puts it in the map, so the examples
     * apply immediately. Zombie blocks all five damage categories with an aggro time of 5,
     * skeleton is neutral until attacked, and villager is protected by name tags and cannot damage
     * players.
     */
    private static void createExampleEntityConfig() {
        EntityConfig protectedExample = new EntityConfig("minecraft:zombie");
        protectedExample.setTakeNormalDamage(false);
        protectedExample.setTakeMobDamage(false);
        protectedExample.setTakeGenericSpellDamage(false);
        protectedExample.setTakeMineSlashSpellDamage(false);
        protectedExample.setTakeIronSpellDamage(false);
        protectedExample.setCanDamagePlayer(true);
        protectedExample.setCancelAggroTime(5);
        protectedExample.setNeutralUntilAttacked(false);
        protectedExample.setProtectedByNameTags(false);
        saveEntityConfig(protectedExample);
        
        EntityConfig neutralExample = new EntityConfig("minecraft:skeleton");
        neutralExample.setTakeNormalDamage(true);
        neutralExample.setTakeMobDamage(true);
        neutralExample.setTakeGenericSpellDamage(true);
        neutralExample.setTakeMineSlashSpellDamage(true);
        neutralExample.setTakeIronSpellDamage(true);
        neutralExample.setCanDamagePlayer(true);
        neutralExample.setCancelAggroTime(0);
        neutralExample.setNeutralUntilAttacked(true);
        neutralExample.setProtectedByNameTags(false);
        saveEntityConfig(neutralExample);
        
        // Name tag protection example
        EntityConfig nameTagExample = new EntityConfig("minecraft:villager");
        nameTagExample.setTakeNormalDamage(false);
        nameTagExample.setTakeMobDamage(false);
        nameTagExample.setTakeGenericSpellDamage(false);
        nameTagExample.setTakeMineSlashSpellDamage(false);
        nameTagExample.setTakeIronSpellDamage(false);
        nameTagExample.setCanDamagePlayer(false); // Villagers won't damage players
        nameTagExample.setCancelAggroTime(0);
        nameTagExample.setNeutralUntilAttacked(false);
        nameTagExample.setProtectedByNameTags(true); // Requires name tag to damage
        saveEntityConfig(nameTagExample);
    }
    
    /**
     * The four tamed examples cover wolf-like AI with all damage allowed, damage from the owner
     * only, full protection, and name-tag protection.
     */
    private static void createExampleTamedConfig() {
        TamedEntityConfig defaultExample = new TamedEntityConfig("minecraft:wolf");
        defaultExample.setUseWolfLikeAI(true);
        defaultExample.setTakeOwnerDamage(true);
        defaultExample.setTakeOtherPlayerDamage(true);
        defaultExample.setTakeMobDamage(true);
        defaultExample.setProtectedByNameTags(false);
        saveTamedEntityConfig(defaultExample);
        
        TamedEntityConfig protectedExample = new TamedEntityConfig("irons_spellbooks:summoned_frog");
        protectedExample.setUseWolfLikeAI(false);
        protectedExample.setTakeOwnerDamage(true);        // Owner can damage
        protectedExample.setTakeOtherPlayerDamage(false); // Other players cannot damage
        protectedExample.setTakeMobDamage(true);
        protectedExample.setProtectedByNameTags(false);
        saveTamedEntityConfig(protectedExample);
        
        TamedEntityConfig fullyProtectedExample = new TamedEntityConfig("minecraft:cat");
        fullyProtectedExample.setUseWolfLikeAI(true);
        fullyProtectedExample.setTakeOwnerDamage(false);
        fullyProtectedExample.setTakeOtherPlayerDamage(false);
        fullyProtectedExample.setTakeMobDamage(false);
        fullyProtectedExample.setProtectedByNameTags(false);
        saveTamedEntityConfig(fullyProtectedExample);
        
        // Name tag protection example
        TamedEntityConfig nameTagExample = new TamedEntityConfig("minecraft:horse");
        nameTagExample.setUseWolfLikeAI(false);
        nameTagExample.setTakeOwnerDamage(false);
        nameTagExample.setTakeOtherPlayerDamage(false);
        nameTagExample.setTakeMobDamage(false);
        nameTagExample.setProtectedByNameTags(true); // Requires name tag to damage
        saveTamedEntityConfig(nameTagExample);
    }
    
    private static void createExampleGlobalConfig() {
        GlobalNeutralConfig globalConfig = new GlobalNeutralConfig();
        // The example is written disabled, so the global fallback has no effect until a user sets
        // it to true.
        globalConfig.setEnabled(false);
        globalConfig.setTakeNormalDamage(true);
        globalConfig.setTakeMobDamage(true);
        globalConfig.setTakeGenericSpellDamage(true);
        globalConfig.setTakeMineSlashSpellDamage(true);
        globalConfig.setTakeIronSpellDamage(true);
        globalConfig.setCanDamagePlayer(true);
        globalConfig.setCancelAggroTime(0);
        globalConfig.setNeutralUntilAttacked(true);
        globalConfig.setProtectedByNameTags(false);
        globalConfig.setExcludeEntitys(Arrays.asList("minecraft:zombie", "modid:entityid"));
        saveGlobalNeutralConfig(globalConfig);
        LOGGER.info("Created example global config at: {}", GLOBAL_CONFIG_FILE);
    }
    
    /**
     * Clearing first makes deleted files drop out on reload. Files.walk also recurses into
     * subdirectories, and each file's errors are caught inside its loader, so one bad file does
     * not stop the rest.
     */
    public static void loadAllConfigs() {
        entityConfigs.clear();
        tamedEntityConfigs.clear();
        
        try {
            // Load entity configs
            Files.walk(Paths.get(ENTITIES_CONFIG_DIR))
                .filter(Files::isRegularFile)
                .filter(path -> path.toString().endsWith(".json"))
                .forEach(ConfigurationManager::loadEntityConfig);
        } catch (IOException e) {
            LOGGER.error("Failed to load entity configs", e);
        }
        
        // The second try is separate, so a failure walking the entity directory still lets tamed
        // configs load.
        try {
            // Load tamed entity configs
            Files.walk(Paths.get(TAMED_CONFIG_DIR))
                .filter(Files::isRegularFile)
                .filter(path -> path.toString().endsWith(".json"))
                .forEach(ConfigurationManager::loadTamedConfig);
        } catch (IOException e) {
            LOGGER.error("Failed to load tamed entity configs", e);
        }
    }
    
    /**
     * When the file is missing, the previous global config stays in effect; on reload, deleting
     * the file does not reset it. A read or parse failure replaces it with a fresh default
     * instance.
     */
    private static void loadGlobalNeutralConfig() {
        try {
            Path configPath = Paths.get(GLOBAL_CONFIG_FILE);
            if (Files.exists(configPath)) {
                // Decodes with the platform default charset, the same one the save methods use
                // with getBytes, so files round-trip on the same machine.
                String content = new String(Files.readAllBytes(configPath));
                globalNeutralConfig = GSON.fromJson(content, GlobalNeutralConfig.class);
                // If the file is empty or contains only null, Gson returns null and this line
                // throws a NullPointerException. The generic catch then resets the config to
                // defaults.
                LOGGER.info("Loaded global config - Enabled: {}, Excluded entities: {}", 
                    globalNeutralConfig.isEnabled(), globalNeutralConfig.getExcludeEntitys().size());
            } else {
                LOGGER.info("Global config not found, using defaults");
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load global config", e);
            globalNeutralConfig = new GlobalNeutralConfig();
        } catch (Exception e) {
            LOGGER.error("Failed to parse global config JSON", e);
            globalNeutralConfig = new GlobalNeutralConfig();
        }
    }
    
    /**
     * Files.write truncates and replaces the whole file. The in-memory config is swapped only
     * after the write succeeds, so a failed save keeps the old settings active.
     */
    public static void saveGlobalNeutralConfig(GlobalNeutralConfig config) {
        try {
            Path configPath = Paths.get(GLOBAL_CONFIG_FILE);
            String json = GSON.toJson(config);
            Files.write(configPath, json.getBytes());
            globalNeutralConfig = config;
            LOGGER.info("Saved global config");
        } catch (IOException e) {
            LOGGER.error("Failed to save global config", e);
        }
    }
    
    /**
     * Files with no entityId are skipped without a log entry. Malformed JSON throws a runtime
     * exception from Gson, which the second catch logs.
     */
    private static void loadEntityConfig(Path path) {
        try {
            String content = new String(Files.readAllBytes(path));
            EntityConfig config = GSON.fromJson(content, EntityConfig.class);
            if (config != null && config.getEntityId() != null) {
                entityConfigs.put(config.getEntityId(), config);
                LOGGER.debug("Loaded entity config for: {}", config.getEntityId());
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load entity config: " + path, e);
        } catch (Exception e) {
            LOGGER.error("Failed to parse entity config JSON: " + path, e);
        }
    }
    
    private static void loadTamedConfig(Path path) {
        try {
            String content = new String(Files.readAllBytes(path));
            TamedEntityConfig config = GSON.fromJson(content, TamedEntityConfig.class);
            if (config != null && config.getEntityId() != null) {
                tamedEntityConfigs.put(config.getEntityId(), config);
                LOGGER.debug("Loaded tamed entity config for: {}", config.getEntityId());
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load tamed entity config: " + path, e);
        } catch (Exception e) {
            LOGGER.error("Failed to parse tamed entity config JSON: " + path, e);
        }
    }
    
    /**
     * The file name comes from the id with ':' replaced by '_', for example "minecraft:zombie"
     * becomes minecraft_zombie.json. Loading ignores file names, so renamed files still load by
     * their entityId field. The config must have a non-null entityId, because replace on null
     * throws a NullPointerException that only the IOException catch would otherwise see, and it
     * does not catch it.
     */
    public static void saveEntityConfig(EntityConfig config) {
        try {
            String fileName = config.getEntityId().replace(':', '_') + ".json";
            Path configPath = Paths.get(ENTITIES_CONFIG_DIR, fileName);
            String json = GSON.toJson(config);
            Files.write(configPath, json.getBytes());
            entityConfigs.put(config.getEntityId(), config);
            LOGGER.info("Saved entity config for: {}", config.getEntityId());
        } catch (IOException e) {
            LOGGER.error("Failed to save entity config for: " + config.getEntityId(), e);
        }
    }
    
    public static void saveTamedEntityConfig(TamedEntityConfig config) {
        try {
            String fileName = config.getEntityId().replace(':', '_') + ".json";
            Path configPath = Paths.get(TAMED_CONFIG_DIR, fileName);
            String json = GSON.toJson(config);
            Files.write(configPath, json.getBytes());
            tamedEntityConfigs.put(config.getEntityId(), config);
            LOGGER.info("Saved tamed entity config for: {}", config.getEntityId());
        } catch (IOException e) {
            LOGGER.error("Failed to save tamed entity config for: " + config.getEntityId(), e);
        }
    }
    
    /**
     * Returns null when the id has no file of its own; it does not consult the global config.
     */
    public static EntityConfig getEntityConfig(String entityId) {
        return entityConfigs.get(entityId);
    }
    
    public static TamedEntityConfig getTamedEntityConfig(String entityId) {
        return tamedEntityConfigs.get(entityId);
    }
    
    public static GlobalNeutralConfig getGlobalNeutralConfig() {
        return globalNeutralConfig;
    }
    
    public static boolean hasConfig(String entityId) {
        return entityConfigs.containsKey(entityId);
    }
    
    public static boolean hasTamedConfig(String entityId) {
        return tamedEntityConfigs.containsKey(entityId);
    }
    
    /**
     * Unlike the other lookups, this defaults to true: an id with no tamed config uses wolf-like
     * AI.
     */
    public static boolean shouldUseWolfLikeAI(String entityId) {
        TamedEntityConfig config = tamedEntityConfigs.get(entityId);
        return config == null || config.isUseWolfLikeAI();
    }
    
    /**
     * Example: with the global config enabled and neutral, an unconfigured id gets true, while an
     * excluded id gets false. An entity with its own file ignores the global config entirely.
     */
    public static boolean shouldBeNeutralUntilAttacked(String entityId) {
        // Check specific entity config first
        EntityConfig config = entityConfigs.get(entityId);
        if (config != null) {
            return config.isNeutralUntilAttacked();
        }
        
        // Check global config if no specific config exists
        if (globalNeutralConfig.isEnabled()) {
            if (globalNeutralConfig.getExcludeEntitys().contains(entityId)) {
                return false;
            }
            return globalNeutralConfig.isNeutralUntilAttacked();
        }
        
        return false;
    }
    
    /**
     * Example: for the zombie example, "MOB" is lowercased to "mob" and returns takeMobDamage,
     * which is false. An unknown type such as "fire" returns true. damageType must not be null,
     * because toLowerCase is called on it.
     */
    public static boolean shouldTakeDamage(String entityId, String damageType) {
        // Check specific entity config first
        EntityConfig config = entityConfigs.get(entityId);
        if (config != null) {
            return getDamageSettingFromConfig(config, damageType);
        }
        
        // Check global config if no specific config exists
        if (globalNeutralConfig.isEnabled()) {
            // An excluded id behaves exactly like an unconfigured one, so it takes damage.
            if (globalNeutralConfig.getExcludeEntitys().contains(entityId)) {
                return true;
            }
            return getDamageSettingFromGlobalConfig(globalNeutralConfig, damageType);
        }
        
        return true;
    }
    
    /**
     * Returns 0 for an unconfigured or excluded id; the unit of the value is set by whatever code
     * consumes it.
     */
    public static int getCancelAggroTime(String entityId) {
        // Check specific entity config first
        EntityConfig config = entityConfigs.get(entityId);
        if (config != null) {
            return config.getCancelAggroTime();
        }
        
        // Check global config if no specific config exists
        if (globalNeutralConfig.isEnabled()) {
            if (globalNeutralConfig.getExcludeEntitys().contains(entityId)) {
                return 0;
            }
            return globalNeutralConfig.getCancelAggroTime();
        }
        
        return 0;
    }
    
    public static boolean canDamagePlayer(String entityId) {
        // Check specific entity config first
        EntityConfig config = entityConfigs.get(entityId);
        if (config != null) {
            return config.isCanDamagePlayer();
        }
        
        // Check global config if no specific config exists
        if (globalNeutralConfig.isEnabled()) {
            if (globalNeutralConfig.getExcludeEntitys().contains(entityId)) {
                return true;
            }
            return globalNeutralConfig.isCanDamagePlayer();
        }
        
        return true;
    }
    
    /**
     * The same switch appears twice because EntityConfig and GlobalNeutralConfig share no common
     * type here. A new damage category must be added to both switches.
     */
    private static boolean getDamageSettingFromConfig(EntityConfig config, String damageType) {
        return switch (damageType.toLowerCase()) {
            case "normal" -> config.isTakeNormalDamage();
            case "mob" -> config.isTakeMobDamage();
            case "generic_spell" -> config.isTakeGenericSpellDamage();
            case "mine_slash_spell" -> config.isTakeMineSlashSpellDamage();
            case "iron_spell" -> config.isTakeIronSpellDamage();
            default -> true;
        };
    }
    
    private static boolean getDamageSettingFromGlobalConfig(GlobalNeutralConfig config, String damageType) {
        return switch (damageType.toLowerCase()) {
            case "normal" -> config.isTakeNormalDamage();
            case "mob" -> config.isTakeMobDamage();
            case "generic_spell" -> config.isTakeGenericSpellDamage();
            case "mine_slash_spell" -> config.isTakeMineSlashSpellDamage();
            case "iron_spell" -> config.isTakeIronSpellDamage();
            default -> true;
        };
    }
    
    /**
     * Reloading does not recreate directories or examples. If a directory was deleted, its walk
     * fails and is logged, and that map stays empty.
     */
    public static void reloadConfigs() {
        LOGGER.info("Reloading all configurations...");
        loadAllConfigs();
        loadGlobalNeutralConfig();
        LOGGER.info("Configuration reload complete. Loaded {} entity configs, {} tamed configs, global config enabled: {}", 
            entityConfigs.size(), tamedEntityConfigs.size(), globalNeutralConfig.isEnabled());
    }
    
    /**
     * Checks the exclusion list even when the global config is disabled.
     */
    public static boolean isEntityExcludedFromGlobal(String entityId) {
        return globalNeutralConfig.getExcludeEntitys().contains(entityId);
    }
    
    public static boolean isGlobalConfigEnabled() {
        return globalNeutralConfig.isEnabled();
    }
    
    public static boolean isNameTagProtectionEnabled(String entityId) {
        EntityConfig config = entityConfigs.get(entityId);
        if (config != null) {
            return config.isProtectedByNameTags();
        }
        
        // An excluded id falls through to false, like an id with no config at all.
        if (globalNeutralConfig.isEnabled() && !globalNeutralConfig.getExcludeEntitys().contains(entityId)) {
            return globalNeutralConfig.isProtectedByNameTags();
        }
        
        return false; // Default to no name tag protection for non-configured entities
    }
    
    /**
     * Tamed entities have no global fallback, so an id without a tamed file is never name-tag
     * protected.
     */
    public static boolean isTamedNameTagProtectionEnabled(String entityId) {
        TamedEntityConfig config = tamedEntityConfigs.get(entityId);
        return config != null && config.isProtectedByNameTags();
    }

    /**
     * Writes a diagnostic summary of counts; the exclusion list is printed through its toString.
     */
    public static void logConfigStatus() {
        LOGGER.info("=== EntityProtector Configuration Status ===");
        LOGGER.info("Entity Configs: {}", entityConfigs.size());
        LOGGER.info("Tamed Entity Configs: {}", tamedEntityConfigs.size());
        LOGGER.info("Global Config Enabled: {}", globalNeutralConfig.isEnabled());
        LOGGER.info("Global Excluded Entities: {}", globalNeutralConfig.getExcludeEntitys());
        LOGGER.info("==========================================");
    }
}
