/*
 * Exercises the ender, hook, pull and portal arrows against a small simulated world. Each test
 * builds a fresh ArrowWorld whose player starts at (0.5, GROUND, 0.5) with a bow in his main hand.
 * It adds walls or mobs, shoots or dispenses an arrow and ticks, then checks where the player or
 * target ended up and whether the arrow is gone. The hook and pull checks also read two records of
 * the chain: the HookChainSyncMessage packets the player's connection recorded, in send order, and
 * the static CLIENT_CHAINS map keyed by the shooter's id, where null means no chain is shown.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BiConsumer;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * The arrows that move someone: ender (the shooter to the hit), hook (the shooter to a wall), pull
 * (the target to the shooter) and portal (a player through a wall).
 */
class MovementArrowsTest {
    private static final int GROUND = ArrowWorld.GROUND;

    /**
     * Coordinates as a list, so one assertEquals compares all three exactly and prints them all on
     * failure.
     */
    private static List<Double> at(Entity entity) {
        return List.of(entity.getX(), entity.getY(), entity.getZ());
    }

    /** Ticks until the arrow sticks in a block or is gone, at most 20 ticks. */
    private static void tickUntilHit(ArrowWorld world, AbstractArrow arrow) {
        // Stops after the first tick on which the arrow is lodged or removed; it does not fail
        // when 20 ticks pass without either, so callers assert the outcome themselves.
        for (int i = 0; i < 20 && !arrow.isInGround() && !arrow.isRemoved(); i++) world.tick(1);
    }

    private static List<HookChainSyncMessage> syncs(ArrowWorld world) {
        // Only HookChainSyncMessage packets are kept, in send order; chat components and other
        // packets are skipped.
        return world.player.connection.sent.stream().filter(HookChainSyncMessage.class::isInstance)
                .map(HookChainSyncMessage.class::cast).toList();
    }

    private static HookChainSyncMessage lastSync(ArrowWorld world) {
        // Needs at least one sync: on an empty list get(-1) throws IndexOutOfBoundsException.
        List<HookChainSyncMessage> syncs = syncs(world);
        return syncs.get(syncs.size() - 1);
    }

    private static HookChainSyncMessage chainOf(ArrowWorld world) {
        // The chain the client would draw for this shooter, looked up by entity id; null once a
        // release has been handled.
        return HookChainSyncMessage.CLIENT_CHAINS.get(world.player.getId());
    }

    private static void dropBow(ArrowWorld world) {
        // Emptying the main hand is how these tests take the bow away.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void enderArrowTeleportsTheShooterBeforeTheHitFace() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        // Aiming at x 1.2 on the wall at z 10 strikes the block at x 1, so the expected landing is
        // that column's centre, 1.5, not the aim point.
        AbstractArrow arrow = world.shoot(ArsenalarrowsModItems.ENDER_ARROW.get(),
                new Vec3(1.2, world.player.getEyeY(), 10));
        world.tickUntilGone(arrow, 20);
        // The arrow is removed on impact, and the shooter is set at the centre of the air block in
        // front of the struck face, at z 9.5, on that block's floor.
        assertTrue(arrow.isRemoved());
        // The north face of block (1, -59, 10) opens onto block (1, -59, 9).
        assertEquals(List.of(1.5, GROUND + 1.0, 9.5), at(world.player));
    }

