/*
 * Serves as the mod's entry point. The constructor loads the JSON configuration before it
 * registers the damage and aggro handlers on the Forge event bus. It also registers an
 * "entityprotector" command with "reload" and "debug" subcommands, each limited by a permission
 * check at level 2.
 */
package net.oblelia.entityprotector;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.oblelia.entityprotector.config.ConfigurationManager;
import net.oblelia.entityprotector.handlers.AggroManager;
import net.oblelia.entityprotector.handlers.DamageHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(EntityProtectorMod.MOD_ID)
public class EntityProtectorMod {
    public static final String MOD_ID = "entityprotector";
    private static final Logger LOGGER = LogManager.getLogger();
    
    /**
     * Configuration is initialized first, so handler lookups find the loaded maps rather than
     * empty ones once events begin to arrive.
     */
    public EntityProtectorMod() {
        
        // Initialize configuration system
        ConfigurationManager.initialize();
        
        // Register to the Forge event bus
        MinecraftForge.EVENT_BUS.register(this);
        // Passing the class object rather than an instance means Forge delivers events only to the
        // static @SubscribeEvent methods of these handlers.
        MinecraftForge.EVENT_BUS.register(DamageHandler.class);
        MinecraftForge.EVENT_BUS.register(AggroManager.class);
        
        LOGGER.info("Entity Protector Mod initialized with JSON config system and aggro management");
    }
    
    
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("entityprotector")
                .then(Commands.m_82127_("reload")
                    .requires(source -> source.m_6761_(2)) // Require OP level 2
                    .executes(context -> {
                        // Rereads every file from disk and replaces the in-memory settings; edits
                        // made since startup take effect without a restart.
                        ConfigurationManager.reloadConfigs();
                        context.getSource().m_288197_(() -> 
                            Component.m_237113_("Entity Protector configs reloaded"), true);
                        return 1;
                    }))
                .then(Commands.m_82127_("debug")
        .requires(source -> source.m_6761_(2)) // Require OP level 2
        .executes(context -> {
            // The toggle runs before the message is built, so the reply reports the new state.
            DamageHandler.toggleDebugMode();
            context.getSource().m_288197_(() -> 
                Component.m_237113_("Entity Protector debug mode: " + 
                    (DamageHandler.isDebugMode() ? "ENABLED" : "DISABLED")), true);
            return 1;
        }))
        );
    }
}
