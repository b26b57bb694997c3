/*
 * Covers the mirage, shadow, vertigo and gravity arrows with the same harness: each test builds a
 * fresh ArrowWorld, spawns mobs or walls, shoots an arrow from the player's bow or a dispenser,
 * and ticks. The checks read entity state afterwards: health, targets and last attackers,
 * positions, the "arsenal_vertigo_ticks" persistent key, the "arsenal_gravity_affected" and
 * "arsenal_hit_ground" tags, and what the level recorded in its spawned list and per-sound counts.
 * Durations and heights come from the procedures' constants, so the tests follow those values when
 * they change.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.mcreator.arsenalarrows.procedures.GravityArrowPlayProcedure;
import net.mcreator.arsenalarrows.procedures.VertigoArrowPlayProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/**
 * The mirage, shadow, vertigo and gravity arrows: what each does on impact and after.
 */
class TrickArrowsTest {
    private static final int GROUND = ArrowWorld.GROUND;

    @Test
    void mirageSurroundsTheHitTargetWithFiveClonesOfThePlayer() {
        ArrowWorld world = new ArrowWorld();
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 8.5);
        world.tickUntilGone(world.shoot(mirage(), zombie), 10);

        List<MirageCloneEntity> clones = clones(world);
        assertEquals(5, clones.size());
        // Once ticked, each clone holds the slot it was given round the zombie.
        world.tick(1);
        // Clones come in spawn order, so clone i sits at 72·i degrees on a circle of radius 3.5
        // round the zombie; for i = 1 that is about 1.08 along x and 3.33 along z.
        for (int i = 0; i < 5; i++) {
            double angle = Math.toRadians(72 * i);
            MirageCloneEntity clone = clones.get(i);
            assertEquals(zombie.getX() + 3.5 * Math.cos(angle), clone.getX(), 1.0E-9);
            assertEquals(zombie.getY(), clone.getY(), 1.0E-9);
            assertEquals(zombie.getZ() + 3.5 * Math.sin(angle), clone.getZ(), 1.0E-9);
            // Each clone faces the way the player faces.
            assertEquals(world.player.getYRot(), clone.getYRot());
        }
        // The zombie's target becomes one of the clones.
        assertTrue(clones.contains(zombie.getTarget()));
    }

    @Test
    void mirageMakesNoClonesOnABlockOrWithoutAPlayer() {
        ArrowWorld world = new ArrowWorld();
        // Wall case first: after 2 ticks the arrow has struck the wall and is removed.
        world.wall(8);
        AbstractArrow arrow = world.shootAhead(mirage());
        world.tick(2);
        assertTrue(arrow.isRemoved());

        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 4.5);
        // A dispensed arrow has no player to copy: it hurts the zombie, but no clone exists
        // anywhere in the level, which also shows the wall hit made none.
        world.tickUntilGone(world.dispense(mirage()), 10);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(clones(world).isEmpty());
    }

    @Test
    void shadowPassesTheWallAndStrikesTheNearestThingBehind() {
        // Runs once for a bow shot and once for a dispenser.
        for (boolean dispensed : new boolean[] {false, true}) {
            ArrowWorld world = new ArrowWorld();
            world.wall(8);
            // Off the flight line, yet nearer than the one on it.
            Zombie near = world.spawn(EntityType.ZOMBIE, 2.0, 10.5);
            Zombie far = world.spawn(EntityType.ZOMBIE, 0.5, 14.5);
            AbstractArrow arrow = dispensed ? world.dispense(shadow()) : world.shootAhead(shadow());
            // the ticks it takes to reach the wall
            world.tick(dispensed ? 5 : 2);

            assertTrue(arrow.isRemoved());
            // 6, or 9 from a bow, whose arrows are critical
            assertEquals(dispensed ? 14 : 11, near.getHealth());
            // The struck zombie is pushed on along the flight, towards positive z, and the farther
            // one on the line is untouched, so only the nearest target behind the wall is hit.
            assertTrue(near.getDeltaMovement().z > 0, "knocked back along the flight");
            assertEquals(far.getMaxHealth(), far.getHealth());
        }
    }

    @Test
    void shadowFliesOnThroughAnEmptyWallButPassesOnlyOne() {
        ArrowWorld world = new ArrowWorld();
        world.wall(8);
        world.wall(20);
        AbstractArrow arrow = world.shootAhead(shadow());
        world.tick(2);
        // After 2 ticks the arrow is past the first wall and still flying.
        assertTrue(arrow.getZ() > 9 && !arrow.isInGround(), "behind the first wall");

        world.tick(3);
        // Three ticks later it lodges exactly at z 20, the near face of the second wall, so only
        // one wall is passed.
        assertTrue(arrow.isInGround());
        assertEquals(20, arrow.getZ(), 1.0E-9);
    }

    @Test
    void shadowLodgesInAWallTwoBlocksThick() {
        ArrowWorld world = new ArrowWorld();
        world.fill(Blocks.STONE, -2, GROUND, 8, 2, GROUND + 3, 9);
        Zombie behind = world.spawn(EntityType.ZOMBIE, 0.5, 11.5);
        AbstractArrow arrow = world.shootAhead(shadow());
        world.tick(2);
        // The arrow stops at the near face, z 8, and the zombie behind is not hurt.
        assertTrue(arrow.isInGround());
        assertEquals(8, arrow.getZ(), 1.0E-9);
        assertEquals(behind.getMaxHealth(), behind.getHealth());
        // 200 ticks in the wall, the tick of the hit included
        assertEquals(199, world.tickUntilGone(arrow, 400));
    }

    @Test
    void vertigoTurnsTheMobsAroundTheHitOnEachOther() {
        ArrowWorld world = new ArrowWorld();
        Zombie hit = world.spawn(EntityType.ZOMBIE, 0.5, 8.5);
        List<Mob> frenzied = List.of(hit, world.spawn(EntityType.ZOMBIE, 2.5, 9.5),
                world.spawn(EntityType.CREEPER, -1.5, 9.5));
        // The hit is at (0.5, -59.1, 7.9): the box ends at z 15.9 and y -55.1, short of these two.
        Zombie beyond = world.spawn(EntityType.ZOMBIE, 0.5, 17.5);
        Zombie above = world.spawn(EntityType.ZOMBIE, -3.5, 8.5);
        // A stone column at x -4, z 8 holds the above zombie at GROUND + 5 once it is moved onto
        // it.
        world.fill(Blocks.STONE, -4, GROUND, 8, -4, GROUND + 4, 8);
        above.moveTo(-3.5, GROUND + 5, 8.5);
        world.tickUntilGone(world.shoot(vertigo(), hit), 10);
        // The host's hit made the player the last attacker of the hit zombie until the next retarget.
        world.tick(1);

        // Each frenzied mob targets a different mob, and that mob is also recorded as its last
        // attacker.
        for (Mob mob : frenzied) {
            assertInstanceOf(Mob.class, mob.getTarget());
            assertNotSame(mob, mob.getTarget());
            assertSame(mob.getTarget(), mob.getLastHurtByMob());
        }
        for (Mob outside : List.of(beyond, above)) {
            // Mobs outside the box keep no target and never get the frenzy key.
            assertNull(outside.getTarget());
            assertFalse(outside.getPersistentData().contains("arsenal_vertigo_ticks"));
        }
    }

    @Test
    void vertigoFrenzyAvoidsPlayersAndTheDeadAndEnds() {
        ArrowWorld world = new ArrowWorld();
        Zombie a = world.spawn(EntityType.ZOMBIE, 0.5, 8.5);
        Zombie b = world.spawn(EntityType.ZOMBIE, 2.5, 9.5);
        Zombie c = world.spawn(EntityType.ZOMBIE, -1.5, 9.5);
        world.tickUntilGone(world.shoot(vertigo(), a), 10);
        // Two ticks on, the next tick is not one of the every-fifth-tick retargets.
        world.tick(2);
        // Two targets become invalid between retargets: a is aimed at the player, and c, b's
        // target, is removed.
        a.setTarget(world.player);
        b.setTarget(c);
        c.discard();
        world.tick(1);
        // Both are corrected on the very next tick, though it is not a scheduled retarget: a and
        // b, the only frenzied mobs left, turn on each other.
        assertSame(b, a.getTarget());
        assertSame(a, b.getTarget());

        // 2 + 1 + (FRENZY_DURATION_TICKS - 3) ticks have passed since the arrow was gone, and the
        // key is still there; one more tick clears it, and the player target set just before
        // survives.
        world.tick(VertigoArrowPlayProcedure.FRENZY_DURATION_TICKS - 3);
        assertTrue(a.getPersistentData().contains("arsenal_vertigo_ticks"));
        a.setTarget(world.player);
        world.tick(1);
        assertFalse(a.getPersistentData().contains("arsenal_vertigo_ticks"));
        assertSame(world.player, a.getTarget());
    }

    @Test
    void vertigoNauseatesAHitPlayer() {
        ArrowWorld world = new ArrowWorld();
        // A second player stands as the victim.
        ServerPlayer victim = new ServerPlayer(world.level);
        victim.moveTo(0.5, GROUND, 8.5);
        world.level.addFreshEntity(victim);
        world.tickUntilGone(world.shoot(vertigo(), victim), 10);
        assertEquals(VertigoArrowPlayProcedure.FRENZY_DURATION_TICKS,
                victim.getEffect(MobEffects.CONFUSION).getDuration());
    }

    @Test
    void vertigoBlockHitFrenziesTheMobsBehindAndRemovesTheArrow() {
        ArrowWorld world = new ArrowWorld();
        world.wall(8);
        Zombie a = world.spawn(EntityType.ZOMBIE, 0.5, 10.5);
        Zombie b = world.spawn(EntityType.ZOMBIE, 2.5, 11.5);
        AbstractArrow arrow = world.shootAhead(vertigo());
        world.tick(2);
        // The block hit removes the arrow yet frenzies the two zombies behind the wall: a targets
        // b with b as its last attacker, and b targets a.
        assertTrue(arrow.isRemoved());
        assertSame(b, a.getTarget());
        assertSame(b, a.getLastHurtByMob());
        assertSame(a, b.getTarget());
    }

    @Test
    void gravityLiftsTheTargetAndSlamsItDown() {
        ArrowWorld world = new ArrowWorld();
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, 0.5, 8.5);
        world.tickUntilGone(world.shoot(gravity(), golem), 10);
        // 4, then the host's 9 adds only the 5 it exceeds that by
        assertEquals(91, golem.getHealth());
        assertTrue(golem.hasEffect(MobEffects.LEVITATION));

        double top = GROUND;
        // Ticks until the gravity tag is dropped, at most 150 times, recording the highest y
        // reached.
        for (int tick = 0; tick < 150 && golem.getTags().contains("arsenal_gravity_affected"); tick++) {
            world.tick(1);
            top = Math.max(top, golem.getY());
        }
        // It rose at least TARGET_HEIGHT, came back to the ground and took 18 more damage from the
        // slam.
        assertTrue(top - GROUND >= GravityArrowPlayProcedure.TARGET_HEIGHT, "rose " + (top - GROUND));
        assertEquals(GROUND, golem.getY(), 1.0E-9);
        assertEquals(91 - 18, golem.getHealth());
    }

    @Test
    void gravityHitFromADispenserStillDeals4() {
        ArrowWorld world = new ArrowWorld();
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, 0.5, 6.5);
        world.tickUntilGone(world.dispense(gravity()), 10);
        // The host's own hit, ceil(1.485 x 2) = 3, is below the 4 and adds nothing.
        assertEquals(96, golem.getHealth());
    }

    @Test
    void gravityVictimIsSlammedDownFromACeiling() {
        ArrowWorld world = new ArrowWorld();
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, 0.5, 8.5);
        // The 2.7-high golem meets this ceiling after rising 3.3 blocks, about 20 ticks.
        world.fill(Blocks.STONE, -2, GROUND + 6, 6, 2, GROUND + 6, 11);
        world.tickUntilGone(world.shoot(gravity(), golem), 10);
        world.tick(40);
        // Hitting the ceiling starts the slam early: within 40 ticks the golem is back on the
        // ground with the same 18 damage.
        assertEquals(GROUND, golem.getY(), 1.0E-9, "slammed down from the ceiling, not held there till the timeout");
        assertEquals(91 - 18, golem.getHealth());
    }

    @Test
    void gravityBlockHitGroundsTheArrow() {
        ArrowWorld world = new ArrowWorld();
        world.wall(8);
        AbstractArrow arrow = world.shootAhead(gravity());
        world.tick(2);
        // A block hit leaves the arrow lodged, not removed, tags it and records one amethyst hit
        // sound.
        assertTrue(arrow.isInGround() && !arrow.isRemoved());
        assertTrue(arrow.getTags().contains("arsenal_hit_ground"));
        assertEquals(1, world.level.sounds.get("amethyst_block_hit"));
    }

    private static List<MirageCloneEntity> clones(ArrowWorld world) {
        // Clones are read from the level's spawned list in that list's order, which the slot check
        // in the first mirage test relies on.
        return world.level.spawned.stream().filter(MirageCloneEntity.class::isInstance)
                .map(MirageCloneEntity.class::cast).toList();
    }

    private static Item mirage() {
        return ArsenalarrowsModItems.MIRAGE_ARROW.get();
    }

    private static Item shadow() {
        return ArsenalarrowsModItems.SHADOW_ARROW.get();
    }

    private static Item vertigo() {
        return ArsenalarrowsModItems.VERTIGO_ARROW.get();
    }

    private static Item gravity() {
        return ArsenalarrowsModItems.GRAVITY_ARROW.get();
    }
}
