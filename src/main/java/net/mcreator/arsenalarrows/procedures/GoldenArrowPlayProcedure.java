/*
 * Gives arrows tagged "arsenal_golden_arrow" three behaviours: a one-time 1.6x speed boost when
 * they join a server level, a stop with the "arsenal_hit_ground" tag on block impact, and a timed
 * despawn. The handlers share state only through entity tags and the arrow's persistent data.
 * onProjectileImpact's tag switches onEntityTick from the flight branch to the lodged branch. In
 * flight, onEntityTick discards the arrow at 300 ticks and otherwise draws a gold and crit trail
 * while the arrow moves faster than 0.1 blocks per tick.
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

import org.joml.Vector3f;

@EventBusSubscriber
public class GoldenArrowPlayProcedure {

    /**
     * Applied once at spawn. For example, 3.0 blocks per tick becomes 4.8.
     */
    public static final double SPEED_MULTIPLIER = 1.6;
    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0f, 0.84f, 0.0f), 1.0f);

    public static void execute() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        // Removing "arsenal_needs_boost" on the next line keeps the boost from being applied twice
        // to the same arrow.
        if (!arrow.getTags().contains("arsenal_golden_arrow") || !arrow.getTags().contains("arsenal_needs_boost")) return;
        arrow.removeTag("arsenal_needs_boost");
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        arrow.hasImpulse = true;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_golden_arrow")) return;
        // Entity hits are left to normal arrow handling. Only block hits lodge the arrow here.
        if (!(event.getRayTraceResult() instanceof BlockHitResult)) return;
        arrow.addTag("arsenal_hit_ground");
        // Zero motion also keeps the lodged arrow below the trail's speed threshold.
        arrow.setDeltaMovement(Vec3.ZERO);
        arrow.setCritArrow(false);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_golden_arrow")) return;

        // Lodged arrow: 1-minute despawn timer
        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // The counter lives in persistent data, so a reloaded arrow keeps its progress.
            int time = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", time);
            if (time >= 1200) {
                arrow.discard();
            }
            return;
        }

        // In-flight: safety net after 15 seconds
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // A squared speed above 0.01 means faster than 0.1 blocks per tick.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01
                && arrow.level() instanceof ServerLevel serverLevel) {
            spawnTrailParticles(serverLevel, arrow);
        }
    }

    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        // Samples are spaced 0.45 blocks apart. For example, a speed of 4.8 gives ceil(10.67) = 11
        // samples.
        int steps = Math.max(1, (int) Math.ceil(len / 0.45));
        for (int i = 0; i < steps; i++) {
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;
            level.sendParticles(GOLD_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            // Crits appear on even steps only. With 11 samples, steps 0, 2, 4, 6, 8 and 10 give 6
            // crits.
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.CRIT, px, py, pz, 1, 0.02, 0.02, 0.02, 0.02);
            }
        }
    }
}
