/*
 * Tests the area arrows in an ArrowWorld, from impact to removal. Each test builds a fresh world,
 * places walls, blocks and target mobs, shoots or dispenses an arrow, and ticks the level. It then
 * checks health, effects, blocks, drops, sounds and whether the arrow was removed. Several tests
 * repost a ProjectileImpactEvent after the first impact and check that the effect's sound count
 * stays at 1. Helpers land a trap arrow in the floor, spawn iron golems that hang at a chosen
 * height, and collect the lightning bolts and golems that were spawned.
 */
package net.mcreator.arsenalarrows;

import static net.mcreator.arsenalarrows.ArrowWorld.GROUND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.mcreator.arsenalarrows.procedures.EchoArrowPlayProcedure;
import net.mcreator.arsenalarrows.procedures.GuardianArrowPlayProcedure;
import net.mcreator.arsenalarrows.procedures.TrapArrowPlayProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import org.junit.jupiter.api.Test;

/**
 * The area arrows: bomb, echo, thunder, recon, trap and guardian, from their impact to their end.
 */
class BlastArrowsTest {

    @Test
    void bombBlowsACraterHurtsTheShooterTooAndDetonatesOnce() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        // An obsidian block and a bedrock block inside the blast, one on each side of the hit,
        // must both survive.
        world.fill(Blocks.OBSIDIAN, 1, GROUND - 1, 9, 1, GROUND - 1, 9);
        world.fill(Blocks.BEDROCK, -1, GROUND - 1, 9, -1, GROUND - 1, 9);
        // The hit is in block (0, -59, 10): (-8, -59, 10) is on the crater's rim, (-8, -59, 11) past it.
        world.fill(Blocks.STONE, -8, GROUND + 1, 10, -8, GROUND + 1, 11);
        // Clears the setup's block changes, so broken counts only blocks destroyed by the blast.
        world.level.changedBlocks.clear();
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.BOMB_ARROW.get());
        // The arrow gets at most 10 ticks to reach the wall at z 10 and be removed.
        world.tickUntilGone(arrow, 10);

        assertTrue(arrow.isRemoved());
        // The crater reaches GROUND - 3, three layers below the surface.
        assertTrue(world.level.getBlockState(new BlockPos(0, GROUND - 3, 10)).isAir());
        assertTrue(world.level.getBlockState(new BlockPos(-8, GROUND + 1, 10)).isAir());
        assertTrue(world.level.getBlockState(new BlockPos(-8, GROUND + 1, 11)).is(Blocks.STONE));
        assertTrue(world.level.getBlockState(new BlockPos(1, GROUND - 1, 9)).is(Blocks.OBSIDIAN));
        assertTrue(world.level.getBlockState(new BlockPos(-1, GROUND - 1, 9)).is(Blocks.BEDROCK));
        long broken = world.level.changedBlocks.values().stream().filter(BlockState::isAir).count();
        long dropped = world.level.drops.stream().filter("stone"::equals).count();
        // Between 15% and 35% of broken blocks must drop stone: with 100 broken, 16 to 34 drops
        // pass.
        assertTrue(dropped > broken * 0.15 && dropped < broken * 0.35, dropped + " of " + broken);
        assertTrue(world.player.getHealth() < 20);
        // The shooter is both hurt and pushed back along -z, away from the blast at z 10.
        assertTrue(world.player.getDeltaMovement().z < 0);

        // A second impact event, arriving before the discard takes effect, does nothing.
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow,
                new BlockHitResult(arrow.position(), Direction.NORTH, new BlockPos(0, GROUND + 1, 10))));
        // A single explosion sound shows the reposted impact was ignored.
        assertEquals(1, world.level.sounds.get("generic_explode"));
    }

    @Test
    void bombDamageFallsFrom24To8Over10BlocksAndPushesOutward() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.BOMB_ARROW.get());
        // Behind the wall, their mid-height level with the hit at (0.5, y, 10).
        double feet = arrow.getY() - EntityType.IRON_GOLEM.getHeight() / 2;
        // The golems stand 2, 5, 8 and 10.3 blocks behind the hit at z 10, floating with gravity
        // off.
        IronGolem at2 = floating(world, 0.5, feet, 12);
        IronGolem at5 = floating(world, 0.5, feet, 15);
        IronGolem at8 = floating(world, 0.5, feet, 18);
        IronGolem beyond = floating(world, 0.5, feet, 20.3);
        world.tickUntilGone(arrow, 10);

        // Within 3 blocks the full 24 applies.
        assertEquals(100 - 24, at2.getHealth(), 1.0E-3);
        // From 24 at 3 blocks down to 15 at 6.5, then to 8 at 10.
        assertEquals(100 - 18.857, at5.getHealth(), 1.0E-3);
        // At 8 blocks, 1.5 past 6.5 on the 15-to-8 slope: 15 - 7 × 1.5 / 3.5 = 12. At 5 blocks the
        // first slope gives 24 - 9 × 2 / 3.5 ≈ 18.857.
        assertEquals(100 - 12, at8.getHealth(), 1.0E-3);
        // At 10.3 blocks it is past the 10-block edge, so it takes no damage.
        assertEquals(100, beyond.getHealth());
        // Pushed outward, along +z, away from the hit.
        assertTrue(at5.getDeltaMovement().z > 0);
    }

    @Test
    void echoHitSetsOffAShockwaveThatSparesTheShooterAndRingsFor12Ticks() {
        ArrowWorld world = new ArrowWorld();
        Zombie target = world.spawn(EntityType.ZOMBIE, 0.5, 8.5);
        // The golems stand 3 and 9 blocks to either side of the target; the third is 10.5 blocks
        // away and takes no damage.
        IronGolem at3 = world.spawn(EntityType.IRON_GOLEM, 3.5, 8.5);
        IronGolem at9 = world.spawn(EntityType.IRON_GOLEM, -8.5, 8.5);
        IronGolem beyond = world.spawn(EntityType.IRON_GOLEM, 11, 8.5);
        AbstractArrow arrow = world.shoot(ArsenalarrowsModItems.ECHO_ARROW.get(), target);
        // Two ticks cover the 8-block flight and the impact.
        world.tick(2);

        // 4 direct, then the wave's 12 at the target's feet.
        assertEquals(4, target.getHealth(), 1.0E-3);
        // 12 x (1 - 3/12) = 9; at 9 blocks 12 x 0.25 = 3, raised to 5.
        assertEquals(100 - 9, at3.getHealth(), 1.0E-3);
        assertEquals(100 - 5, at9.getHealth(), 1.0E-3);
        assertEquals(100, beyond.getHealth());
        // The shooter keeps its full 20 health.
        assertEquals(20, world.player.getHealth());
        // Each golem is knocked away from the target on its own side.
        assertTrue(at3.getDeltaMovement().x > 0 && at9.getDeltaMovement().x < 0);
        // The host's hit was cancelled, so it did not remove the arrow; the impact tick is the ring's first.
        assertFalse(arrow.isRemoved());
        assertEquals(EchoArrowPlayProcedure.EXPANDING_ANIMATION_TICKS - 1, world.tickUntilGone(arrow, 40));
    }

    @Test
    void echoHitDealsADirect4() {
        ArrowWorld world = new ArrowWorld();
        // The wave passes over armor stands, so the direct 4 shows alone.
        ArmorStand stand = world.spawn(EntityType.ARMOR_STAND, 0.5, 8.5);
        // Aimed at the armor stand's mid-height.
        world.shoot(ArsenalarrowsModItems.ECHO_ARROW.get(), stand);
        world.tick(2);

        // 20 - 4 = 16.
        assertEquals(16, stand.getHealth(), 1.0E-3);
    }

    @Test
    void echoWaveWithoutAShooterSparesNoPlayer() {
        ArrowWorld world = new ArrowWorld();
        // With the wall 4 blocks ahead, the player is within the wave's reach. With no owner,
        // nothing excludes the player.
        world.wall(4);
        world.dispense(ArsenalarrowsModItems.ECHO_ARROW.get());
        world.tick(5);

        assertTrue(world.player.getHealth() < 20);
    }

    @Test
    void echoBlockHitStaysTheHostsAndDetonatesOnce() {
        ArrowWorld world = new ArrowWorld();
        world.wall(4);
        Zombie behind = world.spawn(EntityType.ZOMBIE, 0.5, 7.5);
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.ECHO_ARROW.get());
        world.tick(2);

        // Stuck in the wall, so the host still handled the block hit, unlike the entity hit.
        assertTrue(arrow.isInGround());
        // The zombie 3.5 blocks behind the wall is still reached by the wave.
        assertTrue(behind.getHealth() < 20);
        // The shooter stays unhurt.
        assertEquals(20, world.player.getHealth());
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow,
                new BlockHitResult(arrow.position(), Direction.NORTH, new BlockPos(0, GROUND + 1, 4))));
        // A single sonic-boom sound shows the reposted impact did not fire a second wave.
        assertEquals(1, world.level.sounds.get("warden_sonic_boom"));
    }

    @Test
    void thunderStrikesTheShootersLightningOnceAndStaysGrounded() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.THUNDER_ARROW.get());
        // Behind the wall, feet level with the hit at (0.5, y, 10).
        IronGolem at2 = floating(world, 0.5, arrow.getY(), 12);
        // The far golem is 6 blocks across and 6 along from the hit, about 8.5 blocks away.
        IronGolem far = floating(world, 6.5, arrow.getY(), 16);
        // Three ticks cover the flight, the impact and the bolt's strike.
        world.tick(3);

        assertEquals(1, bolts(world).size());
        // The bolt's cause is the shooting player.
        assertSame(world.player, bolts(world).get(0).getCause());
        // The damage falls 1.4 per block from 18: at 2 blocks, 18 - 2.8 = 15.2.
        assertEquals(100 - (18 - 2 * 1.4), at2.getHealth(), 1.0E-3);
        // 8.5 blocks away: 18 - 11.9 raised to 8.
        assertEquals(100 - 8, far.getHealth(), 1.0E-3);
        assertTrue(at2.getDeltaMovement().z > 0);

        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow,
                new BlockHitResult(arrow.position(), Direction.NORTH, new BlockPos(0, GROUND + 1, 10))));
        // Still one bolt after the reposted impact.
        assertEquals(1, bolts(world).size());
        // The impact tick was its first of 200 on the ground.
        assertEquals(199, world.tickUntilGone(arrow, 300));
    }

    @Test
    void reconMakesEverythingWithin25BlocksButTheShooterGlow() {
        ArrowWorld world = new ArrowWorld();
        world.wall(10);
        // About 24.5 and 25.6 blocks from the hit at (0.5, -58.5, 10).
        Zombie inside = world.spawn(EntityType.ZOMBIE, 16.5, 28.5);
        Zombie outside = world.spawn(EntityType.ZOMBIE, 16.5, 30);
        AbstractArrow arrow = world.shootAhead(ArsenalarrowsModItems.RECON_ARROW.get());
        // Two ticks reach the wall and trigger the ping.
        world.tick(2);

        // The glow lasts exactly 200 ticks.
        assertEquals(200, inside.getEffect(MobEffects.GLOWING).getDuration());
        assertFalse(outside.hasEffect(MobEffects.GLOWING));
        // The shooter is only about 9.5 blocks from the hit, well within range, yet it is
        // excluded.
        assertFalse(world.player.hasEffect(MobEffects.GLOWING));
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow,
                new BlockHitResult(arrow.position(), Direction.NORTH, new BlockPos(0, GROUND + 1, 10))));
        // One resonate sound, so the reposted impact did nothing.
        assertEquals(1, world.level.sounds.get("bell_resonate"));
        // Like the thunder arrow, it stays on the ground for 200 ticks, counting the impact tick.
        assertEquals(199, world.tickUntilGone(arrow, 300));
    }

    @Test
    void reconHitLeavesTheHostsDamage() {
        ArrowWorld world = new ArrowWorld();
        Zombie target = world.spawn(EntityType.ZOMBIE, 0.5, 6.5);
        world.shoot(ArsenalarrowsModItems.RECON_ARROW.get(), target);
        world.tick(2);

        // An entity hit also triggers the glow.
        assertTrue(target.hasEffect(MobEffects.GLOWING));
        // The host's normal arrow damage still applies.
        assertTrue(target.getHealth() < 20);
    }

    @Test
    void armedTrapCatchesWhatStepsInHoldsItAndBlowsUp() {
        ArrowWorld world = new ArrowWorld();
        // Clears the setup's block changes, so the final check shows the trap's blast breaks none.
        world.level.changedBlocks.clear();
        AbstractArrow arrow = land(world);
        // The golem spawns on the trap's spot and is caught on the next tick.
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, arrow.getX(), arrow.getZ());
        world.tick(1);
        // Moving the golem 2 blocks away is undone on the next tick, because a caught entity is
        // held at the trap's position.
        golem.setPos(golem.getX() + 2, golem.getY(), golem.getZ());
        world.tick(1);

        assertEquals(arrow.getX(), golem.getX(), 1.0E-9);
        // Amplifier 255 is the strongest slowness the effect takes.
        assertEquals(255, golem.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(golem.hasEffect(MobEffects.JUMP));
        // Counting from the tick after the catch, FUSE_DURATION_TICKS - 1 ticks pass without the
        // blast, and the next one sets it off.
        world.tick(TrapArrowPlayProcedure.FUSE_DURATION_TICKS - 2);
        assertFalse(arrow.isRemoved());
        // The trap does no damage before the blast.
        assertEquals(100, golem.getHealth());
        // Beside it for the last fuse tick: the explosion alone, without the trap's 14.
        IronGolem bystander = world.spawn(EntityType.IRON_GOLEM, golem.getX(), golem.getZ());
        world.tick(1);

        assertTrue(arrow.isRemoved());
        assertTrue(bystander.getHealth() < 100);
        // The caught golem takes exactly 14 more than the bystander.
        assertEquals(bystander.getHealth() - 14, golem.getHealth(), 1.0E-3);
        // The blast breaks no blocks.
        assertTrue(world.level.changedBlocks.isEmpty());
    }

    @Test
    void trapHitCatchesTheTargetAtOnceWith4Damage() {
        ArrowWorld world = new ArrowWorld();
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, 0.5, 6.5);
        AbstractArrow arrow = world.shoot(ArsenalarrowsModItems.TRAP_ARROW.get(), golem);
        world.tick(2);

        // 100 - 4: the catch comes on top of the direct hit.
        assertEquals(96, golem.getHealth(), 1.0E-3);
        // The arrow stays after hitting an entity.
        assertFalse(arrow.isRemoved());
        assertTrue(golem.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void trapSparesItsShooterFor30ArmedTicks() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow arrow = land(world);
        // The shooter stands on the armed trap from the landing tick on.
        world.player.moveTo(arrow.getX(), GROUND, arrow.getZ());
        // The landing tick plus these 29 make 30 armed ticks with no catch.
        world.tick(29);
        assertNull(world.level.sounds.get("chain_place"));
        world.tick(1);
        // The 31st armed tick catches the shooter.
        assertEquals(1, world.level.sounds.get("chain_place"));
        world.tick(1);
        // The slowness appears one tick after the catch sound.
        assertTrue(world.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void trapWithoutAShooterCatchesAPlayerAtOnce() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow arrow = land(world, world.dispense(ArsenalarrowsModItems.TRAP_ARROW.get()));
        // With no owner there is no one to spare, so a player is caught on the first tick after
        // landing.
        world.player.moveTo(arrow.getX(), GROUND, arrow.getZ());
        world.tick(1);

        assertEquals(1, world.level.sounds.get("chain_place"));
    }

    @Test
    void trapNeverCatchesACreativePlayerAndDisarmsAfter1200Ticks() {
        ArrowWorld world = new ArrowWorld();
        AbstractArrow arrow = land(world);
        ServerPlayer creative = new ServerPlayer(world.level);
        creative.getAbilities().instabuild = true;
        creative.moveTo(arrow.getX(), GROUND, arrow.getZ());
        world.level.addFreshEntity(creative);
        // The landing tick plus these ticks make MAX_GROUND_ARMED_TICKS - 1 armed ticks; the next
        // one removes the arrow.
        world.tick(TrapArrowPlayProcedure.MAX_GROUND_ARMED_TICKS - 2);

        assertFalse(arrow.isRemoved());
        // The creative player was never caught.
        assertNull(world.level.sounds.get("chain_place"));
        world.tick(1);
        assertTrue(arrow.isRemoved());
    }

    @Test
    void guardianHitSummonsTwoGolemsOnTheMonsterThatVanishAfter300Ticks() {
        ArrowWorld world = new ArrowWorld();
        Zombie hit = world.spawn(EntityType.ZOMBIE, 0.5, 6.5);
        // Nearer the first golem's spot, 1.2 and 0.5 off the hit zombie, than the hit zombie is.
        world.spawn(EntityType.ZOMBIE, 2.5, 7);
        // Ticks until the arrow is removed, so the golems exist and the lifetime count starts from
        // here.
        world.tickUntilGone(world.shoot(ArsenalarrowsModItems.GUARDIAN_ARROW.get(), hit), 10);

        List<IronGolem> golems = golems(world);
        // Exactly two golems, marked player-created, and both target the zombie that was hit, not
        // the nearer one.
        assertEquals(2, golems.size());
        assertTrue(golems.stream().allMatch(g -> g.isPlayerCreated() && g.getTarget() == hit));
        // Still present after GUARDIAN_LIFETIME_TICKS - 1 more ticks; all are removed on the next.
        world.tick(GuardianArrowPlayProcedure.GUARDIAN_LIFETIME_TICKS - 1);
        assertTrue(golems.stream().noneMatch(Entity::isRemoved));
        world.tick(1);
        assertTrue(golems.stream().allMatch(Entity::isRemoved));
    }

    @Test
    void guardiansSkipCreepersDropTheirShooterAndLeaveNoLoot() {
        ArrowWorld world = new ArrowWorld();
        world.wall(6);
        // The golems appear around (0.5, -59, 3.5), two blocks out from the wall: the creeper is nearer.
        world.spawn(EntityType.CREEPER, 3.5, 4.5);
        Zombie zombie = world.spawn(EntityType.ZOMBIE, -6.5, 3.5);
        world.tickUntilGone(world.shootAhead(ArsenalarrowsModItems.GUARDIAN_ARROW.get()), 10);

        List<IronGolem> golems = golems(world);
        assertEquals(2, golems.size());
        // The golems must spawn clear of the wall's face at z 6.
        assertTrue(golems.stream().allMatch(g -> g.getBoundingBox().maxZ <= 6), "clear of the wall");
        assertTrue(golems.stream().allMatch(g -> g.getTarget() == zombie));
        // A target set to the shooter is dropped within one tick.
        golems.get(0).setTarget(world.player);
        world.tick(1);
        assertNotSame(world.player, golems.get(0).getTarget());

        // One golem and the zombie are killed; only the zombie's loot appears, so the golem drops
        // nothing.
        golems.get(1).hurt(world.level.damageSources().fall(), 1000);
        zombie.hurt(world.level.damageSources().fall(), 1000);
        assertEquals(List.of("zombie loot"), world.level.drops);
    }

    /** A trap arrow shot at the floor, ticked through its landing tick, its first armed one. */
    private static AbstractArrow land(ArrowWorld world) {
        // Aimed at the floor 6 blocks ahead.
        return land(world, world.shoot(ArsenalarrowsModItems.TRAP_ARROW.get(), new Vec3(0.5, GROUND, 6.5)));
    }

    private static AbstractArrow land(ArrowWorld world, AbstractArrow arrow) {
        // The arrow gets up to 40 ticks to stick in the ground; the tick that lands it is the last
        // one run.
        for (int i = 0; i < 40 && !arrow.isInGround(); i++) world.level.tick();
        assertTrue(arrow.isInGround());
        return arrow;
    }

    private static IronGolem floating(ArrowWorld world, double x, double y, double z) {
        // Spawned on the ground, then moved to y with gravity off, so it hangs at that height.
        IronGolem golem = world.spawn(EntityType.IRON_GOLEM, x, z);
        golem.moveTo(x, y, z);
        golem.setNoGravity(true);
        return golem;
    }

    private static List<LightningBolt> bolts(ArrowWorld world) {
        // Every lightning bolt ever added, removed or not, because spawned keeps all entities.
        return world.level.spawned.stream().filter(e -> e instanceof LightningBolt).map(e -> (LightningBolt) e).toList();
    }

    private static List<IronGolem> golems(ArrowWorld world) {
        // Every iron golem ever added, including removed ones, so the lifetime check can see them
        // vanish.
        return world.level.spawned.stream().filter(e -> e instanceof IronGolem).map(e -> (IronGolem) e).toList();
    }
}
