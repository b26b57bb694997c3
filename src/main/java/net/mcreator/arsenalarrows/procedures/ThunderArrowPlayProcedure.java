/*
 * Gives tagged arrows a lightning effect on the server. An arrow tagged arsenal_thunder_arrow gets
 * a one-time speed boost when it joins the level and leaves an electric particle trail while it
 * flies. On its first impact it summons lightning, damages and knocks back living entities nearby,
 * and plays thunder sounds and flashes. State lives in entity tags, not fields:
 * arsenal_thunder_triggered limits the strike to one impact, and arsenal_hit_ground switches the
 * tick handler from drawing the trail to a ground timer that removes the arrow after 200 ticks.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Vector3f;

/**
 * Registers the static handlers below on the event bus, so each one receives every arrow of any
 * kind; the tag checks inside pick out thunder arrows.
 */
@EventBusSubscriber
public class ThunderArrowPlayProcedure {

    /**
     * Applied once per arrow in onEntityJoinLevel; for example, a launch velocity of length 3.0
     * becomes 3.9.
     */
    public static final double SPEED_MULTIPLIER = 1.30;

    /**
     * Coloured dust particles given as an RGB vector and a size; spawnTrailParticles alternates
     * this one and GOLD_SPARK from one trail point to the next.
     */
    private static final DustParticleOptions CYAN_SPARK =
            new DustParticleOptions(new Vector3f(0.25f, 0.85f, 1.0f), 1.1f);

    private static final DustParticleOptions GOLD_SPARK =
            new DustParticleOptions(new Vector3f(1.0f, 0.95f, 0.2f), 1.0f);

    /**
     * Does nothing; all behaviour comes from the event handlers.
     */
    public static void execute() {
        // no-op
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_thunder_arrow")) return;

        // The boost tag is removed before scaling, so the speed is not multiplied again if the
        // same arrow joins a level a second time.
        if (arrow.getTags().contains("arsenal_needs_boost")) {
            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            // Marks the velocity as changed so the new motion is sent to clients.
            arrow.hasImpulse = true;
        }
    }

    /**
     * Trigger hanya saat tumbukan pertama.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;

        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_thunder_arrow")) return;

        // The triggered tag makes the strike happen only on the first impact; later impacts of the
        // same arrow skip it but still reach the block-hit step below.
        if (!arrow.getTags().contains("arsenal_thunder_triggered")) {
            arrow.addTag("arsenal_thunder_triggered");
            Vec3 hitPos = event.getRayTraceResult().getLocation();

            if (arrow.level() instanceof ServerLevel serverLevel) {
                triggerThunderStrike(serverLevel, arrow, hitPos);
            }
        }

        // Block hit -> stick into ground
        if (event.getRayTraceResult() instanceof BlockHitResult) {
            // This switches onEntityTick from drawing the trail to counting ground time, and it
            // runs on every block impact, not only the first.
            arrow.addTag("arsenal_hit_ground");
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
        }
    }

    /**
     * Spawns a lightning bolt at the impact point, then applies its own area damage, knockback,
     * sounds and particles, all centred on hitPos.
     */
    private static void triggerThunderStrike(ServerLevel serverLevel, AbstractArrow arrow, Vec3 hitPos) {
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(serverLevel);
        if (lightning != null) {
            lightning.moveTo(hitPos.x, hitPos.y, hitPos.z);
            // The cause is set only when the shooter is a server player; any other owner leaves
            // the bolt without a cause.
            if (arrow.getOwner() instanceof ServerPlayer serverPlayer) {
                lightning.setCause(serverPlayer);
            }
            serverLevel.addFreshEntity(lightning);
        }

        // AoE + knockback menjauh dari titik tumbukan
        AABB area = new AABB(
                hitPos.x - 7.0, hitPos.y - 4.0, hitPos.z - 7.0,
                hitPos.x + 7.0, hitPos.y + 4.0, hitPos.z + 7.0
        );

        // The box reaches 7 blocks sideways and 4 blocks up or down; the owner is excluded by
        // comparing against the arrow's owner at query time.
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(
                LivingEntity.class,
                area,
                e -> e.isAlive() && e != arrow.getOwner()
        );

        for (LivingEntity target : targets) {
            double dist = target.position().distanceTo(hitPos);
            // Damage drops by 1.4 per block from 18 and never falls below 8. At distance 0 it is
            // 18, at 5 it is 11, and from about 7.14 on it stays at 8, which covers the box
            // corners up to about 10.7 blocks away.
            float damage = (float) Math.max(8.0, 18.0 - dist * 1.4);
            target.hurt(serverLevel.damageSources().lightningBolt(), damage);

            Vec3 diff = target.position().subtract(hitPos);
            // The horizontal push is 0.45 in the direction away from the hit, so a target at
            // offset (3,0,4) gets 0.27 on x and 0.36 on z. Within 0.1 blocks the direction is
            // undefined, so the fallback has zero x and z and the target is only lifted.
            Vec3 push = diff.lengthSqr() > 0.01
                    ? diff.normalize().scale(0.45)
                    : new Vec3(0, 0.30, 0);

            // The vertical push is always 0.35; the y of push is not used.
            target.push(push.x, 0.35, push.z);
            // Flags the target so its changed velocity is sent to clients.
            target.hurtMarked = true;
        }

        serverLevel.playSound(
                null,
                hitPos.x, hitPos.y, hitPos.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.WEATHER,
                3.5f,
                1.0f
        );

        serverLevel.playSound(
                null,
                hitPos.x, hitPos.y, hitPos.z,
                SoundEvents.LIGHTNING_BOLT_IMPACT,
                SoundSource.WEATHER,
                2.5f,
                1.2f
        );

        serverLevel.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                hitPos.x, hitPos.y + 0.5, hitPos.z,
                60,
                2.0, 1.5, 2.0,
                0.30
        );

        serverLevel.sendParticles(
                ParticleTypes.FLASH,
                hitPos.x, hitPos.y + 0.5, hitPos.z,
                2,
                0.1, 0.1, 0.1,
                0.0
        );
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_thunder_arrow")) return;

        // Kalau udah nyangkut tanah: hitung waktu di tanah lalu despawn
        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // The counter is kept in persistent data, so it carries on across saves; a missing key
            // reads as 0.
            int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);

            // despawn setelah 10 detik di tanah
            if (groundTime >= 200) {
                arrow.discard();
            }
            return;
        }

        // Flying arrows are removed after 300 ticks. Grounded arrows have already returned above
        // and are governed by the 200-tick timer instead.
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // A trail is drawn only while the arrow moves faster than 0.1 blocks per tick.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
            spawnTrailParticles(serverLevel, arrow);
        }
    }

    /**
     * Places points back along the last tick's movement, at most 0.35 blocks apart. A speed of 1.0
     * gives ceil(2.86) = 3 points, at fractions 0, 1/3 and 2/3 of delta behind the arrow, each
     * raised by 0.1.
     */
    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();

        int steps = Math.max(1, (int) Math.ceil(len / 0.35));
        for (int i = 0; i < steps; i++) {
            double frac = (double) i / steps;
            double px = arrow.getX() - delta.x * frac;
            double py = arrow.getY() - delta.y * frac + 0.1;
            double pz = arrow.getZ() - delta.z * frac;

            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 2, 0.04, 0.04, 0.04, 0.03);

            if (i % 2 == 0) {
                level.sendParticles(CYAN_SPARK, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            } else {
                level.sendParticles(GOLD_SPARK, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }
    }
}
