/*
 * Drives arrows tagged "arsenal_vertigo_arrow" and the mobs they affect, on the server. On any
 * impact, each living Mob within 8 blocks horizontally and 4 vertically of the hit point gets a
 * 100-tick countdown in persistent data and is aimed at a random other mob from that group. A
 * struck player other than the shooter gets nausea, and a block hit removes the arrow. Each tick,
 * a mob with a positive countdown decrements it and retargets a random mob within 12 blocks on
 * some ticks, and the key is removed once it reaches zero. Arrows get the same one-time join
 * boost, a 300-tick lifetime and a witch and enchant trail.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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
public class VertigoArrowPlayProcedure {
	public static final double SPEED_MULTIPLIER = 1.35D;
	/**
	 * The starting countdown, which onEntityTick decrements once per tick.
	 */
	public static final int FRENZY_DURATION_TICKS = 100;

	public static void execute() {
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (!event.getLevel().isClientSide()
					&& arrow.getTags().contains("arsenal_vertigo_arrow")
					&& arrow.getTags().contains("arsenal_needs_boost")) {
				// The boost tag is cleared first so the speed-up happens only once per arrow.
				arrow.removeTag("arsenal_needs_boost");
				arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
				arrow.hasImpulse = true;
			}
		}
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			if (arrow.level().isClientSide() || !arrow.getTags().contains("arsenal_vertigo_arrow")) {
				return;
			}

			// getLocation works for both block and entity hits, so the frenzy centres on wherever
			// the arrow struck.
			Vec3 hitLoc = event.getRayTraceResult().getLocation();

			if (arrow.level() instanceof ServerLevel serverLevel) {
				// The box measures 16 by 8 by 16 blocks and is centred on the hit point.
				AABB frenzyArea = new AABB(hitLoc.x - 8.0D, hitLoc.y - 4.0D, hitLoc.z - 8.0D, hitLoc.x + 8.0D, hitLoc.y + 4.0D, hitLoc.z + 8.0D);
				// The struck mob is included when the arrow hit a Mob.
				List<Mob> nearbyMobs = serverLevel.getEntitiesOfClass(Mob.class, frenzyArea, LivingEntity::isAlive);

				for (Mob mob : nearbyMobs) {
					// A mob that is hit again has its countdown reset to 100 rather than extended.
					mob.getPersistentData().putInt("arsenal_vertigo_ticks", FRENZY_DURATION_TICKS);

					// Candidates come from the same box. A lone mob gets the countdown but no
					// target here; the tick handler then searches for one because its target may
					// be null.
					List<Mob> potentialTargets = nearbyMobs.stream().filter(m -> m != mob && m.isAlive()).toList();
					if (!potentialTargets.isEmpty()) {
						Mob target = potentialTargets.get(mob.getRandom().nextInt(potentialTargets.size()));
						mob.setTarget(target);
						mob.setLastHurtByMob(target);
					}

					serverLevel.sendParticles(ParticleTypes.WITCH, mob.getX(), mob.getY() + mob.getBbHeight() + 0.35D, mob.getZ(), 8, 0.2D, 0.1D, 0.2D, 0.05D);
				}

				// Only a player hit directly by the arrow gets nausea, at amplifier 1, and the
				// shooter is excluded.
				if (event.getRayTraceResult() instanceof EntityHitResult entityHit
						&& entityHit.getEntity() instanceof Player playerTarget
						&& playerTarget != arrow.getOwner()) {
					playerTarget.addEffect(new MobEffectInstance(MobEffects.CONFUSION, FRENZY_DURATION_TICKS, 1));
				}

				serverLevel.playSound(null, hitLoc.x, hitLoc.y, hitLoc.z, SoundEvents.ILLUSIONER_PREPARE_BLINDNESS, SoundSource.PLAYERS, 1.4F, 1.2F);
				serverLevel.playSound(null, hitLoc.x, hitLoc.y, hitLoc.z, SoundEvents.WITCH_CELEBRATE, SoundSource.PLAYERS, 1.1F, 1.5F);

				serverLevel.sendParticles(ParticleTypes.WITCH, hitLoc.x, hitLoc.y + 0.5D, hitLoc.z, 22, 0.4D, 0.4D, 0.4D, 0.08D);
				serverLevel.sendParticles(ParticleTypes.PORTAL, hitLoc.x, hitLoc.y + 0.5D, hitLoc.z, 16, 0.4D, 0.4D, 0.4D, 0.05D);
			}

			// The arrow is discarded only after a block hit; after an entity hit it is left alone
			// here.
			if (event.getRayTraceResult() instanceof BlockHitResult) {
				arrow.discard();
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}

		// This branch runs for every mob, but only mobs holding the countdown key are affected.
		if (event.getEntity() instanceof Mob mob) {
			if (mob.getPersistentData().contains("arsenal_vertigo_ticks")) {
				int ticks = mob.getPersistentData().getInt("arsenal_vertigo_ticks");
				// From 100, the mob is frenzied while the value runs from 100 down to 1. On the
				// next tick the stored 0 fails this check and the key is removed.
				if (ticks > 0) {
					mob.getPersistentData().putInt("arsenal_vertigo_ticks", ticks - 1);

					// A particle appears when the value is a multiple of 4: 100, 96, 92 and so on.
					if (ticks % 4 == 0 && mob.level() instanceof ServerLevel serverLevel) {
						serverLevel.sendParticles(ParticleTypes.WITCH, mob.getX(), mob.getY() + mob.getBbHeight() + 0.35D, mob.getZ(), 1, 0.12D, 0.05D, 0.12D, 0.01D);
					}

					// Retargets when the value is a multiple of 5 or when the target is null, a
					// player or dead. The null test comes first, so the later getTarget() calls
					// never act on null.
					if (ticks % 5 == 0 || mob.getTarget() == null || mob.getTarget() instanceof Player || !mob.getTarget().isAlive()) {
						// Searches the mob's bounding box grown by 12 blocks on every side. Any
						// living mob there qualifies, including ones not in frenzy.
						List<Mob> rivals = mob.level().getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(12.0D), other -> other != mob && other.isAlive());
						if (!rivals.isEmpty()) {
							Mob rival = rivals.get(mob.getRandom().nextInt(rivals.size()));
							mob.setTarget(rival);
							mob.setLastHurtByMob(rival);
						}
					}
				} else {
					mob.getPersistentData().remove("arsenal_vertigo_ticks");
				}
			}
		} else if (event.getEntity() instanceof AbstractArrow arrow) {
			if (!arrow.getTags().contains("arsenal_vertigo_arrow")) {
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
	}

	private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		// One step for every 0.35 blocks moved this tick, at least 1: a speed of 0.7 gives 2
		// steps.
		int steps = Math.max(1, (int) Math.ceil(len / 0.35D));

		for (int i = 0; i < steps; i++) {
			double frac = i / (double) steps;
			double px = arrow.getX() - (delta.x * frac);
			double py = arrow.getY() - (delta.y * frac) + 0.1D;
			double pz = arrow.getZ() - (delta.z * frac);
			level.sendParticles(ParticleTypes.WITCH, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.01D);
			// Enchant particles appear on even steps only, beside the witch particle placed at
			// every step.
			if (i % 2 == 0) {
				level.sendParticles(ParticleTypes.ENCHANT, px, py, pz, 1, 0.02D, 0.02D, 0.02D, 0.02D);
			}
		}
	}
}
