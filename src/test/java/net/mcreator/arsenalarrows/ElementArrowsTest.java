/*
 * Checks how the five element arrows act on what they hit, each test shooting at a spawned zombie
 * or at the floor point, advancing the world tick by tick and then reading health, effects, fire
 * ticks, frost data or the arrow's remaining life. JUnit builds a new instance per test, so the
 * world and item fields are fresh each time. The hit helper is the shared step for mob hits.
 * Positions are compared to 1e-9 blocks with assertAt, or with flatDistance where only horizontal
 * movement matters.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.mcreator.arsenalarrows.procedures.VenomArrowPlayProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * The fire, frost, void, venom and vampiric arrows: what each does to what it hits, and how long
 * it stays.
 */
class ElementArrowsTest {
    /**
     * A point on the ground 4 blocks along z from the player's start at (0.5, GROUND, 0.5), used
     * where an arrow must land on a block rather than in a mob.
     */
    private static final Vec3 FLOOR = new Vec3(0.5, ArrowWorld.GROUND, 4.5);

    private final ArrowWorld world = new ArrowWorld();
    private final Item fire = ArsenalarrowsModItems.FIRE_ARROW.get();
    private final Item frost = ArsenalarrowsModItems.FROST_ARROW.get();
    private final Item voidArrow = ArsenalarrowsModItems.VOID_ARROW.get();
    private final Item venom = ArsenalarrowsModItems.VENOM_ARROW.get();
    private final Item vampiric = ArsenalarrowsModItems.VAMPIRIC_ARROW.get();

    /** Shoots at the zombie and ticks until the arrow is gone. */
    private Zombie hit(Item arrow, Zombie zombie) {
        AbstractArrow shot = world.shoot(arrow, zombie);
        // Capped at 20 ticks so an arrow that never goes away cannot hang the test; the zombie is
        // returned either way, so callers check its health themselves.
        for (int i = 0; i < 20 && !shot.isRemoved(); i++) world.tick(1);
        return zombie;
    }

    private Zombie zombie(double x, double z) {
        return world.spawn(EntityType.ZOMBIE, x, z);
    }

    private static void assertAt(Vec3 expected, Entity entity) {
        // The message on failure is the entity's actual position.
        assertEquals(0, entity.position().distanceTo(expected), 1.0E-9, entity.position().toString());
    }

    private static double flatDistance(Entity a, Vec3 b) {
        // Height is ignored, so an entity standing or falling at another y still counts as close.
        return Math.hypot(a.getX() - b.x, a.getZ() - b.z);
    }

    @Test
    void fireBurnsFromLaunchAndSetsItsTargetAlight() {
        AbstractArrow shot = world.shoot(fire, FLOOR);
        assertTrue(shot.isOnFire());
        // lifeFrom must give 200, counted from when the arrow takes the arsenal_hit_ground tag; by
        // then the launch fire is out.
        assertEquals(200, world.lifeFrom("arsenal_hit_ground", shot));
        assertFalse(shot.isOnFire());

        Zombie zombie = hit(fire, zombie(0.5, 6.5));
        // Zombies spawn with 20 health, so anything lower proves the hit did damage.
        assertTrue(zombie.getHealth() < 20);
        assertEquals(60, zombie.getRemainingFireTicks());
    }

