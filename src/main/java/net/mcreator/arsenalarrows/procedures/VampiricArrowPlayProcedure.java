/*
 * Runs server-side event handlers for arrows tagged "arsenal_vampiric_arrow", with the tags acting
 * as state shared between the handlers. A tagged arrow that also carries "arsenal_needs_boost" is
 * sped up once when it joins the level. A block impact marks it "arsenal_hit_ground" and stops it.
 * Damage it deals is fixed at 4 and heals its living shooter. Each tick, a grounded arrow counts
 * toward removal, while a flying one is removed at age 300 or leaves a soul trail, so the boost
 * tag has to be present before the arrow joins the level.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class VampiricArrowPlayProcedure {
	/**
	 * Applied once to the launch velocity: a speed of 3.0 becomes 4.05.
	 */
	public static final double SPEED_MULTIPLIER = 1.35D;

	public static void execute() {
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (!event.getLevel().isClientSide()
					&& arrow.getTags().contains("arsenal_vampiric_arrow")
					&& arrow.getTags().contains("arsenal_needs_boost")) {
				// The boost tag is removed before scaling so the arrow is boosted only once, even
				// if it joins a level again after being reloaded with its tags.
				arrow.removeTag("arsenal_needs_boost");
				arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
				// Marks the velocity as changed so the new motion is synced to clients.
				arrow.hasImpulse = true;
			}
		}
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (!arrow.level().isClientSide() && arrow.getTags().contains("arsenal_vampiric_arrow")) {
				// Only block hits are handled; entity hits leave the arrow untouched here.
				if (event.getRayTraceResult() instanceof BlockHitResult) {
					// This tag moves onEntityTick from the flight lifetime to the ground-time
					// count.
					arrow.addTag("arsenal_hit_ground");
					arrow.setDeltaMovement(Vec3.ZERO);
					arrow.setCritArrow(false);
				}
			}
		}
	}

	@SubscribeEvent
	public static void onDamage(LivingDamageEvent.Pre event) {
		// Matches only when the arrow itself is the direct source of the damage.
		if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow
				&& arrow.getTags().contains("arsenal_vampiric_arrow")) {
			// Replaces whatever damage the arrow computed with a flat 4, whatever its speed or
			// crit state.
			float arrowDamage = 4.0F;
			event.setNewDamage(arrowDamage);

			LivingEntity victim = event.getEntity();
			Level level = victim.level();

			// The heal is 4 capped by the victim's current health but never below 1: a victim at
			// 2.5 health gives 2.5, one at 10 gives 4, and one at 0.3 gives min(4, max(1, 0.3)) =
			// 1.
			float healAmount = Math.min(arrowDamage, Math.max(1.0F, victim.getHealth()));
			// With no owner, a non-living owner or a dead shooter, the damage still applies but
			// nobody is healed.
			if (arrow.getOwner() instanceof LivingEntity shooter && shooter.isAlive()) {
				shooter.heal(healAmount);

				if (shooter.level() instanceof ServerLevel serverShooterLevel) {
					serverShooterLevel.sendParticles(ParticleTypes.HEART, shooter.getX(), shooter.getY() + (shooter.getBbHeight() * 0.75D), shooter.getZ(), 5, 0.25D, 0.25D, 0.25D, 0.05D);
					serverShooterLevel.sendParticles(ParticleTypes.SOUL, shooter.getX(), shooter.getY() + (shooter.getBbHeight() * 0.5D), shooter.getZ(), 6, 0.2D, 0.3D, 0.2D, 0.02D);
					serverShooterLevel.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.9F, 0.8F);
				}
			}

			// The victim's particles and sounds play whether or not a shooter was healed.
			if (level instanceof ServerLevel serverLevel) {
				serverLevel.sendParticles(ParticleTypes.SOUL, victim.getX(), victim.getY() + (victim.getBbHeight() * 0.5D), victim.getZ(), 14, 0.25D, 0.35D, 0.25D, 0.03D);
				serverLevel.sendParticles(ParticleTypes.CRIT, victim.getX(), victim.getY() + (victim.getBbHeight() * 0.5D), victim.getZ(), 10, 0.2D, 0.2D, 0.2D, 0.1D);
				serverLevel.playSound(null, victim.getX(), victim.getY(), victim.getZ(), SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.8F, 1.8F);
				serverLevel.playSound(null, victim.getX(), victim.getY(), victim.getZ(), SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 0.9F, 1.4F);
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (arrow.level().isClientSide() || !arrow.getTags().contains("arsenal_vampiric_arrow")) {
				return;
			}

			// A grounded arrow counts ticks in persistent data and is removed after 200 of them.
			// Because this branch returns, the 300-tick age limit below no longer applies to it.
			if (arrow.getTags().contains("arsenal_hit_ground")) {
				int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
				arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);

				if (groundTime >= 200) {
					arrow.discard();
				}
				return;
			}

			if (arrow.tickCount >= 300) {
				arrow.discard();
				return;
			}

			// A squared speed above 0.01 means more than 0.1 blocks per tick, so slower arrows
			// leave no trail.
			if (arrow.getDeltaMovement().lengthSqr() > 0.01D && arrow.level() instanceof ServerLevel serverLevel) {
				spawnTrailParticles(serverLevel, arrow);
			}
		}
	}

	private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		// One particle for every 0.35 blocks of this tick's travel, rounded up: a speed of 1.0
		// gives ceil(2.86) = 3 steps.
		int steps = Math.max(1, (int) Math.ceil(len / 0.35D));

		for (int i = 0; i < steps; i++) {
			double frac = i / (double) steps;
			// Points run backward from the current position along the velocity, with frac going
			// from 0 up to but not including 1, filling the gap since the previous tick.
			double px = arrow.getX() - (delta.x * frac);
			double py = arrow.getY() - (delta.y * frac) + 0.1D;
			double pz = arrow.getZ() - (delta.z * frac);
			level.sendParticles(ParticleTypes.SOUL, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.01D);
		}
	}
}
