/*
 * Runs server-side event handlers for arrows tagged "arsenal_venom_arrow". A tagged arrow that
 * also carries "arsenal_needs_boost" is sped up once when it joins the level. A block impact tags
 * it "arsenal_hit_ground", stops it and plays a sound. An entity impact blinds, slows and
 * nauseates a living target other than the shooter for 100 ticks. Each tick, tagged arrows are
 * removed at age 300, grounded ones draw nothing, and moving ones leave a slime and sneeze trail.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
public class VenomArrowPlayProcedure {
	public static final double SPEED_MULTIPLIER = 1.35D;
	/**
	 * 100 ticks, shared by all three effects; this is five seconds at the normal 20 ticks per
	 * second.
	 */
	public static final int EFFECT_DURATION_TICKS = 100;

	public static void execute() {
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (!event.getLevel().isClientSide()
					&& arrow.getTags().contains("arsenal_venom_arrow")
					&& arrow.getTags().contains("arsenal_needs_boost")) {
				// The boost tag is cleared before scaling so a rejoining arrow is not sped up
				// again.
				arrow.removeTag("arsenal_needs_boost");
				arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
				arrow.hasImpulse = true;
			}
		}
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (arrow.level().isClientSide() || !arrow.getTags().contains("arsenal_venom_arrow")) {
				return;
			}

			// Binds the server level used by the sound and particle calls in both hit branches.
			if (!(arrow.level() instanceof ServerLevel serverLevel)) {
				return;
			}

			// This branch returns, so a block hit never reaches the entity handling below.
			if (event.getRayTraceResult() instanceof BlockHitResult) {
				arrow.addTag("arsenal_hit_ground");
				arrow.setDeltaMovement(Vec3.ZERO);
				arrow.setCritArrow(false);
				serverLevel.playSound(null, arrow.getX(), arrow.getY(), arrow.getZ(), SoundEvents.HONEY_BLOCK_FALL, SoundSource.PLAYERS, 1.0F, 1.2F);
				return;
			}

			if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
				Entity target = entityHit.getEntity();
				Entity owner = arrow.getOwner();
				// Excluding the owner keeps a shooter hit by their own arrow free of the effects.
				// With no owner, owner is null and any living target qualifies.
				if (target instanceof LivingEntity livingTarget && target != owner) {
					// The arguments give amplifier 0, not ambient, no particles and a visible
					// icon. The slowness below uses amplifier 2, which is level III.
					livingTarget.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, EFFECT_DURATION_TICKS, 0, false, false, true));
					livingTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, EFFECT_DURATION_TICKS, 2, false, false, true));
					livingTarget.addEffect(new MobEffectInstance(MobEffects.CONFUSION, EFFECT_DURATION_TICKS, 0, false, false, true));

					serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 1.5F, 0.7F);
					serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.SPIDER_HURT, SoundSource.PLAYERS, 1.3F, 1.4F);

					// Both particle bursts are centred at half the target's height.
					double ty = target.getY() + (target.getBbHeight() * 0.5D);
					serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, target.getX(), ty, target.getZ(), 20, 0.25D, 0.35D, 0.25D, 0.08D);
					serverLevel.sendParticles(ParticleTypes.SNEEZE, target.getX(), ty, target.getZ(), 15, 0.2D, 0.3D, 0.2D, 0.04D);
				}
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}

		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (!arrow.getTags().contains("arsenal_venom_arrow")) {
				return;
			}

			// The age check comes before the grounded check, so a grounded arrow is also removed
			// at age 300.
			if (arrow.tickCount >= 300) {
				arrow.discard();
				return;
			}

			if (arrow.getTags().contains("arsenal_hit_ground")) {
				return;
			}

			// The trail only shows above 0.1 blocks per tick, since the squared speed must exceed
			// 0.01.
			if (arrow.getDeltaMovement().lengthSqr() > 0.01D && arrow.level() instanceof ServerLevel serverLevel) {
				spawnFlightTrail(serverLevel, arrow);
			}
		}
	}

	private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		// One step for every 0.35 blocks moved this tick, at least 1: a speed of 1.0 gives 3
		// steps.
		int steps = Math.max(1, (int) Math.ceil(len / 0.35D));

		for (int i = 0; i < steps; i++) {
			double frac = i / (double) steps;
			double px = arrow.getX() - (delta.x * frac);
			double py = arrow.getY() - (delta.y * frac) + 0.1D;
			double pz = arrow.getZ() - (delta.z * frac);
			level.sendParticles(ParticleTypes.ITEM_SLIME, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.01D);
			// Sneeze particles appear on even steps only, so 3 steps give them at steps 0 and 2.
			if (i % 2 == 0) {
				level.sendParticles(ParticleTypes.SNEEZE, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.01D);
			}
		}
	}
}