    @Test
    void frostHoldsWhatItDamages() {
        Zombie zombie = hit(frost, zombie(0.5, 6.5));
        Vec3 anchor = zombie.position();
        assertTrue(zombie.getHealth() < 20);
        // Amplifier 10 is slowness level XI, since amplifier 0 is level I.
        assertEquals(10, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        world.tick(30);
        // Pushed 0.8 along x and z 30 ticks after the hit, the zombie is back on its anchor one
        // tick later.
        zombie.push(0.8, 0, 0.8);
        world.tick(1);
        assertAt(anchor, zombie);
        // Checked as a lower bound, as the frozen count keeps changing each tick; the message
        // shows its value.
        assertTrue(zombie.getTicksFrozen() >= 140, "frozen " + zombie.getTicksFrozen());

        assertEquals(200, world.lifeFrom("arsenal_hit_ground", world.shoot(frost, FLOOR)));
    }

    @Test
    void frostLetsGoAfterSixtyTicks() {
        Zombie zombie = hit(frost, zombie(0.5, 6.5));
        Vec3 anchor = zombie.position();
        // 59 ticks plus the next one make 60 after the hit, and the push is still undone then.
        world.tick(59);
        zombie.push(0.8, 0, 0.8);
        world.tick(1);
        assertAt(anchor, zombie);

        // One tick later the same push moves it over half a block, so the hold lasted exactly
        // those sixty ticks.
        zombie.push(0.8, 0, 0.8);
        world.tick(1);
        assertTrue(flatDistance(zombie, anchor) > 0.5);
        // Each of the five arsenal_frost_ keys must be gone; the key name is the failure message.
        for (String key : new String[] {"ticks", "x", "y", "z", "grounded"}) {
            assertFalse(zombie.getPersistentData().contains("arsenal_frost_" + key), key);
        }
    }

    @Test
    void frostInTheAirKeepsOnlyTheFall() {
        Zombie zombie = hit(frost, zombie(0.5, 6.5));
        Vec3 anchor = zombie.position();
        // Lifted 3 blocks and given 0.5 upward and 0.8 sideways motion.
        zombie.setPos(anchor.x, anchor.y + 3, anchor.z);
        zombie.setDeltaMovement(0.8, 0.5, 0.8);
        world.tick(1);
        // Back over the anchor, the rise stopped, the height it reached kept.
        assertAt(new Vec3(anchor.x, anchor.y + 3.5, anchor.z), zombie);
        assertEquals(0, zombie.getDeltaMovement().length());
        world.tick(1);
        // One tick on it has downward motion again, so falling is not held.
        assertTrue(zombie.getDeltaMovement().y < 0);
        world.tick(30);
        // Thirty ticks of falling bring it down onto the anchor itself.
        assertAt(anchor, zombie);
    }

    @Test
    void voidOnAMobPullsTheNearbyInForAHundredTicks() {
        Zombie target = zombie(0.5, 12.5);
        // About 5.4 blocks from the target: 5 across x, 2 along z.
        Zombie near = zombie(5.5, 14.5);
        AbstractArrow shot = world.shoot(voidArrow, target);
        // Ticks until the arrow carries arsenal_void_active, at most 20; unlike a plain hit, the
        // arrow must still exist then.
        for (int i = 0; i < 20 && !shot.getTags().contains("arsenal_void_active"); i++) world.tick(1);
        assertFalse(shot.isRemoved());
        assertTrue(target.getHealth() < 20);
        // Moved 3 blocks from the target, so the pull reaches the player as well.
        world.player.moveTo(3.5, ArrowWorld.GROUND, 12.5);

        world.tick(29);
        // The pull is sent to the player's own client, which moves him.
        assertTrue(world.player.hurtMarked);
        assertTrue(flatDistance(near, shot.position()) < 0.5, "pulled to " + near.position());
        // The pulled mob gets the same amplifier-10 slowness as a frost hit.
        assertEquals(10, near.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // 30 of the void's 100 ticks have run, its first one the tick of the hit.
        assertEquals(70, world.tickUntilGone(shot, 200));
    }

    @Test
    void voidOnABlockOpensThereAndSparesTheFarAndTheCreative() {
        // A wall 8 blocks ahead, which the straight shot meets at z 8, as the hit check confirms.
        world.wall(8);
        // Creative mode for the player, who must then neither move nor be slowed.
        world.player.getAbilities().instabuild = true;
        Zombie near = zombie(4.5, 5.5);
        // Inside the 20-block box around the hit point, but 11 blocks from it.
        Zombie far = zombie(8.5, 15.5);
        AbstractArrow shot = world.shootAhead(voidArrow);
        for (int i = 0; i < 20 && !shot.getTags().contains("arsenal_void_active"); i++) world.tick(1);
        Vec3 hit = shot.position();
        assertEquals(8.0, hit.z, 1.0E-9);

        world.tick(30);
        assertTrue(flatDistance(near, hit) < 1.0, "pulled to " + near.position());
        assertAt(new Vec3(8.5, ArrowWorld.GROUND, 15.5), far);
        assertNull(far.getEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // Still on his start block, so creative mode kept the pull off him.
        assertAt(new Vec3(0.5, ArrowWorld.GROUND, 0.5), world.player);
        assertNull(world.player.getEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void venomPoisonsWhatItHitsAndLastsThreeHundredTicks() {
        Zombie zombie = hit(venom, zombie(0.5, 6.5));
        int ticks = VenomArrowPlayProcedure.EFFECT_DURATION_TICKS;
        MobEffectInstance slowness = zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        // All three effects run for the procedure's duration constant; slowness here is amplifier
        // 2, far weaker than frost's 10.
        assertEquals(2, slowness.getAmplifier());
        assertEquals(ticks, slowness.getDuration());
        assertEquals(ticks, zombie.getEffect(MobEffects.BLINDNESS).getDuration());
        assertEquals(ticks, zombie.getEffect(MobEffects.CONFUSION).getDuration());

        // Grounded, yet gone when 300 ticks old: there is no ground timer.
        AbstractArrow shot = world.shoot(venom, FLOOR);
        world.lifeFrom("arsenal_hit_ground", shot);
        // lifeFrom's result is ignored here; only the arrow's age when it goes is checked.
        assertEquals(300, shot.tickCount);
    }

    @Test
    void vampiricHitsForFourAndHealsTheShooter() {
        world.player.setHealth(10);
        Zombie zombie = hit(vampiric, zombie(0.5, 6.5));
        // The zombie drops from 20 to 16, and the shooter gains those 4: from 10 to 14.
        assertEquals(16, zombie.getHealth());
        assertEquals(14, world.player.getHealth());

        assertEquals(200, world.lifeFrom("arsenal_hit_ground", world.shoot(vampiric, FLOOR)));
    }

    @Test
    void vampiricHealsByTheVictimsHealthAtLeastOneAndOnlyAnOwner() {
        world.player.setHealth(10);
        Zombie dying = zombie(-2.5, 6.5);
        dying.setHealth(0.5F);
        hit(vampiric, dying);
        // With 0.5 health left, less than the 4 a hit deals, the shooter still gains 1, from 10 to
        // 11.
        assertEquals(11, world.player.getHealth());

        Zombie weak = zombie(2.5, 6.5);
        weak.setHealth(2.5F);
        hit(vampiric, weak);
        // 2.5 health left gives back 2.5: 11 becomes 13.5.
        assertEquals(13.5, world.player.getHealth());

        Zombie struck = zombie(0.5, 6.5);
        // A dispensed arrow still hits for 4, but has no player owner, so the player's 13.5 is
        // untouched.
        world.tickUntilGone(world.dispense(vampiric), 20);
        assertEquals(16, struck.getHealth());
        assertEquals(13.5, world.player.getHealth());
    }
}
