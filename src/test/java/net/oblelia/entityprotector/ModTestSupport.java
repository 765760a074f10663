/*
 * Starts the mod for a test: startMod rebuilds config/EntityProtector from the given files,
 * constructs the mod, and posts RegisterCommandsEvent so the mod's commands land in a new
 * dispatcher that the test runs commands through.
 */
package net.oblelia.entityprotector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.oblelia.entityprotector.handlers.AggroManager;

public class ModTestSupport {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    public static final Path CONFIG_DIR = Paths.get("config/EntityProtector");

    // Starts the mod as Forge does, on a fresh config folder holding the given files:
    // pairs of a path under config/EntityProtector/ and its JSON, written with ' for "
    public static CommandDispatcher<CommandSourceStack> startMod(String... files) throws IOException {
        if (Files.exists(CONFIG_DIR)) {
            try (Stream<Path> paths = Files.walk(CONFIG_DIR)) {
                // Reverse order deletes each file before its folder, since a folder must be empty
                // to be deleted.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // An odd count leaves the last path without JSON, and files[i + 1] then throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) {
            writeConfig(files[i], files[i + 1]);
        }
        AggroManager.clearAllScheduled();
        new EntityProtectorMod();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    public static void writeConfig(String path, String json) throws IOException {
        Path file = CONFIG_DIR.resolve(path);
        Files.createDirectories(file.getParent());
        // Every apostrophe becomes a double quote, so no JSON value written this way can hold an
        // apostrophe.
        Files.writeString(file, json.replace('\'', '"'));
    }
}