    @Test
    void enderArrowOnAMobMovesTheShooterToItsFeet() {
        ArrowWorld world = new ArrowWorld();
        // The zombie stands off block centres at (2.3, 8.7), so the next assertion proves its
        // exact position is copied, not rounded to a block.
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 2.3, 8.7);
        world.tickUntilGone(world.shoot(ArsenalarrowsModItems.ENDER_ARROW.get(), zombie), 20);
        assertEquals(at(zombie), at(world.player));
        // Health under 20 shows the hit still did damage besides moving the shooter.
        assertTrue(zombie.getHealth() < 20);
    }

    @Test
    void dispensedEnderArrowMovesNobody() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        AbstractArrow arrow = world.dispense(ArsenalarrowsModItems.ENDER_ARROW.get());
        // The arrow is gone before the 40-tick limit, yet with no shooter nobody moves: the player
        // stays on his starting spot.
        assertTrue(world.tickUntilGone(arrow, 40) < 40);
        assertEquals(List.of(0.5, (double) GROUND, 0.5), at(world.player));
    }

    /** A hook shot at a wall 10 blocks ahead, ticked until it latches. */
    private static AbstractArrow latchedHook(ArrowWorld world) {
        world.wall(10);
        AbstractArrow hook = world.shootAhead(ArsenalarrowsModItems.HOOK_ARROW.get());
        tickUntilHit(world, hook);
        return hook;
    }

    @Test
    void hookOnAWallPullsTheShooterToItAndHoldsHimThere() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow hook = latchedHook(world);
        Vec3 anchor = hook.position();
        // The expected sync carries the shooter's id and the anchor, which is the hook's own
        // position, with active set to true.
        HookChainSyncMessage sync = new HookChainSyncMessage(world.player.getId(), anchor.x, anchor.y, anchor.z, true);
        assertEquals(List.of(sync), syncs(world));
        assertEquals(sync, chainOf(world));
        // Right after latching, the pull speed is 0.52 blocks per tick.
        assertEquals(0.52, world.player.getDeltaMovement().length(), 1.0E-9);

        world.tick(40);
        List<Double> held = at(world.player);
        // Reach is measured from a chest point 0.55 of the player's height above his feet; the
        // bounds accept a stop within one 0.52 step inside the 1.8 limit, that is above 1.28 and
        // at most 1.8.
        double reach = world.player.position().add(0, world.player.getBbHeight() * 0.55, 0).distanceTo(anchor);
        assertTrue(reach <= 1.8 && reach > 1.8 - 0.52, "chest " + reach + " from the anchor");
        // Ten more ticks leave him exactly where he was, so he is held there rather than dropped,
        // and the hook stays.
        world.tick(10);
        assertEquals(held, at(world.player));
        assertFalse(hook.isRemoved());
    }

    @Test
    void hookLetsGoOnSneakingLosingTheBowDeathOrPast50Blocks() {
        // Each release gets its own world and latched hook: sneaking, an empty main hand, zero
        // health, or a move 51 blocks back along z from the hook.
        List<BiConsumer<ArrowWorld, AbstractArrow>> releases = List.of(
                (world, hook) -> world.player.setShiftKeyDown(true),
                (world, hook) -> dropBow(world),
                (world, hook) -> world.player.setHealth(0),
                (world, hook) -> world.player.teleportTo(0.5, world.player.getY(), hook.getZ() - 51));
        for (BiConsumer<ArrowWorld, AbstractArrow> release : releases) {
            ArrowWorld world = new ArrowWorld();
            AbstractArrow hook = latchedHook(world);
            release.accept(world, hook);
            // One tick is enough for each release to remove the hook, send a final inactive sync
            // and clear the client's chain.
            world.tick(1);
            assertTrue(hook.isRemoved());
            assertFalse(lastSync(world).active());
            assertNull(chainOf(world));
        }

        ArrowWorld world = new ArrowWorld();
        AbstractArrow hook = latchedHook(world);
        // Control case: 49 blocks back keeps the hook, so the cut-off lies between 49 and 51.
        world.player.teleportTo(0.5, world.player.getY(), hook.getZ() - 49);
        world.tick(1);
        assertFalse(hook.isRemoved());
    }

    @Test
    void hookOnTheFloorOnlyGrounds() {
        ArrowWorld world = new ArrowWorld();
        // Aimed at the floor 6 blocks ahead, so the hook lands on the ground, not on a wall.
        AbstractArrow hook = world.shoot(ArsenalarrowsModItems.HOOK_ARROW.get(), new Vec3(0.5, GROUND, 6.5));
        tickUntilHit(world, hook);
        // The hit tick is the first of its 200 ground ticks.
        assertEquals(199, world.tickUntilGone(hook, 300));
        // It never pulls: the player stays put and no sync is ever sent.
        assertEquals(List.of(0.5, (double) GROUND, 0.5), at(world.player));
        assertEquals(List.of(), syncs(world));
    }

    @Test
    void hookShotWithoutABowIsRemovedAtTheWall() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        AbstractArrow hook = world.shootAhead(ArsenalarrowsModItems.HOOK_ARROW.get());
        // The bow is taken after the shot but before impact.
        dropBow(world);
        tickUntilHit(world, hook);
        assertTrue(hook.isRemoved());
        assertTrue(syncs(world).stream().noneMatch(HookChainSyncMessage::active));
        assertNull(chainOf(world));
    }

    @Test
    void aSecondHookReplacesTheFirst() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow first = latchedHook(world);
        // Aimed at x -1.5 on the same wall, so the two anchors differ and the chain's x tells them
        // apart.
        AbstractArrow second = world.shoot(ArsenalarrowsModItems.HOOK_ARROW.get(),
                new Vec3(-1.5, world.player.getEyeY(), 10));
        tickUntilHit(world, second);
        // Latching the second hook removes the first, and the client chain now points at the
        // second.
        assertTrue(first.isRemoved());
        assertFalse(second.isRemoved());
        assertEquals(second.getX(), chainOf(world).x());
    }

    /** A zombie 10 blocks ahead, hit by a pull arrow. */
    private static Zombie pulled(ArrowWorld world) {
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 10.5);
        // The helper stops on the tick the arrow hits the zombie, before any pull tick.
        tickUntilHit(world, world.shoot(ArsenalarrowsModItems.PULL_ARROW.get(), zombie));
        return zombie;
    }

    @Test
    void pullArrowDrawsTheTargetToTheShooter() {
        ArrowWorld world = new ArrowWorld();
        Zombie zombie = pulled(world);
        double z = zombie.getZ();
        world.tick(1);
        // On the first tick after the hit, the zombie moves 1.15 blocks towards the shooter, along
        // negative z.
        assertEquals(-1.15, zombie.getZ() - z, 1.0E-9);
        world.tick(20);
        assertTrue(zombie.distanceTo(world.player) <= 2.85, "ends " + zombie.distanceTo(world.player) + " away");
        List<HookChainSyncMessage> syncs = syncs(world);
        // A pull's first sync names the target's entity id with zero coordinates, where a hook's
        // carries an anchor point; the last sync is inactive once the pull ends.
        assertEquals(new HookChainSyncMessage(world.player.getId(), zombie.getId(), 0, 0, 0, true), syncs.get(0));
        assertFalse(lastSync(world).active());
        assertNull(chainOf(world));
    }

    @Test
    void pullStopsWithin2_65AcrossAnd2_5Up() {
        ArrowWorld world = new ArrowWorld();
        Zombie zombie = pulled(world);
        // Each spot is over 2.85 from the shooter's feet; only the last is close enough.
        for (double[] spot : new double[][] {{2.7, 2.4}, {2.6, 2.6}, {2.6, 2.4}}) {
            // Each spot is {across, up} from the player's feet: 2.7 across fails the 2.65 limit,
            // 2.6 up fails the 2.5 limit, and (2.6, 2.4) passes both; the chain is checked before
            // each move, so the final null proves the third spot ended it.
            assertNotNull(chainOf(world));
            zombie.teleportTo(0.5, GROUND + spot[1], 0.5 + spot[0]);
            world.tick(1);
        }
        assertNull(chainOf(world));
    }

    @Test
    void aBlockedPullGivesUpAfter70Ticks() {
        ArrowWorld world = new ArrowWorld();
        pulled(world);
        // A stone wall, x -2 to 2 and 9 blocks high, at z 8 stands between the zombie and the
        // player, so the pull cannot bring it through.
        world.fill(Blocks.STONE, -2, GROUND, 8, 2, GROUND + 8, 8);
        // Still chained after 69 ticks; the 70th releases it.
        world.tick(69);
        assertNotNull(chainOf(world));
        world.tick(1);
        assertNull(chainOf(world));
    }

    @Test
    void pullLetsGoOnLogoutTargetDeathLosingTheBowOrPast45Blocks() {
        // Four releases, each in its own world: the player disconnects, the zombie dies, the bow
        // is taken, or the player moves 46 blocks back.
        List<BiConsumer<ArrowWorld, Zombie>> releases = List.of(
                (world, zombie) -> world.player.disconnect(),
                (world, zombie) -> zombie.setHealth(0),
                (world, zombie) -> dropBow(world),
                (world, zombie) -> world.player.teleportTo(0.5, GROUND, zombie.getZ() - 46));
        for (BiConsumer<ArrowWorld, Zombie> release : releases) {
            ArrowWorld world = new ArrowWorld();
            Zombie zombie = pulled(world);
            release.accept(world, zombie);
            world.tick(1);
            assertFalse(lastSync(world).active());
            assertNull(chainOf(world));
        }

        ArrowWorld world = new ArrowWorld();
        Zombie zombie = pulled(world);
        // Control case: 44 blocks keeps the pull, so the limit lies between 44 and 46.
        world.player.teleportTo(0.5, GROUND, zombie.getZ() - 44);
        world.tick(1);
        assertNotNull(chainOf(world));
    }

    @Test
    void pullArrowPullsNothingFromABlockANearTargetOrWithoutABow() {
        // Three cases share one world: a wall, a zombie only 3.3 blocks ahead, and a zombie shot
        // just before the bow is taken.
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.PULL_ARROW.get());
        tickUntilHit(world, arrow);
        assertTrue(arrow.isRemoved());

        Zombie near = world.spawn(EntityType.ZOMBIE, 0.5, 3.3);
        tickUntilHit(world, world.shoot(ArsenalarrowsModItems.PULL_ARROW.get(), near));
        Zombie far = world.spawn(EntityType.ZOMBIE, -4.5, 10.5);
        arrow = world.shoot(ArsenalarrowsModItems.PULL_ARROW.get(), far);
        dropBow(world);
        tickUntilHit(world, arrow);
        world.tick(1);
        // Both zombies were damaged, so the hits landed, yet no sync was ever sent: neither pull
        // started.
        assertTrue(near.getHealth() < near.getMaxHealth() && far.getHealth() < far.getMaxHealth());
        assertEquals(List.of(), syncs(world));
    }

    /** A portal on the near face of a wall at z 10, ticked until it opens. */
    private static AbstractArrow portal(ArrowWorld world) {
        world.wall(10);
        AbstractArrow portal = world.shootAhead(ArsenalarrowsModItems.PORTAL_ARROW.get());
        tickUntilHit(world, portal);
        return portal;
    }

    @Test
    void portalTakesAPlayerInFrontOfItThroughTheWall() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow portal = portal(world);
        // Five ticks with the player at his start, away from the wall, move nothing.
        world.tick(5);
        assertEquals(List.of(0.5, (double) GROUND, 0.5), at(world.player));
        // Standing at z 9.2, just in front of the wall face at z 10, sets off the portal on the
        // next tick.
        world.player.teleportTo(0.5, GROUND, 9.2);
        world.tick(1);
        // He comes out at the centre of the block behind the one-thick wall, z 11.5, at the same
        // height, and the portal is used up.
        assertEquals(List.of(0.5, (double) GROUND, 11.5), at(world.player));
        assertTrue(portal.isRemoved());
    }

    @Test
    void portalLandsOnTheGroundBehindTheWallNotInAHollowBelowIt() {
        ArrowWorld world = new ArrowWorld();
        // A stone block at ground level behind the wall, with a two-block air hollow dug under it.
        world.fill(Blocks.STONE, -2, GROUND, 11, 2, GROUND, 11);
        world.fill(Blocks.AIR, -2, GROUND - 2, 11, 2, GROUND - 1, 11);
        portal(world);
        world.player.teleportTo(0.5, GROUND, 9.2);
        world.tick(1);
        // He lands on top of that stone at GROUND + 1, not down in the hollow.
        assertEquals(List.of(0.5, GROUND + 1.0, 11.5), at(world.player));
    }

    @Test
    void portalPassesOverLavaBelowTheFirstGapToTheNext() {
        ArrowWorld world = new ArrowWorld();
        // Lava just under the ground behind the wall at z 11 makes that spot unusable, so the exit
        // moves one block further, to z 12.5.
        world.fill(Blocks.LAVA, -2, GROUND - 1, 11, 2, GROUND - 1, 11);
        portal(world);
        world.player.teleportTo(0.5, GROUND, 9.2);
        world.tick(1);
        assertEquals(List.of(0.5, (double) GROUND, 12.5), at(world.player));
    }

    @Test
    void anUnusedPortalClosesAfter200Ticks() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow portal = portal(world);
        // The hit tick is the portal's first.
        assertEquals(199, world.tickUntilGone(portal, 300));
    }

    @Test
    void portalIntoTheFloorHasNoExitAndCloses() {
        ArrowWorld world = new ArrowWorld();
        // Aimed at the floor 0.7 blocks ahead, the portal has no open space behind it to exit
        // into.
        AbstractArrow portal = world.shoot(ArsenalarrowsModItems.PORTAL_ARROW.get(), new Vec3(0.5, GROUND, 1.2));
        tickUntilHit(world, portal);
        // It is removed at once, the player stays put, and the only chat message sent is the
        // no-exit warning.
        assertTrue(portal.isRemoved());
        assertEquals(List.of(0.5, (double) GROUND, 0.5), at(world.player));
        assertEquals(List.of("§c[!] No exit on the other side of the wall!"), world.player.connection.sent.stream()
                .filter(Component.class::isInstance).map(m -> ((Component) m).getString()).toList());
    }
}
