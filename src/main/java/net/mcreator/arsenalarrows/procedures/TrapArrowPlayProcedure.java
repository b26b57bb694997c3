/*
 * Turns tagged arrows into traps on the server, using tags as a state machine that the tick
 * handler reads every tick. An arrow tagged arsenal_trap_arrow gets a one-time speed boost when it
 * joins the level and trails smoke while it flies. A block hit arms it: the arrow stays still and
 * scans a box around itself each tick. When a living entity enters the box, or the arrow hits one
 * directly, the arrow becomes triggered and stores the victim's entity id, its position and a
 * 60-tick fuse in persistent data. The victim is then pinned and stunned until the fuse runs out,
 * when an explosion and 14 extra damage hit it and the arrow is removed.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Registers the static handlers on the event bus; each one receives every arrow and filters on the
 * arsenal_trap_arrow tag.
 */
@EventBusSubscriber
public class TrapArrowPlayProcedure {

    /**
     * Applied once in onEntityJoinLevel; for example, a launch velocity of length 2.0 becomes 2.7.
     */
    public static final double SPEED_MULTIPLIER = 1.35;
    /**
     * Counted down once per tick in the triggered phase, so the explosion comes on the 60th
     * triggered tick.
     */
    public static final int FUSE_DURATION_TICKS = 60;        // 3 detik kunci musuh lalu meledak
    public static final int MAX_GROUND_ARMED_TICKS = 20 * 60; // 60 detik kalau ga kena-kena

