/*
 * Runs two checks on each of the six material arrows, then one check for netherite and one for
 * obsidian alone. Every case builds its own world, so no arrow or mob carries over between cases.
 * materials() loads the mod first, then resolves the six item holders with get(), and the
 * parameterized tests take the items from it, named by each item.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;
import java.util.stream.Stream;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The iron, golden, emerald, diamond, netherite and obsidian arrows: plain hits with their own
 * timers, netherite's fireproofing and obsidian's unreduced damage.
 */
class MaterialArrowsTest {

    static Stream<Item> materials() {
        ModLoader.load();
        return Stream.of(ArsenalarrowsModItems.IRON_ARROW, ArsenalarrowsModItems.GOLDEN_ARROW,
                ArsenalarrowsModItems.EMERALD_ARROW, ArsenalarrowsModItems.DIAMOND_ARROW,
                ArsenalarrowsModItems.NETHERITE_ARROW, ArsenalarrowsModItems.OBSIDIAN_ARROW).map(item -> item.get());
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("materials")
    void flightEndsAt300TicksAndABlockHitGroundsItFor1200(Item item) {
        ArrowWorld world = new ArrowWorld();
        // Aimed at y 100, the arrow meets nothing, so only its flight timer can remove it; the
        // 400-tick cap leaves room past 300.
        AbstractArrow lost = world.shoot(item, new Vec3(0.5, 100, 0.5));
        assertEquals(300, world.tickUntilGone(lost, 400));

        world.wall(12);
        // Against a wall 12 blocks ahead it lands and stays for 1200 ticks from the ground tag,
        // still in the ground when lifeFrom returns.
        AbstractArrow grounded = world.shootAhead(item);
        assertEquals(1200, world.lifeFrom("arsenal_hit_ground", grounded));
        assertTrue(grounded.isInGround(), "grounded");
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("materials")
    void aMobHitTakesTheHostsArrowDamage(Item item) {
        ArrowWorld world = new ArrowWorld();
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, 0.5, 4.5);
        AbstractArrow arrow = world.shoot(item, golem);
        // The ceiling of speed times base damage, read before the hitting tick; e.g. speed 3.0
        // with base 2.0 gives 6, so a golem at 100 ends at 94.
        int damage = (int) Math.ceil(arrow.getDeltaMovement().length() * arrow.getBaseDamage());
        world.tick(1);
        assertTrue(arrow.isRemoved());
        assertEquals(100 - damage, golem.getHealth());
    }

    @Test
    void netheriteNeverBurns() {
        ArrowWorld world = new ArrowWorld();
        world.wall(12);
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.NETHERITE_ARROW.get());
        // Set alight in flight, it is out one tick later.
        arrow.igniteForSeconds(5);
        world.tick(1);
        assertFalse(arrow.isOnFire());

        world.tick(1);
        // One more tick lands it in the wall, where it is lit again and again goes out.
        assertTrue(arrow.isInGround());
        arrow.igniteForSeconds(5);
        world.tick(1);
        assertFalse(arrow.isOnFire());
    }

    @Test
    void obsidianKeepsItsOriginalDamageAndShowsTheBreak() {
        ArrowWorld world = new ArrowWorld();
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, 0.5, 4.5);
        IronGolem other = world.spawn(EntityType.IRON_GOLEM, 6.5, 4.5);
        // Armour of a sort, run before the mod: every hit in this world is cut to 1.
        Consumer<LivingDamageEvent.Pre> armour = event -> {
            // Only events in this test's level are cut, so other worlds on the global bus are left
            // alone.
            if (event.getEntity().level() == world.level) event.setNewDamage(1);
        };
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LivingDamageEvent.Pre.class, armour);
        // The listener sits on the global NeoForge bus, so it is removed in finally even when an
        // assertion fails.
        try {
            AbstractArrow arrow = world.shoot(ArsenalarrowsModItems.OBSIDIAN_ARROW.get(), golem);
            int damage = (int) Math.ceil(arrow.getDeltaMovement().length() * arrow.getBaseDamage());
            world.tick(1);
            // Despite the cut to 1, the golem loses the full computed damage.
            assertEquals(100 - damage, golem.getHealth());
            // The obsidian hit shows 10 crit particles and plays one shield-break sound, as the
            // test level counts them.
            assertEquals(10, world.level.particles.get("crit"));
            assertEquals(1, world.level.sounds.get("shield_break"));

            world.tickUntilGone(world.shoot(ArsenalarrowsModItems.IRON_ARROW.get(), other), 20);
            // An iron arrow under the same listener takes only 1 health, so the cut works and only
            // obsidian escapes it.
            assertEquals(99, other.getHealth());
        } finally {
            NeoForge.EVENT_BUS.unregister(armour);
        }
    }
}
