/*
 * Drives the mod's handlers through entity stubs: hurting an entity posts LivingAttackEvent, and
 * setting a target posts LivingChangeTargetEvent. A handler that cancels the event blocks the
 * damage or keeps the old target. Each test first calls startMod with its config files, builds
 * entities with the helpers at the end, and asserts whether each hit or target change went
 * through; tick posts server ticks for the time-based rules.
 */
package net.oblelia.entityprotector.handlers;

import static net.oblelia.entityprotector.ModTestSupport.startMod;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

class DamageHandlerTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own player.
     */
    private final Player player = new Player();

    @Test
    void protectedMobTakesOnlyTheDamageCategoriesItsConfigAllows() throws IOException {
        startMod("Entities/zombie.json", "{'entityId':'minecraft:zombie','takeNormalDamage':true,'takeMobDamage':true}");
        Mob zombie = mob("minecraft:zombie");
        Mob skeleton = mob("minecraft:skeleton");

        // The config allows normal and mob damage, so hits with msgId player and mob land. The
        // four hits after them are cancelled, including one whose attacker is a player and an
        // arrow whose direct entity has the irons_spellbooks:magic_missile id.
        assertTrue(zombie.m_6469_(source("player", player), 1));
        assertTrue(zombie.m_6469_(source("mob", skeleton), 1));
        assertFalse(zombie.m_6469_(source("indirectMagic", skeleton), 1));
        assertFalse(zombie.m_6469_(source("mmorpg.fire", skeleton), 1));
        assertFalse(zombie.m_6469_(source("irons_spellbooks.fire", player), 1));
        assertFalse(zombie.m_6469_(new DamageSource("arrow", mob("irons_spellbooks:magic_missile"), skeleton), 1));
        // Only the first two hits landed, and a cancelled hit leaves health alone: 20 - 1 - 1 =
        // 18.
        assertEquals(18, zombie.m_21223_());
    }

    @Test
    void mobThatMayNotDamagePlayersDoesNoDamageAndLosesItsTarget() throws IOException {
        startMod("Entities/zombie.json", "{'entityId':'minecraft:zombie','canDamagePlayer':false}");
        Mob zombie = mob("minecraft:zombie");
        zombie.m_6710_(player);
        assertSame(player, zombie.m_5448_());

        // The hit is cancelled and health stays 20, and the handler also clears the target set
        // above.
        assertFalse(player.m_6469_(source("mob", zombie), 4));
        assertEquals(20, player.m_21223_());
        assertNull(zombie.m_5448_());
    }

    @Test
    void nameTagProtectionAppliesOnlyToNamedEntities() throws IOException {
        startMod("Entities/villager.json", "{'entityId':'minecraft:villager','isProtectedByNameTags':true}",
                "Tamed_Entities/horse.json", "{'entityId':'minecraft:horse','isProtectedByNameTags':true}");
        Mob named = mob("minecraft:villager");
        named.m_6593_(Component.m_237113_("Bob"));
        TamableAnimal namedHorse = tamed("minecraft:horse", player);
        namedHorse.m_6593_(Component.m_237113_("Spirit"));

        // Only the named villager and horse are protected; fresh unnamed ones of the same types
        // take the hit.
        assertFalse(named.m_6469_(source("player", player), 1));
        assertTrue(mob("minecraft:villager").m_6469_(source("player", player), 1));
        assertFalse(namedHorse.m_6469_(source("player", player), 1));
        assertTrue(tamed("minecraft:horse", player).m_6469_(source("player", player), 1));
    }

    @Test
    void globalConfigProtectsUnconfiguredMobsButNotExcludedOnes() throws IOException {
        startMod("Global_Mobs.json", "{'enabled':true,'takeNormalDamage':false,'excludeEntitys':['minecraft:creeper']}");

        assertFalse(mob("minecraft:spider").m_6469_(source("player", player), 1));
        assertTrue(mob("minecraft:creeper").m_6469_(source("player", player), 1));
    }

    @Test
    void tamedEntityFollowsOwnerOtherPlayerAndMobDamageSettings() throws IOException {
        startMod("Tamed_Entities/cat.json", "{'entityId':'minecraft:cat','takeOtherPlayerDamage':true}");
        TamableAnimal cat = tamed("minecraft:cat", player);

        // The owner's hit and a mob's hit are refused; only a different player's hit lands, as the
        // config allows.
        assertFalse(cat.m_6469_(source("player", player), 1));
        assertTrue(cat.m_6469_(source("player", new Player()), 1));
        assertFalse(cat.m_6469_(source("mob", mob("minecraft:zombie")), 1));
    }

    @Test
    void neutralMobTargetsOnlyThePlayerThatHurtIt() throws IOException {
        startMod("Entities/skeleton.json", "{'entityId':'minecraft:skeleton','takeNormalDamage':true,'neutralUntilAttacked':true}");
        Mob skeleton = mob("minecraft:skeleton");
        Player other = new Player();

        skeleton.m_6710_(player);
        // Before any hit the skeleton refuses every target; the hit below records the player as
        // its attacker, and after that only that player is accepted.
        assertNull(skeleton.m_5448_());
        skeleton.m_6469_(source("player", player), 1);
        skeleton.m_6710_(other);
        assertNull(skeleton.m_5448_());
        skeleton.m_6710_(player);
        assertSame(player, skeleton.m_5448_());
    }

    @Test
    void aggroIsCancelledAfterItsTimeThenTheMobStaysPeacefulFor200Ticks() throws IOException {
        startMod("Entities/zombie.json", "{'entityId':'minecraft:zombie','canDamagePlayer':true,'cancelAggroTime':5}");
        Mob zombie = mob("minecraft:zombie");

        zombie.m_6710_(player);
        // cancelAggroTime 5 works out to 5 × 20 = 100 ticks: after 99 the target remains, and the
        // 100th tick clears it. A new target is then refused until 200 more ticks pass.
        tick(99);
        assertSame(player, zombie.m_5448_());
        tick(1);
        assertNull(zombie.m_5448_());
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_());
        tick(200);
        zombie.m_6710_(player);
        assertSame(player, zombie.m_5448_());
    }

    @Test
    void ownedEntityWithWolfLikeAiDoesNotTargetItsOwnersSide() throws IOException {
        startMod("Tamed_Entities/horse.json", "{'entityId':'minecraft:horse','useWolfLikeAI':false}");
        TamableAnimal fox = tamed("minecraft:fox", player);
        TamableAnimal horse = tamed("minecraft:horse", player);

        // The fox has no config yet is kept off its owner and the owner's horse; the horse's
        // config turns wolf-like AI off, so the horse may target its owner.
        fox.m_6710_(player);
        assertNull(fox.m_5448_());
        fox.m_6710_(horse);
        assertNull(fox.m_5448_());
        horse.m_6710_(player);
        assertSame(player, horse.m_5448_());
    }

    private static Mob mob(String entityId) {
        return new Mob(new EntityType(entityId));
    }

    private static TamableAnimal tamed(String entityId, Player owner) {
        TamableAnimal animal = new TamableAnimal(new EntityType(entityId));
        // Setting an owner UUID is all that makes the stub animal tame and owned by that player.
        animal.m_21816_(owner.m_20148_());
        return animal;
    }

    private static DamageSource source(String msgId, LivingEntity attacker) {
        // The attacker is both the direct and the causing entity, as in a melee hit.
        return new DamageSource(msgId, attacker, attacker);
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // One server tick is a START post followed by an END post.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }
}
