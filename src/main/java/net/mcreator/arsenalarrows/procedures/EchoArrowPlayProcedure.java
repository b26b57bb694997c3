/*
 * Runs echo arrows, tagged "arsenal_echo_arrow", on the server. Such an arrow is boosted once when
 * it joins a level, leaves a sculk trail while flying, and is discarded after 300 ticks if it hits
 * nothing. Its first block hit, or its first hit on a living entity other than its owner, adds
 * "arsenal_echo_detonated" and stores the impact point and a zero counter in persistent data. It
 * also fires a shockwave that damages and hurls nearby living entities. From then on the tick
 * handler pins the arrow, draws a ring around the stored point that grows for 12 ticks, and then
 * discards the arrow.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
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

@EventBusSubscriber
public class EchoArrowPlayProcedure {
	// Un pic mai rapidă decât săgeata standard.
	public static final double SPEED_MULTIPLIER = 1.35D;
	/**
	 * Also sets how fast the ring grows: the radius rises by 10/12 ≈ 0.83 blocks per tick.
	 */
	public static final int EXPANDING_ANIMATION_TICKS = 12;
	/**
	 * Spherical reach of the blast damage and the final radius of the ring.
	 */
	public static final double SHOCKWAVE_RADIUS = 10.0D;

	public static void execute() {
		// Boost-ul inițial este gestionat în onEntityJoinLevel.
		// După impact săgeata rămâne 0.6 secunde și animează unda.
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}

		if (!event.getLevel().isClientSide() && arrow.getTags().contains("arsenal_echo_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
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

		if (arrow.level().isClientSide() || !arrow.getTags().contains("arsenal_echo_arrow")) {
			return;
		}

		// The detonated tag makes the blast happen once; later block hits only return.
		if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
			if (!arrow.getTags().contains("arsenal_echo_detonated")) {
				arrow.addTag("arsenal_echo_detonated");
				arrow.setDeltaMovement(Vec3.ZERO);
				arrow.setCritArrow(false);

				Vec3 impactPos = blockHit.getLocation();
				// The impact point is stored because the tick handler draws the ring there in the
				// following ticks.
				arrow.getPersistentData().putDouble("echo_impact_x", impactPos.x);
				arrow.getPersistentData().putDouble("echo_impact_y", impactPos.y);
				arrow.getPersistentData().putDouble("echo_impact_z", impactPos.z);
				arrow.getPersistentData().putInt("echo_ground_ticks", 0);

				if (arrow.level() instanceof ServerLevel serverLevel) {
					detonateSonicShockwave(serverLevel, arrow, impactPos);
				}
			}
			return;
		}

		if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
			Entity target = entityHit.getEntity();
			// Non-living targets and the owner get nothing from this handler. The 4 direct damage
			// is dealt on every qualifying hit, and the source falls back to the arrow when there
			// is no owner.
			if (target instanceof LivingEntity livingTarget && target != arrow.getOwner()) {
				// Hit direct: damage mic, restul damage-ului vine din val.
				livingTarget.hurt(arrow.damageSources().arrow(arrow, arrow.getOwner() != null ? arrow.getOwner() : arrow), 4.0F);

				if (!arrow.getTags().contains("arsenal_echo_detonated")) {
					arrow.addTag("arsenal_echo_detonated");
					arrow.setDeltaMovement(Vec3.ZERO);
					arrow.setCritArrow(false);

					// The struck target's feet are the wave centre, so unless the filter excludes
					// it, it sits at distance 0 and takes the strongest blast.
					Vec3 impactPos = target.position();
					arrow.getPersistentData().putDouble("echo_impact_x", impactPos.x);
					arrow.getPersistentData().putDouble("echo_impact_y", impactPos.y);
					arrow.getPersistentData().putDouble("echo_impact_z", impactPos.z);
					arrow.getPersistentData().putInt("echo_ground_ticks", 0);

					// Resets the hit cooldown left by the direct hit, so the wave's damage is not cut
					// to its excess over 4.
					livingTarget.invulnerableTime = 0;
					if (arrow.level() instanceof ServerLevel serverLevel) {
						detonateSonicShockwave(serverLevel, arrow, impactPos);
					}
					// Canceling stops the usual arrow impact from being processed for this hit.
					event.setCanceled(true);
				}
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}

		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}

		if (!arrow.getTags().contains("arsenal_echo_arrow")) {
			return;
		}

		// This branch comes before the 300-tick lifetime check and returns, so after detonation
		// the arrow lasts exactly the animation. Velocity is zeroed every tick to keep it in
		// place.
		if (arrow.getTags().contains("arsenal_echo_detonated")) {
			arrow.setDeltaMovement(Vec3.ZERO);
			arrow.setCritArrow(false);

			int groundTicks = arrow.getPersistentData().getInt("echo_ground_ticks") + 1;
			arrow.getPersistentData().putInt("echo_ground_ticks", groundTicks);

			double ix = arrow.getPersistentData().getDouble("echo_impact_x");
			double iy = arrow.getPersistentData().getDouble("echo_impact_y");
			double iz = arrow.getPersistentData().getDouble("echo_impact_z");

			if (arrow.level() instanceof ServerLevel serverLevel) {
				serverLevel.sendParticles(ParticleTypes.SONIC_BOOM, ix, iy + 0.2, iz, 1, 0, 0, 0, 0);
				serverLevel.sendParticles(ParticleTypes.SCULK_SOUL, ix, iy + 0.3, iz, 2, 0.2, 0.1, 0.2, 0.02);

				// The counter is 1 on the first tick after impact, so the radius is 0.83, then 2.5
				// on tick 3, and the full 10 on tick 12, when the arrow is also discarded.
				double progress = groundTicks / (double) EXPANDING_ANIMATION_TICKS;
				double currentRadius = Math.max(0.6D, progress * SHOCKWAVE_RADIUS);
				spawnExpandingSonicRing(serverLevel, ix, iy, iz, currentRadius);
			}

			if (groundTicks >= EXPANDING_ANIMATION_TICKS) {
				if (arrow.level() instanceof ServerLevel serverLevel) {
					serverLevel.sendParticles(ParticleTypes.POOF, ix, iy + 0.2, iz, 10, 0.25, 0.15, 0.25, 0.02);
				}
				arrow.discard();
			}
			return;
		}

		if (arrow.tickCount >= 300) {
			arrow.discard();
			return;
		}

		if (arrow.getDeltaMovement().lengthSqr() > 0.01D && arrow.level() instanceof ServerLevel serverLevel) {
			spawnFlightTrail(serverLevel, arrow);
		}
	}

	/**
	 * The query box reaches 10 blocks sideways but only 4 below and 8 above the centre. The
	 * distance check then keeps victims whose feet are within 10 blocks. Armor stands, creative or
	 * spectator players and the owner are excluded.
	 */
	private static void detonateSonicShockwave(ServerLevel level, AbstractArrow arrow, Vec3 center) {
		level.playSound(null, center.x, center.y, center.z,
				SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS,
				4.0F, 0.9F);
		level.playSound(null, center.x, center.y, center.z,
				SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS,
				2.5F, 1.4F);

		level.sendParticles(ParticleTypes.SONIC_BOOM, center.x, center.y + 0.3, center.z, 2, 0.05, 0.05, 0.05, 0);
		level.sendParticles(ParticleTypes.SCULK_SOUL, center.x, center.y + 0.4, center.z, 30, 0.8, 0.3, 0.8, 0.08);
		level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, center.x, center.y + 0.2, center.z, 40, 1.2, 0.3, 1.2, 0.08);

		AABB shockwaveBox = new AABB(
				center.x - SHOCKWAVE_RADIUS, center.y - 4.0, center.z - SHOCKWAVE_RADIUS,
				center.x + SHOCKWAVE_RADIUS, center.y + 8.0, center.z + SHOCKWAVE_RADIUS
		);

		List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, shockwaveBox,
				e -> e.isAlive()
						&& !(e instanceof ArmorStand)
						&& (!(e instanceof Player player) || (!player.isCreative() && !player.isSpectator()))
						&& e != arrow.getOwner());

		for (LivingEntity victim : targets) {
			double distSq = victim.distanceToSqr(center);
			if (distSq > SHOCKWAVE_RADIUS * SHOCKWAVE_RADIUS) {
				continue;
			}

			double distance = Math.sqrt(distSq);
			Vec3 diff = victim.position().subtract(center);
			Vec3 horizontalDir;
			// An entity straight above or below the centre has no horizontal direction, so a
			// random angle avoids normalizing a zero vector.
			if ((diff.x * diff.x + diff.z * diff.z) > 0.001D) {
				horizontalDir = new Vec3(diff.x, 0.0D, diff.z).normalize();
			} else {
				double randAngle = level.random.nextDouble() * Math.PI * 2.0D;
				horizontalDir = new Vec3(Math.cos(randAngle), 0.0D, Math.sin(randAngle));
			}

			// Impuls radial orizontal plus vertical, mai slab cu distanța de la centru.
			double distFactor = Math.max(0.25D, 1.0D - (distance / 12.0D));
			// With distFactor = max(0.25, 1 − d/12), a victim at d = 0 gets 5.5 sideways, 2.25 up
			// and 12 damage. At d = 6 it gets 4.15, 1.8 and 6. From d = 9 on, the floor holds it
			// at 3.475, 1.575 and the 5-damage minimum.
			double horizSpeed = 2.80D + (2.70D * distFactor);
			double vertSpeed = 1.35D + (0.90D * distFactor);

			double motionX = horizontalDir.x * horizSpeed;
			double motionY = vertSpeed;
			double motionZ = horizontalDir.z * horizSpeed;

			Entity owner = arrow.getOwner();
			DamageSource sonicDamage = arrow.damageSources().sonicBoom(owner != null ? owner : arrow);
			// Damage comes before the motion is set, so the new velocity replaces any knockback
			// the hit applied.
			victim.hurt(sonicDamage, (float) Math.max(5.0D, 12.0D * distFactor));

			victim.setOnGround(false);
			// The velocity is replaced rather than added to, so the launch is the same whatever
			// the victim was doing.
			victim.setDeltaMovement(motionX, motionY, motionZ);
			victim.hasImpulse = true;
			// hurtMarked has the server resend this entity's motion to clients.
			victim.hurtMarked = true;

			// A player's movement is run by their own client, so players are also sent the new
			// velocity directly.
			if (victim instanceof ServerPlayer serverPlayer) {
				serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(
						serverPlayer.getId(),
						new Vec3(motionX, motionY, motionZ)
				));
			}
		}
	}

	/**
	 * The number of points scales with the radius, with a minimum of 8: radius 10 gives 25 points,
	 * and radius 2.5 gives round(6.25) = 6, which is raised to 8.
	 */
	private static void spawnExpandingSonicRing(ServerLevel level, double cx, double cy, double cz, double radius) {
		int points = Math.max(8, (int) Math.round(radius * 2.5D));
		for (int i = 0; i < points; i++) {
			double angle = (Math.PI * 2.0D * i) / points;
			double px = cx + Math.cos(angle) * radius;
			double pz = cz + Math.sin(angle) * radius;
			level.sendParticles(ParticleTypes.SONIC_BOOM, px, cy + 0.15, pz, 1, 0, 0, 0, 0);
			level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, px, cy + 0.10, pz, 1, 0.0, 0.02, 0.0, 0.01);
		}
	}

	/**
	 * One point every 0.35 blocks backwards along the last tick's motion, lifted by 0.1 block. An
	 * arrow moving 4.05 blocks per tick gives ceil(11.57) = 12 points.
	 */
	private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		int steps = Math.max(1, (int) Math.ceil(len / 0.35D));

		for (int i = 0; i < steps; i++) {
			double frac = i / (double) steps;
			double px = arrow.getX() - delta.x * frac;
			double py = arrow.getY() - delta.y * frac + 0.1D;
			double pz = arrow.getZ() - delta.z * frac;
			level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
			if (i % 2 == 0) {
				level.sendParticles(ParticleTypes.SCULK_SOUL, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
			}
		}
	}
}
