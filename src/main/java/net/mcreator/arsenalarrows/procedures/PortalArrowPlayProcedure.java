package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class PortalArrowPlayProcedure {

    // Shot speed (slightly faster than normal)
    public static final double SPEED_MULTIPLIER = 1.3;

    public static void execute() { }

    // ── ONE-TIME VELOCITY BOOST (applied on spawn) ────────────────────────────
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_portal_arrow")) return;
        if (!arrow.getTags().contains("arsenal_needs_boost")) return;
        // Removed before scaling so a later join of the same arrow is not boosted again. For
        // example, 3.0 blocks per tick becomes 3.9.
        arrow.removeTag("arsenal_needs_boost");
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        arrow.hasImpulse = true;
    }

    // ── WALL HIT — freeze arrow, record portal data ───────────────────────────
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_portal_arrow")) return;

        // Only care about terrain/wall hits, not entity hits
        if (!(event.getRayTraceResult() instanceof BlockHitResult blockHit)) return;

        // Prevent double-triggering if already in active portal state
        if (arrow.getTags().contains("arsenal_portal_active")) return;

        arrow.addTag("arsenal_portal_active");
        arrow.addTag("arsenal_hit_ground");

        // Freeze arrow in place and clear its crit state
        arrow.setDeltaMovement(Vec3.ZERO);
        arrow.setCritArrow(false);

        // Save wall data for the per-tick portal logic
        Direction    hitFace  = blockHit.getDirection();
        BlockPos     hitPos   = blockHit.getBlockPos();
        Vec3         hitLoc   = blockHit.getLocation();

        arrow.getPersistentData().putString("portal_face", hitFace.getName());
        arrow.getPersistentData().putInt("portal_bx", hitPos.getX());
        arrow.getPersistentData().putInt("portal_by", hitPos.getY());
        arrow.getPersistentData().putInt("portal_bz", hitPos.getZ());
        arrow.getPersistentData().putDouble("portal_hx", hitLoc.x);
        arrow.getPersistentData().putDouble("portal_hy", hitLoc.y);
        arrow.getPersistentData().putDouble("portal_hz", hitLoc.z);
        arrow.getPersistentData().putInt("portal_timer", 0);

        if (arrow.level() instanceof ServerLevel serverLevel) {
            // Wall-impact sounds — two notes
            serverLevel.playSound(null, hitLoc.x, hitLoc.y, hitLoc.z,
                SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 0.6f, 1.4f);
            serverLevel.playSound(null, hitLoc.x, hitLoc.y, hitLoc.z,
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6f, 0.7f);

            // Brief emission burst at impact point
            serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL,
                hitLoc.x, hitLoc.y, hitLoc.z, 20, 0.3, 0.5, 0.3, 0.1);
            serverLevel.sendParticles(ParticleTypes.PORTAL,
                hitLoc.x, hitLoc.y, hitLoc.z, 30, 0.4, 0.6, 0.4, 0.2);
        }
    }

    // ── PER-TICK: particle ring, player detection, teleport ──────────────────
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_portal_arrow")) return;

        // ── IN-FLIGHT PHASE ───────────────────────────────────────────────────
        if (!arrow.getTags().contains("arsenal_portal_active")) {
            // 15-second flight failsafe (300 ticks) — prevents infinite trajectories
            if (arrow.tickCount >= 300) {
                arrow.discard();
                return;
            }

            // In-flight particle trail
            if (arrow.getDeltaMovement().lengthSqr() > 0.01
                    && arrow.level() instanceof ServerLevel serverLevel)
                spawnFlightTrail(serverLevel, arrow);
            return;
        }

        // ── WALL-PLACED PORTAL PHASE ──────────────────────────────────────────
        arrow.setDeltaMovement(Vec3.ZERO);
        if (!(arrow.level() instanceof ServerLevel serverLevel)) return;

        // Recover wall data from persistent NBT
        String faceName = arrow.getPersistentData().getString("portal_face");
        Direction face  = Direction.byName(faceName);
        // byName gives null for a missing or unknown name, and NORTH is used instead.
        if (face == null) face = Direction.NORTH;

        int bx = arrow.getPersistentData().getInt("portal_bx");
        int by = arrow.getPersistentData().getInt("portal_by");
        int bz = arrow.getPersistentData().getInt("portal_bz");
        BlockPos hitBlock = new BlockPos(bx, by, bz);

        double hx = arrow.getPersistentData().getDouble("portal_hx");
        double hy = arrow.getPersistentData().getDouble("portal_hy");
        double hz = arrow.getPersistentData().getDouble("portal_hz");
        Vec3 portalCenter = new Vec3(hx, hy, hz);

        // Counts ticks since the wall hit and is stored with the arrow. A hum plays every 25 ticks
        // (about 1.25 s), and the portal times out at 200 ticks (10 s).
        int timer = arrow.getPersistentData().getInt("portal_timer") + 1;
        arrow.getPersistentData().putInt("portal_timer", timer);

        // Portal ambient hum every ~1.25 seconds
        if (timer % 25 == 0)
            serverLevel.playSound(null, portalCenter.x, portalCenter.y, portalCenter.z,
                SoundEvents.PORTAL_AMBIENT, SoundSource.PLAYERS, 0.22f, 1.4f);

        // Draw portal ring on the wall face
        spawnPortalFrameParticles(serverLevel, portalCenter, face, timer);

        // ── PLAYER PROXIMITY DETECT ───────────────────────────────────────────
        // Trigger zone: box centred 0.75 blocks out in front of the hit face
        Vec3 offsetOut = Vec3.atLowerCornerOf(face.getNormal()).scale(0.75);
        // Example: a hit on an east face at x = 10.0 puts the box centre at x = 10.75, spanning x
        // 10.0 to 11.5 and 2.2 blocks tall around the hit height.
        Vec3 triggerPos = portalCenter.add(offsetOut);
        AABB triggerBox = new AABB(
            triggerPos.x - 0.75, triggerPos.y - 1.1, triggerPos.z - 0.75,
            triggerPos.x + 0.75, triggerPos.y + 1.1, triggerPos.z + 0.75);

        List<Player> players = serverLevel.getEntitiesOfClass(Player.class, triggerBox,
            p -> p.isAlive());

        if (!players.isEmpty()) {
            // Only the first living player found is moved. The arrow is discarded in both
            // branches, so each portal gets one attempt.
            Player player    = players.get(0);
            // The opposite of the hit face points into the wall, so the exit is searched for on
            // its far side.
            Direction pass   = face.getOpposite(); // travel through the wall

            BlockPos destination = findExitBehindWall(serverLevel, hitBlock, pass);
            if (destination != null) {
                // Adding 0.5 centres the player on the block, while Y stays at the block's floor.
                double tpX = destination.getX() + 0.5;
                double tpY = destination.getY();
                double tpZ = destination.getZ() + 0.5;

                // Departure effect at player's current position
                serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.3f, 1.2f);
                serverLevel.sendParticles(ParticleTypes.PORTAL,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    35, 0.4, 0.8, 0.4, 0.2);
                serverLevel.sendParticles(ParticleTypes.FLASH,
                    player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);

                // Teleport the player
                player.teleportTo(tpX, tpY, tpZ);
                // Clears fall distance built up before the move so it is not applied at the
                // destination.
                player.resetFallDistance();
                // Also sends the new position over the player's connection, keeping the current
                // yaw and pitch.
                if (player instanceof ServerPlayer sp)
                    sp.connection.teleport(tpX, tpY, tpZ, player.getYRot(), player.getXRot());

                // Arrival effect at destination
                serverLevel.playSound(null, tpX, tpY, tpZ,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.3f, 1.2f);
                serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    tpX, tpY + 1.0, tpZ, 30, 0.4, 0.8, 0.4, 0.15);

                // Portal vanishes after use
                serverLevel.playSound(null, portalCenter.x, portalCenter.y, portalCenter.z,
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.6f);
                arrow.discard();
            } else {
                // No safe exit found — fizzle
                if (player instanceof ServerPlayer sp)
                    sp.displayClientMessage(Component.translatableWithFallback(
                            "message.arsenalarrows.portal_no_exit",
                            "§c[!] No exit on the other side of the wall!"), true);
                serverLevel.playSound(null, portalCenter.x, portalCenter.y, portalCenter.z,
                    SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 1.0f, 0.8f);
                serverLevel.sendParticles(ParticleTypes.SMOKE,
                    portalCenter.x, portalCenter.y, portalCenter.z,
                    25, 0.3, 0.5, 0.3, 0.05);
                arrow.discard();
            }
            return;
        }

        // 10-second portal timeout (200 ticks) — prevents permanent portals
        if (timer >= 200) {
            serverLevel.playSound(null, portalCenter.x, portalCenter.y, portalCenter.z,
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.6f);
            serverLevel.sendParticles(ParticleTypes.PORTAL,
                portalCenter.x, portalCenter.y, portalCenter.z, 20, 0.3, 0.6, 0.3, 0.1);
            arrow.discard();
        }
    }

    // ── FIND SAFE EXIT ON FAR SIDE OF WALL ───────────────────────────────────
    // Steps one block at a time away from the wall (up to 160 blocks) and takes the
    // first two-block gap (feet + head) free of lava. If solid ground lies within
    // 6 blocks below that gap, the landing spot is moved down onto it.
    private static BlockPos findExitBehindWall(ServerLevel level, BlockPos startWallBlock, Direction passDir) {
        // Starts at depth 1, so the hit block itself is never a candidate. Leaving loaded chunks
        // or the build height ends the search with null. For a floor or ceiling hit, passDir is
        // vertical and the search runs straight down or up.
        search:
        for (int depth = 1; depth <= 160; depth++) {
            BlockPos checkFeet = startWallBlock.relative(passDir, depth);
            if (!level.isLoaded(checkFeet) || checkFeet.getY() < level.getMinBuildHeight()
                    || checkFeet.getY() >= level.getMaxBuildHeight()) break;

            BlockPos checkHead = checkFeet.above();
            boolean feetFree = !level.getBlockState(checkFeet).blocksMotion();
            boolean headFree = !level.getBlockState(checkHead).blocksMotion();
            boolean notLava  = !level.getBlockState(checkFeet).is(Blocks.LAVA)
                            && !level.getBlockState(checkHead).is(Blocks.LAVA);

            // A candidate needs free feet and head, no lava in either, and no lava directly below
            // the feet.
            if (feetFree && headFree && notLava
                    && !level.getBlockState(checkFeet.below()).is(Blocks.LAVA)) {
                // Found free space — check if there is solid ground within 6 blocks below
                for (int down = 0; down <= 6; down++) {
                    BlockPos testFeet = checkFeet.below(down);
                    // Lava on the way down is no landing, so the search goes on further out.
                    if (level.getBlockState(testFeet).is(Blocks.LAVA)) continue search;
                    if (level.getBlockState(testFeet.below()).blocksMotion()
                            && !level.getBlockState(testFeet.below()).is(Blocks.LAVA)
                            && !level.getBlockState(testFeet).blocksMotion()
                            && !level.getBlockState(testFeet.above()).blocksMotion()) {
                        return testFeet; // safe landing found
                    }
                }
                // No solid floor found within 6 blocks — return current spot
                return checkFeet;
            }
        }
        return null; // nothing free within 160 blocks of the wall
    }

    // ── PORTAL FRAME PARTICLE RING ────────────────────────────────────────────
    private static void spawnPortalFrameParticles(ServerLevel level, Vec3 center,
                                                   Direction face, int timer) {
        Vec3 normal   = Vec3.atLowerCornerOf(face.getNormal());
        // Slightly offset outward so sparkles float in front of the wall surface
        Vec3 surfCenter = center.add(normal.scale(0.08));

        // Horizontal tangent of the portal plane
        Vec3 tangentH = (face.getAxis() == Direction.Axis.Z)
            ? new Vec3(1, 0, 0) : new Vec3(0, 0, 1);
        if (face.getAxis() == Direction.Axis.Y)
            tangentH = new Vec3(1, 0, 0); // floor/ceiling: pick any horizontal direction

        double radW = 0.55; // ~1.1 blocks wide
        double radH = 0.95; // taller than wide
        int    pts  = 8;

        for (int i = 0; i < pts; i++) {
            // Advances 0.18 rad per tick, about 35 ticks per turn. The 8 points sit 45° apart on
            // an ellipse 1.1 wide and 1.9 tall.
            double angle = (timer * 0.18) + i * (Math.PI * 2.0 / pts);
            double dx = Math.cos(angle) * radW;
            double dy = Math.sin(angle) * radH;
            Vec3 pos = surfCenter
                .add(tangentH.scale(dx))
                .add(0, dy, 0);
            level.sendParticles(ParticleTypes.PORTAL,
                pos.x, pos.y, pos.z, 1, 0.02, 0.02, 0.02, 0.02);
            if (i % 2 == 0)
                level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    pos.x, pos.y, pos.z, 1, 0.01, 0.01, 0.01, 0.01);
        }
    }

    // ── FLIGHT TRAIL (interpolated along movement) ────────────────────────────
    private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        // One point per 0.35 blocks of travel, at least one. At 3.9 blocks per tick, ceil(11.1) =
        // 12 points.
        int steps  = Math.max(1, (int) Math.ceil(len / 0.35));
        for (int i = 0; i < steps; i++) {
            double f  = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            // Points run from the current position back toward last tick's, 0.1 above the arrow's
            // origin.
            double py = arrow.getY() - delta.y * f + 0.1;
            double pz = arrow.getZ() - delta.z * f;
            level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 1, 0.02, 0.02, 0.02, 0.02);
            if (i % 2 == 0)
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
        }
    }
}
