/*
 * Handles tagged mirage arrows on the server. They get a one-time speed boost on entering the
 * world and are removed on any block hit. On hitting a living creature, they spawn five illusion
 * clones owned by the shooter around that target. If the target is a mob, its attack target is
 * switched to a randomly chosen new clone. The tick handler removes arrows after 300 ticks and
 * draws an enchanting trail while they move.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.arsenalarrows.MirageCloneEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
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
public class MirageArrowPlayProcedure {

    /**
     * A launch velocity of length 2.0 becomes 2.7; the boost tag is removed so this applies once.
     */
    public static final double SPEED_MULTIPLIER = 1.35;

    public static void execute() {
    }

    // ── velocidade maior ao sair do arco ──────────────────────────────────────

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (arrow.getTags().contains("arsenal_mirage_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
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
        if (!arrow.getTags().contains("arsenal_mirage_arrow")) return;

        // Acerta o chão: dissolve
        if (event.getRayTraceResult() instanceof BlockHitResult) {
            // Unlike the other arrows here, a mirage arrow does not stay in the ground: a block
            // hit removes it at once.
            arrow.discard();
            return;
        }

        // Acerta uma entidade: cria clones se tiver um Player dono
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            Entity owner = arrow.getOwner();

            // No clones unless the shooter is a player and the target is a living, alive entity
            // other than the shooter.
            if (!(owner instanceof Player player)) return;
            if (!(target instanceof LivingEntity livingTarget)) return;
            if (!livingTarget.isAlive() || target == owner) return;

            if (!(arrow.level() instanceof ServerLevel serverLevel)) return;

            final double radius = 3.5;
            // Five clones spaced 72 degrees apart on a circle of radius 3.5 around the target's
            // feet.
            final double angleStep = Math.PI * 2 / 5;

            List<MirageCloneEntity> spawnedClones = new ArrayList<>();

            for (int i = 0; i < 5; i++) {
                double angle = angleStep * i;
                // For i = 1 the angle is about 1.257 rad, so the clone sits about 1.08 blocks
                // along x and 3.33 along z from the target.
                double cx = target.getX() + radius * Math.cos(angle);
                double cz = target.getZ() + radius * Math.sin(angle);
                double cy = target.getY();

                MirageCloneEntity clone = new MirageCloneEntity(MirageCloneEntity.TYPE, serverLevel);
                // Each clone starts with the shooter's yaw and pitch.
                clone.moveTo(cx, cy, cz, player.getYRot(), player.getXRot());
                clone.setOwner(player);
                // Each clone receives the target's id together with its own angle on the circle
                // and the shared radius.
                clone.setVictimAndAngle(target.getId(), angle, radius);
                serverLevel.addFreshEntity(clone);
                // Clones are collected so that one can be picked afterwards as the mob's new
                // target.
                spawnedClones.add(clone);

                // Partículas mágicas em cada clone que aparece
                serverLevel.sendParticles(ParticleTypes.PORTAL,
                        cx, cy + 1.0, cz, 16, 0.25, 0.4, 0.25, 0.08);
                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        cx, cy + 1.0, cz, 12, 0.2, 0.3, 0.2, 0.05);
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        cx, cy + 1.0, cz, 6, 0.15, 0.3, 0.15, 0.02);
            }

            // Faz a vítima atacar um dos clones, escolhido ao acaso, via setTarget
            if (target instanceof Mob victimMob && !spawnedClones.isEmpty()) {
                // The index is uniform over the spawned clones.
                MirageCloneEntity randomClone = spawnedClones.get(serverLevel.random.nextInt(spawnedClones.size()));
                victimMob.setTarget(randomClone);
            }

            // Sons de ilusão no centro do alvo e no player
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 1.6F, 1.1F);
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.4F, 1.4F);
            serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.2F, 1.3F);
        }
    }

    // ── partículas de voo + timeout ───────────────────────────────────────────

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_mirage_arrow")) return;

        // Timeout de segurança (300 ticks / 15s)
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // No trail at 0.1 blocks per tick or slower.
        if (arrow.getDeltaMovement().lengthSqr() <= 0.01) return;
        if (!(arrow.level() instanceof ServerLevel serverLevel)) return;

        spawnFlightTrail(serverLevel, arrow);
    }

    private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        // Denser than the iron and netherite trails: one sample per 0.35 blocks, so a speed of 2.0
        // gives ceil(5.71) = 6 samples.
        int steps = Math.max(1, (int) Math.ceil(len / 0.35));

        for (int i = 0; i < steps; i++) {
            double frac = (double) i / steps;
            double px = arrow.getX() - delta.x * frac;
            // Samples are raised 0.1 blocks and stepped back along this tick's motion.
            double py = arrow.getY() - delta.y * frac + 0.1;
            double pz = arrow.getZ() - delta.z * frac;

            level.sendParticles(ParticleTypes.ENCHANT, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);

            // Every sample gets an enchant particle, with portal particles added on even samples
            // and witch particles on every third.
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 1, 0.01, 0.01, 0.01, 0.02);
            }

            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.WITCH, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
            }
        }
    }
}
