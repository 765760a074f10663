/*
 * Each test starts the mod through ModTestSupport on a freshly built config folder, then checks
 * what ConfigurationManager and DamageHandler report. The tests cover the example configs written
 * when the folder is empty, the reload and debug commands run through a dispatcher, and how a
 * per-entity config ranks against Global_Mobs.json. The feedback list collects every success
 * message the command sources send, and it starts empty in each test because JUnit builds a new
 * instance per test.
 */
package net.oblelia.entityprotector;

import static net.oblelia.entityprotector.ModTestSupport.CONFIG_DIR;
import static net.oblelia.entityprotector.ModTestSupport.startMod;
import static net.oblelia.entityprotector.ModTestSupport.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.oblelia.entityprotector.config.ConfigurationManager;
import net.oblelia.entityprotector.handlers.DamageHandler;

class EntityProtectorModTest {
    private final List<String> feedback = new ArrayList<>();
    /**
     * Level 2 passes the permission check of the entityprotector commands, while the level-0
     * source in the reload test fails it.
     */
    private final CommandSourceStack operator = new CommandSourceStack(2, feedback::add);

    @Test
    void startWritesAndLoadsExampleConfigs() throws IOException {
        // No files are given, so the folder starts empty and the mod writes its example configs;
        // the asserts below pin what those examples hold.
        startMod();

        assertTrue(Files.exists(CONFIG_DIR.resolve("Entities/minecraft_zombie.json")));
        assertTrue(Files.exists(CONFIG_DIR.resolve("Tamed_Entities/minecraft_cat.json")));
        assertTrue(Files.exists(CONFIG_DIR.resolve("Global_Mobs.json")));
        assertFalse(ConfigurationManager.shouldTakeDamage("minecraft:zombie", "normal"));
        assertTrue(ConfigurationManager.shouldBeNeutralUntilAttacked("minecraft:skeleton"));
        assertFalse(ConfigurationManager.getTamedEntityConfig("minecraft:cat").isTakeOwnerDamage());
        assertFalse(ConfigurationManager.isGlobalConfigEnabled());
    }

    @Test
    void reloadReadsChangedConfigsForOperatorsOnly() throws IOException {
        CommandDispatcher<CommandSourceStack> dispatcher = startMod("Entities/zombie.json", "{'entityId':'minecraft:zombie'}");
        // The file changes on disk only; the mod keeps the rules it loaded at start until a reload
        // runs.
        writeConfig("Entities/zombie.json", "{'entityId':'minecraft:zombie','takeNormalDamage':true}");

        CommandSourceStack player = new CommandSourceStack(0, feedback::add);
        // The refused command throws before anything is reloaded, so the zombie still refuses
        // normal damage.
        assertThrows(IllegalArgumentException.class, () -> dispatcher.execute("entityprotector reload", player));
        assertFalse(ConfigurationManager.shouldTakeDamage("minecraft:zombie", "normal"));

        dispatcher.execute("entityprotector reload", operator);
        assertEquals(List.of("Entity Protector configs reloaded"), feedback);
        assertTrue(ConfigurationManager.shouldTakeDamage("minecraft:zombie", "normal"));
    }

    @Test
    void debugCommandTogglesDebugMode() throws IOException {
        CommandDispatcher<CommandSourceStack> dispatcher = startMod();

        // The flag is static and is off when this test begins, so the first run enables it and the
        // second disables it.
        dispatcher.execute("entityprotector debug", operator);
        assertTrue(DamageHandler.isDebugMode());
        dispatcher.execute("entityprotector debug", operator);
        assertFalse(DamageHandler.isDebugMode());
        assertEquals(List.of("Entity Protector debug mode: ENABLED", "Entity Protector debug mode: DISABLED"), feedback);
    }

    @Test
    void entityConfigWinsOverGlobalConfigWhichAppliesOnlyWhenEnabledAndNotExcluded() throws IOException {
        startMod("Entities/zombie.json", "{'entityId':'minecraft:zombie','takeNormalDamage':true}",
                "Global_Mobs.json", "{'enabled':true,'takeNormalDamage':false,'excludeEntitys':['minecraft:creeper']}");

        // The zombie's own file allows normal damage although the enabled global file refuses it,
        // the spider has no file and follows the global one, and the excluded creeper falls back
        // to taking damage.
        assertTrue(ConfigurationManager.shouldTakeDamage("minecraft:zombie", "normal"));
        assertFalse(ConfigurationManager.shouldTakeDamage("minecraft:spider", "normal"));
        assertTrue(ConfigurationManager.shouldTakeDamage("minecraft:creeper", "normal"));

        // Disabling the global file and reloading returns the spider to taking damage.
        writeConfig("Global_Mobs.json", "{'enabled':false,'takeNormalDamage':false}");
        ConfigurationManager.reloadConfigs();
        assertTrue(ConfigurationManager.shouldTakeDamage("minecraft:spider", "normal"));
    }
}