    // Partikel item rantai untuk vfx ikatan mangsa
    private static final ItemParticleOption CHAIN_LINK =
            new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.CHAIN));

    /**
     * Does nothing; all behaviour comes from the event handlers.
     */
    public static void execute() {

    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_trap_arrow")) return;

        // The tag is removed first, so the arrow is not sped up again if it joins a level a second
        // time.
        if (arrow.getTags().contains("arsenal_needs_boost")) {
            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            arrow.hasImpulse = true;
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_trap_arrow")) return;

        // A block hit arms the trap only once; an arrow that is already armed or triggered ignores
        // further block hits.
        if (event.getRayTraceResult() instanceof BlockHitResult) {
            if (arrow.getTags().contains("arsenal_trap_armed")) return;
            if (arrow.getTags().contains("arsenal_trap_triggered")) return;

            arrow.addTag("arsenal_trap_armed");
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
            // Resets the expiry counter that onEntityTick increments while the trap is armed.
            arrow.getPersistentData().putInt("trap_ground_ticks", 0);

            if (arrow.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(
                        null,
                        arrow.getX(), arrow.getY(), arrow.getZ(),
                        SoundEvents.TRIPWIRE_ATTACH,
                        SoundSource.PLAYERS,
                        1.2f,
                        1.4f
                );
                serverLevel.playSound(
                        null,
                        arrow.getX(), arrow.getY(), arrow.getZ(),
                        SoundEvents.IRON_TRAPDOOR_CLOSE,
                        SoundSource.PLAYERS,
                        1.0f,
                        1.6f
                );
            }
            return;
        }

        // A direct hit skips the armed phase and triggers the trap at once on the entity that was
        // hit.
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();

            // Non-living targets, dead targets, the owner and hits after the trap has triggered
            // all return without cancelling the event, so the default impact handling still runs
            // for them.
            if (!(target instanceof LivingEntity livingTarget)) return;
            if (!livingTarget.isAlive()) return;
            if (target == arrow.getOwner()) return;
            if (arrow.getTags().contains("arsenal_trap_triggered")) return;

            arrow.addTag("arsenal_trap_triggered");
            arrow.setCritArrow(false);

            // These are the keys the triggered phase of onEntityTick reads: which entity to pin,
            // how many ticks remain, and where to pin it.
            arrow.getPersistentData().putInt("trapped_entity_id", target.getId());
            arrow.getPersistentData().putInt("trap_fuse_ticks", FUSE_DURATION_TICKS);

            // Simpan posisi awal mangsa buat snap/lock
            arrow.getPersistentData().putDouble("snap_x", target.getX());
            arrow.getPersistentData().putDouble("snap_y", target.getY());
            arrow.getPersistentData().putDouble("snap_z", target.getZ());

            arrow.setDeltaMovement(Vec3.ZERO);

            // Deals a fixed 4.0 damage credited to the owner, or to the arrow itself when it has
            // no owner.
            livingTarget.hurt(
                    arrow.damageSources().arrow(arrow, arrow.getOwner() != null ? arrow.getOwner() : arrow),
                    4.0f
            );

            if (arrow.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(
                        null,
                        target.getX(), target.getY(), target.getZ(),
                        SoundEvents.CHAIN_PLACE,
                        SoundSource.PLAYERS,
                        1.5f,
                        1.1f
                );
                serverLevel.playSound(
                        null,
                        target.getX(), target.getY(), target.getZ(),
                        SoundEvents.TNT_PRIMED,
                        SoundSource.PLAYERS,
                        1.2f,
                        1.0f
                );
            }

            // Cancelling stops the default impact processing for this hit, so the usual arrow hit
            // handling does not run on top of the 4.0 damage above.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // All trap logic runs on the server only.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (!arrow.getTags().contains("arsenal_trap_arrow")) return;

        // Fase 1: trap armed di tanah, nunggu target masuk radius
        if (arrow.getTags().contains("arsenal_trap_armed")) {
            // Velocity is cleared every tick so the armed arrow stays where it landed.
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);

            int groundTicks = arrow.getPersistentData().getInt("trap_ground_ticks") + 1;
            arrow.getPersistentData().putInt("trap_ground_ticks", groundTicks);

            // MAX_GROUND_ARMED_TICKS is 1200, so an armed trap that nobody enters is removed after
            // that many ticks.
            if (groundTicks >= MAX_GROUND_ARMED_TICKS) {
                arrow.discard();
                return;
            }

            Vec3 center = arrow.position();
            // The sensor reaches 2.5 blocks each way horizontally and runs from 1.2 blocks below
            // to 2.5 blocks above the arrow, so it also catches entities standing over it.
            AABB sensorBox = new AABB(
                    center.x - 2.5, center.y - 1.2, center.z - 2.5,
                    center.x + 2.5, center.y + 2.5, center.z + 2.5
            );

            // Armor stands and creative or spectator players never trigger the trap. The owner is
            // ignored for the first 30 armed ticks and can trigger it like anyone else after that.
            List<LivingEntity> nearby = arrow.level().getEntitiesOfClass(
                    LivingEntity.class,
                    sensorBox,
                    e -> e.isAlive()
                        && !(e instanceof ArmorStand)
                        && !(e instanceof Player p && (p.isCreative() || p.isSpectator()))
                        && (e != arrow.getOwner() || groundTicks > 30)
            );

            if (!nearby.isEmpty()) {
                // Only one entity is caught: whichever one the level lists first.
                LivingEntity triggeredEntity = nearby.get(0);

                // Swapping the tags moves the arrow to the triggered phase on the next tick,
                // because this tick returns below.
                arrow.removeTag("arsenal_trap_armed");
                arrow.addTag("arsenal_trap_triggered");

                arrow.getPersistentData().putInt("trapped_entity_id", triggeredEntity.getId());
                arrow.getPersistentData().putInt("trap_fuse_ticks", FUSE_DURATION_TICKS);

                arrow.getPersistentData().putDouble("snap_x", triggeredEntity.getX());
                arrow.getPersistentData().putDouble("snap_y", triggeredEntity.getY());
                arrow.getPersistentData().putDouble("snap_z", triggeredEntity.getZ());

                if (arrow.level() instanceof ServerLevel serverLevel) {
                    serverLevel.playSound(
                            null,
                            triggeredEntity.getX(), triggeredEntity.getY(), triggeredEntity.getZ(),
                            SoundEvents.CHAIN_PLACE,
                            SoundSource.PLAYERS,
                            1.5f,
                            1.1f
                    );
                    serverLevel.playSound(
                            null,
                            triggeredEntity.getX(), triggeredEntity.getY(), triggeredEntity.getZ(),
                            SoundEvents.IRON_TRAPDOOR_OPEN,
                            SoundSource.PLAYERS,
                            1.4f,
                            1.8f
                    );
                    serverLevel.playSound(
                            null,
                            triggeredEntity.getX(), triggeredEntity.getY(), triggeredEntity.getZ(),
                            SoundEvents.TNT_PRIMED,
                            SoundSource.PLAYERS,
                            1.2f,
                            1.0f
                    );
                }
            }
            return;
        }

        // Fase 2: target terpicu, kunci di posisi snap lalu countdown meledak
        if (arrow.getTags().contains("arsenal_trap_triggered")) {
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);

            // The fuse is decremented before it is used: 60 becomes 59 on the first triggered tick
            // and reaches 0 on the 60th, which fires the explosion below. A missing key reads as 0
            // and goes to -1, which also fires at once.
            int fuseTicks = arrow.getPersistentData().getInt("trap_fuse_ticks") - 1;
            arrow.getPersistentData().putInt("trap_fuse_ticks", fuseTicks);

            int targetId = arrow.getPersistentData().getInt("trapped_entity_id");
            // The target is looked up by its runtime id in this level. When no entity with that id
            // exists, the pinning and effects are skipped but the fuse still counts down.
            Entity targetEntity = arrow.level().getEntity(targetId);

            double snapX = arrow.getPersistentData().getDouble("snap_x");
            double snapY = arrow.getPersistentData().getDouble("snap_y");
            double snapZ = arrow.getPersistentData().getDouble("snap_z");

            if (targetEntity instanceof LivingEntity target && target.isAlive()) {
                // Horizontal motion is cleared and any upward motion is dropped, so the target can
                // still fall but cannot rise.
                target.setDeltaMovement(0.0, Math.min(0.0, target.getDeltaMovement().y), 0.0);

                double dx = target.getX() - snapX;
                double dz = target.getZ() - snapZ;
                // Drift of more than 0.1 blocks horizontally (0.01 squared) or 0.05 blocks
                // vertically snaps the target back to the stored position.
                if ((dx * dx + dz * dz) > 0.01 || Math.abs(target.getY() - snapY) > 0.05) {
                    target.teleportTo(snapX, snapY, snapZ);
                    target.setDeltaMovement(0.0, 0.0, 0.0);
                }

                target.hasImpulse = true;

                // Slowness 255 + Jump Boost 200 = total stun, ga bisa gerak atau lompat
                target.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN, 10, 255, false, false, false
                ));
                target.addEffect(new MobEffectInstance(
                        MobEffects.JUMP, 10, 200, false, false, false
                ));

                // Kirim motion packet biar client ikut sinkron
                if (target instanceof ServerPlayer serverPlayer) {
                    serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
                }

                // VFX: partikel rantai di posisi mangsa + bunyi klik tiap 6 tick
                if (arrow.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            CHAIN_LINK,
                            snapX, snapY + 0.2, snapZ,
                            4, 0.2, 0.05, 0.2, 0.02
                    );

                    // With the fuse stepping from 59 down to 0, clicks play at 54, 48, and so on
                    // down to 6 and 0, ten clicks in all while the target stays alive.
                    if (fuseTicks % 6 == 0) {
                        serverLevel.playSound(
                                null,
                                snapX, snapY, snapZ,
                                SoundEvents.UI_BUTTON_CLICK,
                                SoundSource.PLAYERS,
                                0.9f,
                                1.8f
                        );
                    }
                }
            }

            if (fuseTicks <= 0) {
                if (arrow.level() instanceof ServerLevel serverLevel) {
                    // The explosion is centred 0.5 above the target if it still exists and is
                    // alive; otherwise it is centred 0.5 above the arrow.
                    double ex = (targetEntity != null && targetEntity.isAlive()) ? targetEntity.getX() : arrow.getX();
                    double ey = (targetEntity != null && targetEntity.isAlive()) ? targetEntity.getY() + 0.5 : arrow.getY() + 0.5;
                    double ez = (targetEntity != null && targetEntity.isAlive()) ? targetEntity.getZ() : arrow.getZ();

                    // The explosion has power 4.0 and no fire, and ExplosionInteraction.NONE
                    // leaves blocks intact.
                    serverLevel.explode(
                            arrow,
                            ex, ey, ez,
                            4.0f,
                            false,
                            Level.ExplosionInteraction.NONE
                    );

                    serverLevel.sendParticles(
                            ParticleTypes.EXPLOSION_EMITTER,
                            ex, ey, ez,
                            1,
                            0.0, 0.0, 0.0,
                            0.0
                    );

                    serverLevel.sendParticles(
                            ParticleTypes.CAMPFIRE_COSY_SMOKE,
                            ex, ey, ez,
                            25,
                            1.5, 0.8, 1.5,
                            0.05
                    );

                    if (targetEntity instanceof LivingEntity target && target.isAlive()) {
                        // Clearing the hurt cooldown left by the explosion just applied lets the
                        // extra 14.0 damage land on the same tick.
                        target.invulnerableTime = 0;
                        Entity owner = arrow.getOwner();
                        DamageSource explosionDamage = arrow.damageSources()
                                .explosion(arrow, owner != null ? owner : arrow);
                        target.hurt(explosionDamage, 14.0f);
                    }
                }

                // The arrow is removed whenever the fuse reaches zero, whether or not the target
                // was found.
                arrow.discard();
            }
            return;
        }

        // Fase 3: terbang biasa
        // 300 ticks is 15 s. Armed and triggered arrows return earlier and never reach this limit.
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }

        // A trail is drawn only while the arrow moves faster than 0.1 blocks per tick.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
            spawnFlightTrail(serverLevel, arrow);
        }
    }

    /**
     * Places trail points at most 0.35 blocks apart along the last tick's movement; a speed of 0.7
     * gives 2 points, at 0 and at half of delta behind the arrow. Every point gets smoke, and
     * points with an even index also get a crit particle.
     */
    private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();

        int steps = Math.max(1, (int) Math.ceil(len / 0.35));
        for (int i = 0; i < steps; i++) {
            double frac = (double) i / steps;
            double px = arrow.getX() - delta.x * frac;
            double py = arrow.getY() - delta.y * frac + 0.1;
            double pz = arrow.getZ() - delta.z * frac;

            level.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.CRIT, px, py, pz, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }
    }
}
