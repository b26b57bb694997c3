/*
 * Gives tagged emerald arrows a one-time speed boost when they enter a server level, stops them
 * when they strike a block, and then times their removal. The join handler scales velocity, the
 * impact handler adds the arsenal_hit_ground tag, and the tick handler reads that tag to choose
 * between a grounded countdown and the in-flight lifetime check with trail particles. Entity tags
 * and a counter in persistent data are the only state passed between the handlers.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class EmeraldArrowPlayProcedure {

    /**
     * Multiplies every velocity component, so a launch speed of 3.0 blocks per tick becomes 5.85.
     */
    public static final double SPEED_MULTIPLIER = 1.95;

    /**
     * The vector holds red, green and blue in the range 0 to 1, and 1.10 is the particle scale.
     */
    private static final DustParticleOptions EMERALD_DUST = new DustParticleOptions(
            new org.joml.Vector3f(0.00f, 0.95f, 0.35f), 1.10f);

    public static void execute() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_emerald_arrow")) return;
        if (!arrow.getTags().contains("arsenal_needs_boost")) return;

        // Removing the tag before scaling limits the boost to one application, so an arrow that
        // joins a level again is not sped up a second time.
        arrow.removeTag("arsenal_needs_boost");
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        // Marks the motion as changed so the scaled velocity is sent to clients.
        arrow.hasImpulse = true;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_emerald_arrow")) return;

        if (event.getRayTraceResult() instanceof BlockHitResult) {
            // Mark ground so the tick handler removes the arrow after 1 minute
            arrow.addTag("arsenal_hit_ground");
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_emerald_arrow")) return;

        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // 1200 ticks = 1 minute, then remove
            int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
            if (groundTime >= 1200) {
                arrow.discard();
            }
            // Returning here keeps grounded arrows out of the 300-tick flight limit, so only the
            // 1200-tick countdown removes them.
            return;
        }

        // In-flight safety removal after 15 seconds
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // A squared length above 0.01 means a speed above 0.1 blocks per tick, and slower arrows
        // get no trail.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
            spawnTrailParticles(serverLevel, arrow);
        }
    }

    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();

        // Places one point for about every 0.45 blocks of velocity, with at least one point: at
        // speed 3.0, ceil(6.67) gives 7 points.
        int steps = Math.max(1, (int) Math.ceil(len / 0.45));
        for (int i = 0; i < steps; i++) {
            // f runs from 0 up to (steps-1)/steps, so points step back from the current position
            // along the velocity vector without reaching its full length.
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;

            level.sendParticles(EMERALD_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);

            // Green sparkles go only on even points, roughly halving their count.
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, px, py, pz, 1, 0.02, 0.02, 0.02, 0.01);
            }
        }
    }
}
