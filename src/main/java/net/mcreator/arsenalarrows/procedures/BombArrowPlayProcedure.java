/*
 * Gives arrows tagged "arsenal_bomb_arrow" their behaviour on the server through three event
 * handlers, which share no state except the arrow's own tags. When such an arrow joins a level
 * still carrying "arsenal_needs_boost", its velocity is raised once. Each tick in flight it leaves
 * a smoke and coloured dust trail, and it is discarded after 300 ticks. On its first impact it
 * plays an explosion, carves a bowl-shaped crater, damages and pushes nearby living entities, and
 * then removes itself. The client side is skipped throughout, so players see the effects only
 * through the server's particle and sound broadcasts.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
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
public class BombArrowPlayProcedure {
	/**
	 * Applied once to the launch velocity, so an arrow moving 3 blocks per tick goes on at 3.6.
	 */
	public static final double SPEED_MULTIPLIER = 1.20D;
	// RGB pentru pulbere neagră (gri închis)
	private static final DustParticleOptions GUNPOWDER_GREY = new DustParticleOptions(new Vector3f(0.35f, 0.35f, 0.35f), 1.0f);
	// RGB pentru fitil
	private static final DustParticleOptions FUSE_ORANGE = new DustParticleOptions(new Vector3f(1.0f, 0.45f, 0.05f), 1.0f);
	// RGB pentru scânteie fitil
	private static final DustParticleOptions FUSE_SPARK_YELLOW = new DustParticleOptions(new Vector3f(1.0f, 0.9f, 0.1f), 1.0f);

	public static void execute() {
		// Lansarea și boost-ul săgeții sunt gestionate prin evenimentul EntityJoinLevelEvent.
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}

		// The boost tag is removed before scaling, so a later join of the same arrow finds no tag
		// and is not sped up again.
		if (!(event.getLevel().isClientSide()) && arrow.getTags().contains("arsenal_bomb_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
			arrow.removeTag("arsenal_needs_boost");
			arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
			arrow.hasImpulse = true;
		}
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}

		// The exploded tag makes detonation happen once, even if another impact is reported for
		// the same arrow.
		if (!(arrow.level().isClientSide()) && arrow.getTags().contains("arsenal_bomb_arrow") && !arrow.getTags().contains("arsenal_bomb_exploded")) {
			arrow.addTag("arsenal_bomb_exploded");

			// Ancorăm explozia la punctul impactului (la entitate: centrul ei), nu la "arrow.position()".
			Vec3 hitPos;
			if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
				hitPos = blockHit.getLocation();
			} else if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
				hitPos = entityHit.getEntity().position().add(0.0D, entityHit.getEntity().getBbHeight() * 0.5D, 0.0D);
			} else {
				// Hit results that are neither block nor entity hits fall back to the arrow's
				// current position.
				hitPos = arrow.position();
			}

			if (arrow.level() instanceof ServerLevel serverLevel) {
				detonateBomb(serverLevel, arrow, hitPos.x, hitPos.y, hitPos.z);
			}
			// The arrow is discarded whether or not a ServerLevel was available, so it does not
			// stay in the world after the blast.
			arrow.discard();
		}
	}

	private static void detonateBomb(ServerLevel serverLevel, AbstractArrow arrow, double cx, double cy, double cz) {
		// Sunet de explozie
		serverLevel.playSound(null, cx, cy, cz,
				SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS,
				2.0f,
				(1.0f + (serverLevel.random.nextFloat() - serverLevel.random.nextFloat()) * 0.2f) * 0.9f);

		// Efect de explozie
		serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy + 0.5, cz, 1, 0.0, 0.0, 0.0, 0.0);
		serverLevel.sendParticles(ParticleTypes.EXPLOSION, cx, cy + 0.5, cz, 18, 2.5, 1.5, 2.5, 0.1);
		serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, cx, cy + 0.5, cz, 30, 2.0, 1.0, 2.0, 0.05);
		serverLevel.sendParticles(ParticleTypes.FLAME, cx, cy + 0.5, cz, 35, 2.5, 1.5, 2.5, 0.15);

		// Crater circular (raza 8 blocuri)
		createCircularCrater(serverLevel, cx, cy, cz);

		// Damage 360° cu falloff pe distanță
		applyExplosionDamage(serverLevel, arrow, cx, cy, cz);
	}

	/**
	 * Depth below the centre follows round(4·sqrt(1 − d²/64)) within a horizontal radius of 8. The
	 * centre column loses layers −4 to +1, and a column 6 out (d² = 36) goes down to −3. The rim
	 * at 8 loses only layers 0 and +1.
	 */
	private static void createCircularCrater(ServerLevel level, double cx, double cy, double cz) {
		int radius = 8;
		double radiusSq = radius * radius;
		int maxDepth = 4;
		BlockPos centerPos = BlockPos.containing(cx, cy, cz);

		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				double distH2 = x * x + z * z;
				if (distH2 > radiusSq) {
					continue;
				}

				int depthAtRing = (int) Math.round(maxDepth * Math.sqrt(1.0D - (distH2 / radiusSq)));
				for (int y = -depthAtRing; y <= 1; y++) {
					BlockPos targetPos = centerPos.offset(x, y, z);
					BlockState state = level.getBlockState(targetPos);
					if (state.isAir()) {
						continue;
					}

					float destroySpeed = state.getDestroySpeed(level, targetPos);
					// Negative hardness marks unbreakable blocks, and blocks of hardness 50 or
					// more are spared as well, so the crater stops at both.
					if (destroySpeed < 0.0F || destroySpeed >= 50.0F) {
						continue;
					}

					// 25% șansă drop, restul blocurilor dispar fără loot
					if (level.random.nextFloat() < 0.25f) {
						level.destroyBlock(targetPos, true);
					} else {
						level.setBlock(targetPos, Blocks.AIR.defaultBlockState(), 3);
					}
				}
			}
		}
	}

	/**
	 * Damage falls off with the distance to the target's mid-height. It is a flat 24 up to 3
	 * blocks, then drops linearly to 15 at 6.5 and to 8 at 10. At 5 blocks that gives 24 −
	 * (2/3.5)·9 ≈ 18.86, and at 8 blocks 15 − (1.5/3.5)·7 = 12. The cube query is only a
	 * prefilter; the spherical cut is the check against 10.
	 */
	private static void applyExplosionDamage(ServerLevel level, AbstractArrow arrow, double cx, double cy, double cz) {
		AABB area = new AABB(cx - 10.0D, cy - 10.0D, cz - 10.0D, cx + 10.0D, cy + 10.0D, cz + 10.0D);
		List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, area, e -> e.isAlive() && !e.isSpectator());

		DamageSource dmgSource = level.damageSources().explosion(arrow, arrow.getOwner());

		for (LivingEntity target : entities) {
			double dx = target.getX() - cx;
			double dy = (target.getY() + target.getBbHeight() * 0.5D) - cy;
			double dz = target.getZ() - cz;
			double distSq = dx * dx + dy * dy + dz * dz;
			double dist = Math.sqrt(distSq);

			if (dist > 10.0D) {
				continue;
			}

			double damage;
			if (dist <= 3.0D) {
				damage = 24.0D;
			} else if (dist <= 6.5D) {
				damage = 24.0D - ((dist - 3.0D) / 3.5D) * 9.0D;
			} else {
				damage = 15.0D - ((dist - 6.5D) / 3.5D) * 7.0D;
			}

			target.hurt(dmgSource, (float) damage);

			// Skipped at the exact centre to avoid dividing by zero. The push is (10 − dist)·0.12
			// with a floor of 0.30, so a target 2 blocks away gets 0.96 and anything past 7.5
			// blocks gets 0.30. Dividing dx and dz by the full 3D distance weakens the sideways
			// push on targets far above or below. The lift of 0.35 is added to the target's
			// existing motion.
			if (dist > 0.001D) {
				double pushForce = Math.max(0.30D, (10.0D - dist) * 0.12D);
				double normX = dx / dist;
				double normZ = dz / dist;
				target.setDeltaMovement(target.getDeltaMovement().add(normX * pushForce, 0.35D, normZ * pushForce));
				target.hasImpulse = true;
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		// Evităm trail/particule pe client.
		if (event.getEntity().level().isClientSide()) {
			return;
		}

		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}

		if (!arrow.getTags().contains("arsenal_bomb_arrow")) {
			return;
		}

		// Lifetime cap counted from spawn, so an arrow that never hits anything is still removed.
		if (arrow.tickCount >= 300) {
			arrow.discard();
			return;
		}

		// A squared speed above 0.01 means more than 0.1 blocks per tick; slower arrows leave no
		// trail.
		if (arrow.getDeltaMovement().lengthSqr() > 0.01D && arrow.level() instanceof ServerLevel serverLevel) {
			spawnFlightTrailParticles(serverLevel, arrow);
		}
	}

	/**
	 * Points are spaced every 0.4 blocks backwards along the last tick's motion from the current
	 * position, so 3 blocks per tick gives ceil(7.5) = 8 points. The dust colour cycles grey,
	 * orange and yellow by index, and each even point adds a small flame.
	 */
	private static void spawnFlightTrailParticles(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		int steps = Math.max(1, (int) Math.ceil(len / 0.4D));

		for (int i = 0; i < steps; i++) {
			double f = i / (double) steps;
			double px = arrow.getX() - delta.x * f;
			double py = arrow.getY() - delta.y * f;
			double pz = arrow.getZ() - delta.z * f;

			// Fum cenușiu
			level.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.01, 0.01, 0.01, 0.005);

			// Pulbere neagră RGB — alternăm culoarea
			if (i % 3 == 0) {
				level.sendParticles(GUNPOWDER_GREY, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			} else if (i % 3 == 1) {
				level.sendParticles(FUSE_ORANGE, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			} else {
				level.sendParticles(FUSE_SPARK_YELLOW, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			}

			// Fitil/scânteie din când în când
			if (i % 2 == 0) {
				level.sendParticles(ParticleTypes.SMALL_FLAME, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
			}
		}
	}
}
