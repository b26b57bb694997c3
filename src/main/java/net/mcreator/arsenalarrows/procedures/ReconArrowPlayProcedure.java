/*
 * Server-side handlers give arrows tagged "arsenal_recon_arrow" a one-time speed boost when they
 * spawn and a scan pulse on their first impact. The pulse draws rings of particles around the hit
 * point and makes every live, non-spectator living entity within 25 blocks glow, the shooter
 * excepted. The "arsenal_recon_triggered" tag limits the pulse to one per arrow, and
 * "arsenal_hit_ground" switches the tick handler from the 300-tick flight limit and flight trail
 * to a 200-tick counter kept in persistent data.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber
public class ReconArrowPlayProcedure {
    /**
     * Spawn velocity factor; a motion of 2.0 becomes 3.5.
     */
    public static final double SPEED_MULTIPLIER = 1.75D;
    /**
     * Dust colours given as RGB fractions at scale 1. Cyan is used for the rings and the trail,
     * and lime alternates with cyan along the trail.
     */
    private static final DustParticleOptions RECON_CYAN = new DustParticleOptions(new Vector3f(0.15F, 0.95F, 1.0F), 1.0F);
    private static final DustParticleOptions RECON_LIME = new DustParticleOptions(new Vector3f(0.4F, 1.0F, 0.35F), 1.0F);

    public static void execute() {
        // No-op: event driven recon arrow behavior
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The boost tag is removed before scaling, so the factor applies only once.
        if (event.getEntity() instanceof AbstractArrow arrow
                && !event.getLevel().isClientSide()
                && arrow.getTags().contains("arsenal_recon_arrow")
                && arrow.getTags().contains("arsenal_needs_boost")) {
            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            arrow.hasImpulse = true;
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity() instanceof AbstractArrow arrow
                && !arrow.level().isClientSide() && arrow.getTags().contains("arsenal_recon_arrow") && !arrow.getTags().contains("arsenal_recon_triggered")) {
            // Both tags are set before the hit is handled: the triggered tag blocks a second pulse
            // from later impact events of the same arrow, and the hit-ground tag starts the
            // 200-tick removal timer in onEntityTick even after an entity hit.
            arrow.addTag("arsenal_recon_triggered");
            arrow.addTag("arsenal_hit_ground");

            Vec3 hitPos;
            if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
                // Only a block hit stops the arrow: the host deals an entity hit's damage from its
                // speed.
                arrow.setDeltaMovement(Vec3.ZERO);
                arrow.setCritArrow(false);
                hitPos = blockHit.getLocation();
            } else if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
                // An entity hit centres the pulse at the target's mid-height; a mob 1.8 tall
                // standing at y = 64 gives y = 64.9.
                hitPos = entityHit.getEntity().position().add(0.0D, entityHit.getEntity().getBbHeight() * 0.5D, 0.0D);
            } else {
                // Any other hit type uses the arrow's own position.
                hitPos = arrow.position();
            }

            if (arrow.level() instanceof ServerLevel serverLevel) {
                triggerReconPulse(serverLevel, arrow, hitPos.x, hitPos.y, hitPos.z);
            }
        }
    }

    private static void triggerReconPulse(ServerLevel serverLevel, AbstractArrow arrow, double cx, double cy, double cz) {
        serverLevel.playSound(null, cx, cy, cz, SoundEvents.BELL_RESONATE, SoundSource.PLAYERS, 1.5F, 1.4F);
        serverLevel.playSound(null, cx, cy, cz, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.2F, 0.9F);

        // Rings are drawn at radii 2, 5, 8 and so on up to 23, which makes eight rings because 26
        // passes 25. Each ring gets 4 points per block of radius, capped at 60: radius 2 gets 8
        // points, radius 14 gets 56, and radius 17 and above get 60.
        for (int r = 2; r <= 25; r += 3) {
            int points = Math.min(60, r * 4);
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0D * i / points;
                double px = cx + Math.cos(angle) * r;
                double pz = cz + Math.sin(angle) * r;
                serverLevel.sendParticles(ParticleTypes.GLOW, px, cy + 0.15D, pz, 1, 0.0D, 0.0D, 0.0D, 0.01D);
                serverLevel.sendParticles(RECON_CYAN, px, cy + 0.15D, pz, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }

        // The box is a cube 50 blocks wide; the check on squared distance below (625 = 25²) cuts
        // it down to a sphere, so an entity near a corner of the cube, about 43 blocks out, is
        // left out.
        AABB area = new AABB(cx - 25.0D, cy - 25.0D, cz - 25.0D, cx + 25.0D, cy + 25.0D, cz + 25.0D);
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area, e -> e.isAlive() && !e.isSpectator());
        for (LivingEntity target : targets) {
            double distSq = target.distanceToSqr(cx, cy, cz);
            // The shooter is never marked by their own pulse.
            if (distSq <= 625.0D && target != arrow.getOwner()) {
                // Glowing lasts 200 ticks at amplifier 0, with ambient off, effect particles
                // hidden and the icon shown.
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0, false, false, true));
                serverLevel.sendParticles(ParticleTypes.GLOW, target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ(), 12, 0.3D, 0.4D, 0.3D, 0.05D);
                serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ(), 6, 0.2D, 0.3D, 0.2D, 0.02D);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!event.getEntity().level().isClientSide() && event.getEntity() instanceof AbstractArrow arrow
                && arrow.getTags().contains("arsenal_recon_arrow")) {
            if (arrow.getTags().contains("arsenal_hit_ground")) {
                // The counter lives in persistent data so that it is saved with the arrow. It
                // reaches 1 on the first tick after the hit, and the arrow is discarded on the
                // 200th.
                int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
                arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
                if (groundTime >= 200) {
                    arrow.discard();
                }
            } else {
                // An arrow still in flight is removed once it has existed for 300 ticks.
                if (arrow.tickCount >= 300) {
                    arrow.discard();
                    return;
                }
                if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
                    spawnFlightTrailParticles(serverLevel, arrow);
                }
            }
        }
    }

    /**
     * Spaces points about 0.4 blocks apart back along the last motion step, alternating cyan and
     * lime with a spark every third point; a boosted speed of 3.5 gives ceil(8.75) = 9 points.
     */
    private static void spawnFlightTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.4D));
        for (int i = 0; i < steps; i++) {
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;
            level.sendParticles(ParticleTypes.GLOW, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.005D);
            if (i % 2 == 0) {
                level.sendParticles(RECON_CYAN, px, py, pz, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            } else {
                level.sendParticles(RECON_LIME, px, py, pz, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.01D);
            }
        }
    }
}
