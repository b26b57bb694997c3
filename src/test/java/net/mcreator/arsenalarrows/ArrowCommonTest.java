/*
 * Runs one parameterized test for each of the 25 arrow items. arrows pairs each item with its
 * expected tag, base damage, speed multiplier, gravity and pickup rule, taken from the item and
 * procedure constants. The test shoots the arrow from an ArrowWorld player's bow, reposts a join
 * event, ticks once to check the trail, fires it from a dispenser and reads its tooltip.
 * assertArrow holds the checks shared by the bow and dispenser routes.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.mcreator.arsenalarrows.item.*;
import net.mcreator.arsenalarrows.procedures.*;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractArrow.Pickup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * What every arrow shares: the arrow a bow or a dispenser makes of it, its one-time launch boost,
 * its flight trail and its tooltip.
 */
class ArrowCommonTest {

    static Stream<Arguments> arrows() {
        // The mod is loaded here because the method source runs before any test body, and the
        // deferred items must resolve when arrow calls get().
        ModLoader.load();
        return Stream.of(
                arrow(ArsenalarrowsModItems.IRON_ARROW, "iron", IronArrowItem.BASE_DAMAGE, IronArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.ALLOWED),
                arrow(ArsenalarrowsModItems.GOLDEN_ARROW, "golden", GoldenArrowItem.BASE_DAMAGE, GoldenArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.ALLOWED),
                arrow(ArsenalarrowsModItems.EMERALD_ARROW, "emerald", EmeraldArrowItem.BASE_DAMAGE, EmeraldArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.ALLOWED),
                arrow(ArsenalarrowsModItems.OBSIDIAN_ARROW, "obsidian", ObsidianArrowItem.BASE_DAMAGE, ObsidianArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.ALLOWED),
                arrow(ArsenalarrowsModItems.DIAMOND_ARROW, "diamond", DiamondArrowItem.BASE_DAMAGE, DiamondArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.ALLOWED),
                arrow(ArsenalarrowsModItems.NETHERITE_ARROW, "netherite", NetheriteArrowItem.BASE_DAMAGE, NetheriteArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.ALLOWED),
                arrow(ArsenalarrowsModItems.FIRE_ARROW, "fire", FireArrowItem.BASE_DAMAGE, FireArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.FROST_ARROW, "frost", FrostArrowItem.BASE_DAMAGE, FrostArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.VOID_ARROW, "void", VoidArrowItem.BASE_DAMAGE, VoidArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.BOMB_ARROW, "bomb", BombArrowItem.BASE_DAMAGE, BombArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.RECON_ARROW, "recon", ReconArrowItem.BASE_DAMAGE, ReconArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.ENDER_ARROW, "ender", EnderArrowItem.BASE_DAMAGE, EnderArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.HOOK_ARROW, "hook", HookArrowItem.BASE_DAMAGE, HookArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.THUNDER_ARROW, "thunder", ThunderArrowItem.BASE_DAMAGE, ThunderArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.VAMPIRIC_ARROW, "vampiric", VampiricArrowItem.BASE_DAMAGE, VampiricArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.PORTAL_ARROW, "portal", PortalArrowItem.BASE_DAMAGE, PortalArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.PULL_ARROW, "pull", PullArrowItem.BASE_DAMAGE, PullArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.MIRAGE_ARROW, "mirage", MirageArrowItem.BASE_DAMAGE, MirageArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.SHADOW_ARROW, "shadow", ShadowArrowItem.BASE_DAMAGE, ShadowArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.VERTIGO_ARROW, "vertigo", VertigoArrowItem.BASE_DAMAGE, VertigoArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.TRAP_ARROW, "trap", TrapArrowItem.BASE_DAMAGE, TrapArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.ECHO_ARROW, "echo", EchoArrowItem.BASE_DAMAGE, EchoArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.GUARDIAN_ARROW, "guardian", GuardianArrowItem.BASE_DAMAGE, GuardianArrowPlayProcedure.SPEED_MULTIPLIER, true, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.VENOM_ARROW, "venom", VenomArrowItem.BASE_DAMAGE, VenomArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED),
                arrow(ArsenalarrowsModItems.GRAVITY_ARROW, "gravity", GravityArrowItem.BASE_DAMAGE, GravityArrowPlayProcedure.SPEED_MULTIPLIER, false, Pickup.DISALLOWED));
    }

    private static Arguments arrow(DeferredItem<Item> item, String name, double damage, double multiplier,
            boolean gravity, Pickup pickup) {
        // The expected tag is arsenal_ + name + _arrow, so fire gives arsenal_fire_arrow.
        return Arguments.of(item.get(), "arsenal_" + name + "_arrow", damage, multiplier, gravity, pickup);
    }

    /**
     * Each run is named by its tag, the second argument.
     */
    @ParameterizedTest(name = "{1}")
    @MethodSource("arrows")
    void bowAndDispenserMakeTheItemsArrow(Item item, String tag, double damage, double multiplier, boolean gravity,
            Pickup pickup) {
        ArrowWorld world = new ArrowWorld();
        // A full-power shot straight ahead at eye level.
        AbstractArrow shot = world.shootAhead(item);
        assertArrow(shot, tag, damage, gravity, pickup);
        assertSame(world.player, shot.getOwner());
        // A bow shot is expected to leave at 3.0 times the arrow's multiplier, and its owner is
        // the shooting player.
        assertEquals(3.0 * multiplier, shot.getDeltaMovement().length(), 1.0E-6);
        // A second join, as after a chunk reload, does not speed the arrow up again.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(shot, world.level));
        assertEquals(3.0 * multiplier, shot.getDeltaMovement().length(), 1.0E-6);

        // The shadow and hook arrows leave no trail.
        world.tick(1);
        // After one tick the particle list must be empty for those two tags and non-empty for
        // every other arrow.
        assertEquals(!Set.of("arsenal_shadow_arrow", "arsenal_hook_arrow").contains(tag),
                !world.level.particles.isEmpty(), "trail");

        // A fresh dispenser shot in the same world.
        AbstractArrow dispensed = world.dispense(item);
        assertArrow(dispensed, tag, damage, gravity, pickup);
        // A dispensed arrow has no owner. Its speed is still 1.1 times the multiplier, so the
        // launch boost applies to dispenser shots as well.
        assertNull(dispensed.getOwner());
        assertEquals(1.1 * multiplier, dispensed.getDeltaMovement().length(), 1.0E-6);

        List<String> lines = new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                .stream().map(line -> line.getString().replaceAll("§.", "")).toList();
        assertEquals("Damage: " + damage + " ❤", lines.get(1));
        // The gravity and pickup lines are found anywhere in the tooltip, not at a fixed position.
        assertTrue(lines.contains(gravity ? "✦ Curved Trajectory (With Gravity)" : "✦ Straight Trajectory (No Gravity)"));
        assertTrue(lines.contains(pickup == Pickup.ALLOWED ? "✔ Recoverable on block hit" : "✕ Not recoverable on block hit"));
    }

    private static void assertArrow(AbstractArrow arrow, String tag, double damage, boolean gravity, Pickup pickup) {
        // Each arrow must carry both the shared arsenal_arrow tag and its own; on failure the
        // message lists the tags it has.
        assertTrue(arrow.getTags().contains("arsenal_arrow") && arrow.getTags().contains(tag), arrow.getTags().toString());
        // Exact equality: the base damage must match the item's constant.
        assertEquals(damage, arrow.getBaseDamage());
        // Expecting gravity means isNoGravity must be false.
        assertEquals(gravity, !arrow.isNoGravity());
        assertEquals(pickup, arrow.pickup);
    }
}
