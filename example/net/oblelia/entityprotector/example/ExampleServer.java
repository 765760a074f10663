/*
 * Drives the mod from a text script: main lets the mod register its commands and server-start
 * work, then passes each script line to play and prints the line back with its outcome. A line of
 * the form name: /command runs a Brigadier command as that player, and any other line is an action
 * word (player, spawn, hit, target, tick) handled by its own method. All actions share the
 * entities map, which gives each script name one entity, and the same level. Players must join
 * through player before they issue commands or are named as owners.
 */
package net.oblelia.entityprotector.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.oblelia.entityprotector.EntityProtectorMod;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

// Plays the Forge server's part for Entity Protector: loads the mod, then runs a script from standard input
public class ExampleServer {
    /**
     * Insertion-ordered, so tick lists mobs in the order the script created them and nameOf finds
     * the earliest name; putting an existing name again replaces its entity but keeps its place.
     */
    private static final Map<String, LivingEntity> entities = new LinkedHashMap<>();
    /**
     * Permission level per player name: 2 for players that joined with op, 0 otherwise, and 0 for
     * names that never joined.
     */
    private static final Map<String, Integer> permissionLevels = new HashMap<>();
    private static final ServerLevel level = new ServerLevel();
    /**
     * Filled through the RegisterCommandsEvent posted in main, so command lines only work after
     * that post.
     */
    private static final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws IOException {
        Configurator.setRootLevel(Level.INFO);
        new EntityProtectorMod();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        ServerLifecycleHooks.handleServerAboutToStart(new MinecraftServer(level));

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.strip();
            // Blank lines and lines starting with # are script comments and produce no output.
            if (line.isEmpty() || line.startsWith("#")) continue;
            String outcome;
            try {
                outcome = play(line);
            } catch (RuntimeException e) {
                outcome = "error: " + e.getMessage();
            }
            System.out.println(line + "  =>  " + outcome);
        }
    }

    private static String play(String line) {
        // Example: alice: /cmd arg gives index 5, so alice is the player and cmd arg, after
        // skipping the three characters ': /', is the command; an index of 0 or -1 leaves the line
        // to the action words.
        int command = line.indexOf(": /");
        if (command > 0) {
            String player = line.substring(0, command);
            // Called only to fail fast: an unknown player name throws before any command runs.
            entity(player);
            List<String> feedback = new ArrayList<>();
            // Messages the command sends with sendSuccess land in the list, so the outcome is all
            // of them joined by '; ', or empty when it sends none.
            dispatcher.execute(line.substring(command + 3), new CommandSourceStack(permissionLevels.getOrDefault(player, 0), feedback::add));
            return String.join("; ", feedback);
        }
        String[] words = line.split("\\s+");
        return switch (words[0]) {
            case "player" -> join(words);
            case "spawn" -> spawn(words);
            case "hit" -> hit(words);
            case "target" -> target(words);
            case "tick" -> tick(Integer.parseInt(words[1]));
            default -> throw new IllegalArgumentException("unknown action '" + words[0] + "'");
        };
    }

    private static String join(String[] words) {
        boolean op = words.length > 2 && words[2].equals("op");
        add(words[1], new Player());
        permissionLevels.put(words[1], op ? 2 : 0);
        return words[1] + " joined" + (op ? " as op" : "");
    }

    private static String spawn(String[] words) {
        // Words after the type are options; owner takes the next word as an existing entity name,
        // and an owner with no following word throws.
        List<String> options = Arrays.asList(words).subList(3, words.length);
        EntityType type = new EntityType(words[2]);
        int owner = options.indexOf("owner");
        Mob mob;
        if (owner >= 0) {
            TamableAnimal animal = new TamableAnimal(type);
            animal.m_21816_(entity(options.get(owner + 1)).m_20148_());
            mob = animal;
        } else {
            mob = new Mob(type);
        }
        if (options.contains("named")) {
            // The custom name is the script name itself; DamageHandler's name-tag rule only checks
            // that some custom name exists.
            mob.m_6593_(Component.m_237113_(words[1]));
        }
        add(words[1], mob);
        return words[1] + " spawned as " + type.getKey() + (options.isEmpty() ? "" : " " + String.join(" ", options));
    }

    private static String hit(String[] words) {
        LivingEntity attacker = words[1].equals("none") ? null : entity(words[1]);
        LivingEntity victim = entity(words[2]);
        // Without a fifth word the message id follows the attacker: player for a Player, mob for
        // any other entity, generic for none, so hit none rex 3 uses generic.
        String msgId = words.length > 4 ? words[4] : attacker instanceof Player ? "player" : attacker != null ? "mob" : "generic";
        // The attacker fills both entity slots of the source; m_6469_ returns false when a
        // listener cancels the attack, and health is printed either way, e.g. 20.0 hit for 4 shows
        // 16.0, cancelled shows 20.0.
        boolean hurt = victim.m_6469_(new DamageSource(msgId, attacker, attacker), Float.parseFloat(words[3]));
        return (hurt ? words[2] + " took " + words[3] + " " + msgId + " damage" : msgId + " damage to " + words[2] + " cancelled")
                + ", health " + victim.m_21223_();
    }

    private static String target(String[] words) {
        if (!(entity(words[1]) instanceof Mob mob)) throw new IllegalArgumentException(words[1] + " is not a mob");
        LivingEntity target = words[2].equals("none") ? null : entity(words[2]);
        mob.m_6710_(target);
        // Compared by identity: when the change was cancelled the mob keeps its old target, so the
        // line says target refused and names the target it really has.
        return (mob.m_5448_() == target ? "target set" : "target refused") + ", " + words[1] + " targets " + nameOf(mob.m_5448_());
    }

    private static String tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
        // Example: tick 3 with one mob rex and no target prints 3 ticks later: rex targets none;
        // with no mobs only the prefix is printed.
        StringJoiner targets = new StringJoiner(", ", ticks + " ticks later: ", "");
        entities.forEach((name, entity) -> {
            if (entity instanceof Mob mob) targets.add(name + " targets " + nameOf(mob.m_5448_()));
        });
        return targets.toString();
    }

    private static void add(String name, LivingEntity entity) {
        entities.put(name, entity);
        level.m_7967_(entity);
    }

    private static LivingEntity entity(String name) {
        LivingEntity entity = entities.get(name);
        // Each action looks up all its names before changing anything, so an unknown name fails
        // the whole line with no partial effect.
        if (entity == null) throw new IllegalArgumentException("no entity named '" + name + "'");
        return entity;
    }

    private static String nameOf(LivingEntity entity) {
        // Reverse lookup by identity, first match in insertion order; null, or an entity whose
        // name now maps to another entity, gives none.
        return entities.entrySet().stream().filter(entry -> entry.getValue() == entity)
                .map(Map.Entry::getKey).findFirst().orElse("none");
    }
}
