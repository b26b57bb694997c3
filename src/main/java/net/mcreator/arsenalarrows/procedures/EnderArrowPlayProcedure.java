/*
 * Handles tagged ender arrows by boosting their speed once when they enter a server level. On
 * their first impact it teleports the living shooter to the hit point and discards the arrow. The
 * impact handler picks a destination from the kind of hit, then teleportShooter plays departure
 * effects, moves the shooter and plays arrival effects. The tick handler therefore sees only
 * arrows still in flight, removing them after 300 ticks and drawing a teal, purple and portal
 * trail. Entity tags carry all state between the handlers.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class EnderArrowPlayProcedure {

    /**
     * Scales launch velocity, so 3.0 blocks per tick becomes 5.25.
     */
    public static final double SPEED_MULTIPLIER = 1.75;

    // Teal dust (#14998C)
    private static final DustParticleOptions ENDER_TEAL = new DustParticleOptions(
            new org.joml.Vector3f(0.08f, 0.60f, 0.55f), 1.0f);

    // Purple dust
    private static final DustParticleOptions ENDER_PURPLE = new DustParticleOptions(
            new org.joml.Vector3f(0.55f, 0.15f, 0.75f), 1.0f);

    public static void execute() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_ender_arrow")) return;
        if (!arrow.getTags().contains("arsenal_needs_boost")) return;

        // Clearing the tag first limits the boost to one application per arrow.
        arrow.removeTag("arsenal_needs_boost");
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        // Flags the changed motion so clients receive the boosted velocity.
        arrow.hasImpulse = true;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_ender_arrow")) return;
        if (arrow.getTags().contains("arsenal_ender_triggered")) return; // Already triggered, prevent double-trigger

        // Mark as triggered
        arrow.addTag("arsenal_ender_triggered");
        arrow.addTag("arsenal_hit_ground");

        // Determine the teleport target
        double targetX, targetY, targetZ;
        if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
            // Only a block hit stops the arrow: the host deals an entity hit's damage from its
            // speed.
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
            // The landing spot is the block next to the struck face, centred on X and Z at its
            // floor: hitting the top of the block at 10, 64, 5 yields 10.5, 65, 5.5.
            BlockPos safePos = blockHit.getBlockPos().relative(blockHit.getDirection());
            targetX = safePos.getX() + 0.5;
            targetY = safePos.getY();
            targetZ = safePos.getZ() + 0.5;
        } else if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
            // An entity hit places the shooter at the struck entity's position.
            targetX = entityHit.getEntity().getX();
            targetY = entityHit.getEntity().getY();
            targetZ = entityHit.getEntity().getZ();
        } else {
            // Any other result falls back to the arrow's own position.
            targetX = arrow.getX();
            targetY = arrow.getY();
            targetZ = arrow.getZ();
        }

        // Teleport the shooter to the target
        if (arrow.level() instanceof ServerLevel serverLevel) {
            teleportShooter(serverLevel, arrow, targetX, targetY, targetZ);
        }

        // Discarding ends the arrow after its single teleport, and the triggered tag above blocks
        // any second impact event that arrives before removal takes effect.
        arrow.discard();
    }

    private static void teleportShooter(ServerLevel serverLevel, AbstractArrow arrow, double targetX, double targetY, double targetZ) {
        Entity owner = arrow.getOwner();
        // Nothing happens if the owner is absent, is not a living entity or is dead, so no one is
        // moved in those cases.
        if (!(owner instanceof LivingEntity shooter) || !shooter.isAlive()) return;

        // Departure effects at current position
        serverLevel.sendParticles(ParticleTypes.PORTAL,
                shooter.getX(), shooter.getY() + 1.0, shooter.getZ(),
                32, 0.4, 0.8, 0.4, 0.10);
        // A null player argument plays the sound to all nearby players, including the shooter.
        serverLevel.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
                net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.2f);

        // Move the shooter
        shooter.teleportTo(targetX, targetY, targetZ);
        // Resetting fall distance stops a fall built up before the teleport from causing damage on
        // landing at the destination.
        shooter.resetFallDistance();

        // Arrival effects at new position
        serverLevel.sendParticles(ParticleTypes.PORTAL,
                targetX, targetY + 1.0, targetZ,
                32, 0.4, 0.8, 0.4, 0.10);
        // Arrival adds 16 reverse-portal particles to the 32 portal ones, and its sound is louder
        // and lower-pitched than the departure sound.
        serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL,
                targetX, targetY + 0.5, targetZ,
                16, 0.3, 0.5, 0.3, 0.05);
        serverLevel.playSound(null, targetX, targetY, targetZ,
                net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 1.0f);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Checking the side before the type test skips every client-side entity early.
        if (event.getEntity().level().isClientSide()) return;
        // Arrows are instantly discarded on hit, so this only handles in-flight trail and safety cleanup
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (!arrow.getTags().contains("arsenal_ender_arrow")) return;

        // At 300 ticks, 15 seconds at 20 ticks per second, an arrow that never hit anything is
        // removed.
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // A trail is drawn only above 0.1 blocks per tick, which is a squared length above 0.01.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
            spawnFlightTrailParticles(serverLevel, arrow);
        }
    }

    private static void spawnFlightTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();

        // Places one point about every 0.4 blocks, with at least one point: speed 2.0 gives
        // ceil(5.0) = 5 points.
        int steps = Math.max(1, (int) Math.ceil(len / 0.4));
        for (int i = 0; i < steps; i++) {
            // Points run back from the current position along the velocity vector, from f = 0 to f
            // = 4/5 in the 5-point case.
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;

            level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 1, 0.02, 0.02, 0.02, 0.02);

            // Dust colours alternate by index, teal on even and purple on odd, so 5 points give
            // teal, purple, teal, purple, teal.
            if (i % 2 == 0) {
                level.sendParticles(ENDER_TEAL, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            } else {
                level.sendParticles(ENDER_PURPLE, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            }

            // Reverse-portal particles go on every third point, which is indices 0 and 3 for 5
            // points.
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
            }
        }
    }
}
