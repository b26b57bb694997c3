/*
 * Gives tagged iron arrows a one-time launch speed boost, stops them where they hit a block, and
 * manages their lifetime and trail on the server. The impact handler only sets the ground tag and
 * stops the arrow. The tick handler then counts ticks in the arrow's persistent data up to 1200
 * and discards it. Arrows still flying are removed at 300 ticks and leave a dust-and-smoke trail
 * while they move.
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
public class IronArrowPlayProcedure {

    /**
     * A launch velocity of length 2.0 becomes 2.6; this applies once because the boost tag is
     * removed first.
     */
    public static final double SPEED_MULTIPLIER = 1.3;

    /**
     * Built once and reused for every trail particle.
     */
    private static final DustParticleOptions SILVER_DUST =
            new DustParticleOptions(new Vector3f(0.80f, 0.82f, 0.85f), 0.9f);

    public static void execute() {
    }

    // ── velocidade maior ao sair do arco ──────────────────────────────────────

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (arrow.getTags().contains("arsenal_iron_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            arrow.hasImpulse = true;
        }
    }

    // ── impacto no chão ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_iron_arrow")) return;
        // Any block face counts as ground; entity hits are not handled here.
        if (event.getRayTraceResult() instanceof BlockHitResult) {
            // Marca como "caída no chão" para dissolver em 60s
            arrow.addTag("arsenal_hit_ground");
            // Faz a flecha ficar parada e visual grudado no bloco
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
        }
    }

    // ── partículas de prata + timeout + fade no chão ─────────────────────────

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_iron_arrow")) return;

        // Flecha no chão: fade out em 1200 ticks (60s)
        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // An absent counter reads as 0, so the first grounded tick stores 1; removal comes at
            // 1200 ticks, 60 seconds at 20 ticks per second.
            int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
            if (groundTime >= 1200) {
                arrow.discard();
            }
            return;
        }

        // Timeout em voo (300 ticks / 15s)
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // Speeds at or below 0.1 blocks per tick (0.01 squared) draw no trail, so a stalled arrow
        // emits no particles.
        if (arrow.getDeltaMovement().lengthSqr() <= 0.01) return;
        if (!(arrow.level() instanceof ServerLevel serverLevel)) return;

        spawnTrailParticles(serverLevel, arrow);
    }

    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        // One sample per 0.45 blocks of this tick's travel, with at least one: a speed of 2.0
        // gives ceil(4.44) = 5 samples.
        int steps = Math.max(1, (int) Math.ceil(len / 0.45));

        for (int i = 0; i < steps; i++) {
            double f = (double) i / steps;
            // Samples step back from the current position along the last motion at fractions 0,
            // 0.2, up to 0.8 for 5 steps, filling the gap travelled this tick.
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;

            level.sendParticles(SILVER_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);

            // Smoke appears on every third sample only, for example samples 0 and 3 of 5.
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.SMOKE, px, py, pz,
                        1, 0.01, 0.01, 0.01, 0.005);
            }
        }
    }
}
