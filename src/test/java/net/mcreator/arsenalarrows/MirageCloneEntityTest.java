/*
 * Places mirage clones by hand around victims and ticks the world to check how each clone tracks
 * its victim and when it removes itself. The clone helper sets position, owner, victim id, angle
 * and radius before adding the clone to the level. assertInSlot defines the slot as the victim's
 * position plus radius times cos and sin of the angle on x and z, at the victim's own height.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/**
 * A mirage clone: it keeps its slot round the victim and vanishes with it or after its lifetime.
 */
class MirageCloneEntityTest {

    @Test
    void holdsItsSlotAndFollowsTheVictim() {
        ArrowWorld world = new ArrowWorld();
        Zombie victim = world.spawn(EntityType.ZOMBIE, 0.5, 8.5);
        // Angle 2.0 rad at radius 1.5 puts the slot at about x −0.624 and z +1.364 from the
        // victim, so near (−0.124, 9.864).
        MirageCloneEntity clone = clone(world, victim, 2.0, 1.5);
        world.tick(1);
        assertInSlot(clone, victim, 2.0, 1.5);

        // After a teleport 3 blocks up and far along both axes, one tick restores the same offset,
        // height included.
        victim.teleportTo(6.5, ArrowWorld.GROUND + 3, 20.5);
        world.tick(1);
        assertInSlot(clone, victim, 2.0, 1.5);
    }

    @Test
    void vanishesWhenTheVictimDiesOrIsGone() {
        ArrowWorld world = new ArrowWorld();
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 8.5);
        Zombie other = world.spawn(EntityType.ZOMBIE, 6.5, 8.5);
        MirageCloneEntity ofZombie = clone(world, zombie, 0, 3.5);
        MirageCloneEntity ofPlayer = clone(world, world.player, 0, 3.5);
        MirageCloneEntity ofOther = clone(world, other, 0, 3.5);
        // A discarded victim is gone from the level; the player instead dies and stays.
        zombie.discard();
        // A dead player stays in the level.
        world.player.hurt(world.level.damageSources().fall(), 100);
        world.tick(1);
        assertTrue(ofZombie.isRemoved());
        assertTrue(ofPlayer.isRemoved());
        assertFalse(ofOther.isRemoved());
        // Two clones vanish with 25 poof particles each, 50 in all, while the clone of the living
        // zombie stays.
        assertEquals(50, world.level.particles.get("poof"));
    }

    @Test
    void vanishesAfterItsLifetime() {
        ArrowWorld world = new ArrowWorld();
        MirageCloneEntity clone = clone(world, world.spawn(EntityType.ZOMBIE, 0.5, 8.5), 0, 3.5);
        // One tick short of its lifetime the clone remains; the next tick removes it with 25 poof
        // particles.
        world.tick(MirageCloneEntity.LIFETIME_TICKS - 1);
        assertFalse(clone.isRemoved());
        world.tick(1);
        assertTrue(clone.isRemoved());
        assertEquals(25, world.level.particles.get("poof"));
    }

    private static MirageCloneEntity clone(ArrowWorld world, LivingEntity victim, double angle, double radius) {
        MirageCloneEntity clone = new MirageCloneEntity(MirageCloneEntity.TYPE, world.level);
        clone.moveTo(victim.getX(), victim.getY(), victim.getZ());
        clone.setOwner(world.player);
        // The victim is given by entity id, and the clone joins the level only once all of this is
        // set.
        clone.setVictimAndAngle(victim.getId(), angle, radius);
        world.level.addFreshEntity(clone);
        return clone;
    }

    private static void assertInSlot(MirageCloneEntity clone, LivingEntity victim, double angle, double radius) {
        assertEquals(victim.getX() + radius * Math.cos(angle), clone.getX(), 1.0E-9);
        assertEquals(victim.getY(), clone.getY(), 1.0E-9);
        assertEquals(victim.getZ() + radius * Math.sin(angle), clone.getZ(), 1.0E-9);
    }
}
