/*
 * Handles tagged netherite arrows on the server with the same lifecycle as the iron arrow, but
 * with a much larger launch boost and a smoke-and-flame trail. Each tick it first puts out any
 * fire on the arrow. A grounded arrow is counted up to 1200 ticks and then removed, and a flying
 * arrow is removed at 300 ticks. Otherwise the trail is drawn while the arrow moves.
 */
package net.mcreator.arsenalarrows.procedures;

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
public class NetheriteArrowPlayProcedure {

    /**
     * The largest boost of these arrows: a launch velocity of length 2.0 becomes 6.6, applied once
     * because the boost tag is removed first.
     */
    public static final double SPEED_MULTIPLIER = 3.3;

    public static void execute() {
    }

    // ── velocidade maior ao sair do arco ──────────────────────────────────────

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (arrow.getTags().contains("arsenal_netherite_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            arrow.hasImpulse = true;
        }
    }

    // ── impacto ───────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_netherite_arrow")) return;
        // Any block face grounds the arrow; entity hits are not handled here.
        if (event.getRayTraceResult() instanceof BlockHitResult) {
            // Para no primeiro bloco, fica "no chão" por 60s e dissolve
            arrow.addTag("arsenal_hit_ground");
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
        }
    }

    // ── sem fogo + partículas + timeout + fade ───────────────────────────────
    //
    // clearFire() a cada tick impede que a flecha netherite fique em chamas.

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_netherite_arrow")) return;

        // Remove o fogo da flecha a cada tick
        arrow.clearFire();

        // Flecha no chão: fade out em 1200 ticks (60s) após o impacto
        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // One increment per tick, with removal at 1200 ticks, 60 seconds at 20 ticks per
            // second.
            int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
            if (groundTime >= 1200) {
                arrow.discard();
            }
            return;
        }

        // Timeout em voo (300 ticks / 15s) – evita entidades perdidas
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // Stalled arrows, at 0.1 blocks per tick or slower, draw no trail.
        if (arrow.getDeltaMovement().lengthSqr() <= 0.01) return;
        if (!(arrow.level() instanceof ServerLevel serverLevel)) return;

        spawnTrailParticles(serverLevel, arrow);
    }

    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        // One sample per 0.45 blocks, with at least one: a speed of 6.6 gives ceil(14.67) = 15
        // samples stepped back along this tick's motion.
        int steps = Math.max(1, (int) Math.ceil(len / 0.45));

        for (int i = 0; i < steps; i++) {
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;

            level.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.02, 0.02, 0.02, 0.005);

            // Flame appears on even samples only, so 15 samples give 8 flames alongside 15 smoke
            // puffs.
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.FLAME, px, py, pz, 1, 0.02, 0.02, 0.02, 0.01);
            }
        }
    }
}
