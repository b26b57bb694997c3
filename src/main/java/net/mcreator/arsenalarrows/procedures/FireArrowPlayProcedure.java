/*
 * Handles tagged fire arrows by giving them a one-time speed boost and setting them alight when
 * they enter a server level. On a block impact it puts them out and stops them, and it also sets
 * struck entities on fire and times the arrows' removal. The impact handler adds the
 * arsenal_hit_ground tag, which the tick handler reads to pick between a 200-tick grounded
 * countdown and the in-flight lifetime check with a red, orange and yellow trail. The damage
 * handler works separately and keys only on the arrow being the direct source of the damage.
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
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class FireArrowPlayProcedure {

    /**
     * A mild boost: 3.0 blocks per tick becomes 3.6.
     */
    public static final double SPEED_MULTIPLIER = 1.2;

    /**
     * Each vector holds red, green and blue in the range 0 to 1, and the trailing 1.0 is the
     * particle scale.
     */
    private static final DustParticleOptions RED_DUST = new DustParticleOptions(
            new org.joml.Vector3f(1.00f, 0.15f, 0.05f), 1.0f);
    private static final DustParticleOptions ORANGE_DUST = new DustParticleOptions(
            new org.joml.Vector3f(1.00f, 0.55f, 0.00f), 1.0f);
    private static final DustParticleOptions YELLOW_DUST = new DustParticleOptions(
            new org.joml.Vector3f(1.00f, 0.90f, 0.10f), 1.0f);

    public static void execute() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_fire_arrow")) return;
        if (!arrow.getTags().contains("arsenal_needs_boost")) return;

        arrow.removeTag("arsenal_needs_boost");
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        arrow.hasImpulse = true;
        // Sets the arrow itself burning for 100 seconds, longer than its 15-second flight limit,
        // so it stays lit while airborne.
        arrow.igniteForSeconds(100f);
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_fire_arrow")) return;

        if (event.getRayTraceResult() instanceof BlockHitResult) {
            // Mark ground state so the tick handler removes the arrow after 10 seconds
            arrow.addTag("arsenal_hit_ground");
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
            // Putting the fire out means a grounded arrow stops burning for the rest of its
            // 10-second countdown.
            arrow.clearFire();
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        // For arrow damage the direct entity is the projectile itself, so this matches hits by a
        // tagged arrow.
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) return;
        if (!arrow.getTags().contains("arsenal_fire_arrow")) return;
        // Sets the damaged entity on fire for 3 seconds, during the Pre stage before the damage is
        // applied.
        event.getEntity().igniteForSeconds(3);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_fire_arrow")) return;

        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // 200 ticks = 10 seconds, then remove
            int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
            if (groundTime >= 200) {
                arrow.discard();
            }
            // Grounded arrows return here and never reach the 300-tick flight limit.
            return;
        }

        // In-flight safety removal after 15 seconds
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // Only arrows faster than 0.1 blocks per tick, a squared length over 0.01, leave a trail.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
            spawnTrailParticles(serverLevel, arrow);
        }
    }

    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();

        // Places about one point per 0.45 blocks of velocity, with at least one point: speed 1.2
        // gives ceil(2.67) = 3 points.
        int steps = Math.max(1, (int) Math.ceil(len / 0.45));
        for (int i = 0; i < steps; i++) {
            // In that case f takes 0, 1/3 and 2/3, stepping back from the current position along
            // the velocity.
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;

            // Colours cycle by index, so 3 points give red, orange, yellow, and the pattern
            // repeats every three points.
            if (i % 3 == 0) {
                level.sendParticles(RED_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0);
            } else if (i % 3 == 1) {
                level.sendParticles(ORANGE_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0);
            } else {
                level.sendParticles(YELLOW_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0);
            }

            // Small flames go on even indices, which is 0 and 2 for 3 points.
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.SMALL_FLAME, px, py, pz, 1, 0.01, 0.01, 0.01, 0.005);
            }
        }
    }
}
