/*
 * Server-side event handlers give arrows tagged "arsenal_void_arrow" a void effect. When such an
 * arrow joins a level still tagged "arsenal_needs_boost", its velocity is scaled once. On its
 * first impact it is frozen at the hit point, which is stored in persistent data with a tick
 * counter and marked active by the "arsenal_void_active" tag. Each later tick re-pins the arrow
 * there, pulls nearby living entities toward it and draws a vortex until the counter reaches 100.
 * The tick handler depends on the impact handler having written the center and counter first.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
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

import org.joml.Vector3f;

@EventBusSubscriber
public class VoidArrowPlayProcedure {
	/**
	 * Applied once per arrow on joining a level; for example, a motion of 3.0 blocks per tick
	 * becomes 5.25.
	 */
	public static final double SPEED_MULTIPLIER = 1.75;
	/**
	 * RGB components from 0 to 1 plus particle scale; shared by the flight trail and the vortex.
	 */
	private static final DustParticleOptions VOID_CORE_BLACK = new DustParticleOptions(new Vector3f(0.02f, 0.01f, 0.03f), 1.5f);
	private static final DustParticleOptions VOID_DARK_PURPLE = new DustParticleOptions(new Vector3f(0.25f, 0.05f, 0.45f), 1.2f);
	private static final DustParticleOptions VOID_MAGENTA = new DustParticleOptions(new Vector3f(0.65f, 0.12f, 0.85f), 1.0f);

	public static void execute() {
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			// Removing the boost tag before scaling means a later rejoin of the same arrow no
			// longer matches, so the speed is multiplied only once.
			if (!event.getLevel().isClientSide() && arrow.getTags().contains("arsenal_void_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
				arrow.removeTag("arsenal_needs_boost");
				arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
				// Flags the changed motion so it is sent to clients.
				arrow.hasImpulse = true;
			}
		}
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (event.getEntity() instanceof AbstractArrow arrow) {
			// The active tag makes only the first impact count; later impacts of the frozen arrow
			// are ignored.
			if (!arrow.level().isClientSide() && arrow.getTags().contains("arsenal_void_arrow") && !arrow.getTags().contains("arsenal_void_active")) {
				// Mark the void as active and stop the arrow, keeping its speed for the damage below
				arrow.addTag("arsenal_void_active");
				arrow.addTag("arsenal_hit_ground");
				// Read before the motion is zeroed, since the entity damage below uses it; speed
				// 3.0 with base damage 2.0 gives ceil(6.0) = 6.
				double speed = arrow.getDeltaMovement().length();
				arrow.setDeltaMovement(Vec3.ZERO);
				arrow.setCritArrow(false);

				double hitX, hitY, hitZ;

				// A block hit uses the exact contact point, an entity hit uses the middle of the
				// target's bounding box, and any other result keeps the arrow where it is.
				if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
					Vec3 loc = blockHit.getLocation();
					hitX = loc.x;
					hitY = loc.y;
					hitZ = loc.z;
				} else if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
					hitX = entityHit.getEntity().getX();
					hitY = entityHit.getEntity().getY() + entityHit.getEntity().getBbHeight() * 0.5;
					hitZ = entityHit.getEntity().getZ();
					// Cancelled, or the host's own hit would remove the arrow before the void opens; the
					// target still takes the arrow's damage, as the host would deal it.
					event.setCanceled(true);
					// With no owner the arrow itself is passed as the attacker.
					entityHit.getEntity().hurt(arrow.damageSources().arrow(arrow, arrow.getOwner() != null ? arrow.getOwner() : arrow),
							(float) Math.ceil(speed * arrow.getBaseDamage()));
				} else {
					hitX = arrow.getX();
					hitY = arrow.getY();
					hitZ = arrow.getZ();
				}

				arrow.setPos(hitX, hitY, hitZ);
				arrow.getPersistentData().putDouble("void_center_x", hitX);
				arrow.getPersistentData().putDouble("void_center_y", hitY);
				arrow.getPersistentData().putDouble("void_center_z", hitZ);
				// Starts at 0 because the tick handler increments before comparing, so the first
				// active tick counts as 1.
				arrow.getPersistentData().putInt("void_ticks", 0);

				if (arrow.level() instanceof ServerLevel serverLevel) {
					// Arrival Sounds
					serverLevel.playSound(null, hitX, hitY, hitZ, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.PLAYERS, 1.2F, 0.7F);
					serverLevel.playSound(null, hitX, hitY, hitZ, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.5F);

					// Arrival Particles
					serverLevel.sendParticles(ParticleTypes.PORTAL, hitX, hitY, hitZ, 35, 0.5, 0.5, 0.5, 1.0);
					serverLevel.sendParticles(ParticleTypes.SQUID_INK, hitX, hitY, hitZ, 15, 0.3, 0.3, 0.3, 0.05);
					serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH, hitX, hitY, hitZ, 20, 0.4, 0.4, 0.4, 0.03);
				}
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (event.getEntity().level().isClientSide())
			return;

		if (event.getEntity() instanceof AbstractArrow arrow && arrow.getTags().contains("arsenal_void_arrow")) {
			// Flight phase until the void opens
			if (!arrow.getTags().contains("arsenal_void_active")) {
				// 300 ticks is 15 seconds at the standard 20 ticks per second; an arrow that never
				// hits anything is removed then.
				if (arrow.tickCount >= 300) {
					arrow.discard();
					return;
				}
				// Portal and void-dust trail during flight
				if (arrow.getDeltaMovement().lengthSqr() > 0.01) {
					if (arrow.level() instanceof ServerLevel serverLevel) {
						spawnFlightTrailParticles(serverLevel, arrow);
					}
				}
				return;
			}

			// Hold the arrow in place once the void is active
			arrow.setDeltaMovement(Vec3.ZERO);

			// Ticks 1 to 99 run the pull and visuals, and tick 100 closes the void.
			int voidTicks = arrow.getPersistentData().getInt("void_ticks") + 1;
			arrow.getPersistentData().putInt("void_ticks", voidTicks);

			double cx = arrow.getPersistentData().getDouble("void_center_x");
			double cy = arrow.getPersistentData().getDouble("void_center_y");
			double cz = arrow.getPersistentData().getDouble("void_center_z");

			// Re-pinned every tick so nothing can carry the arrow away from the stored center.
			arrow.setPos(cx, cy, cz);

			// Expire after 5 seconds (100 ticks)
			if (voidTicks >= 100) {
				// Implosion Closing Sounds & Particles
				if (arrow.level() instanceof ServerLevel serverLevel) {
					serverLevel.playSound(null, cx, cy, cz, SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.2F, 0.6F);
					serverLevel.playSound(null, cx, cy, cz, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.4F);

					serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, cx, cy, cz, 40, 0.5, 0.5, 0.5, 0.15);
					serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH, cx, cy, cz, 25, 0.4, 0.4, 0.4, 0.08);
					serverLevel.sendParticles(ParticleTypes.SQUID_INK, cx, cy, cz, 15, 0.3, 0.3, 0.3, 0.05);
				}

				arrow.discard();
				return;
			}

			// RUN VISUALS AND PHYSICS TICKS
			if (arrow.level() instanceof ServerLevel serverLevel) {
				// Gravitational pulling force logic
				applyGravitationalPull(serverLevel, cx, cy, cz);

				// Visual particle systems
				spawnVoidVortexParticles(serverLevel, cx, cy, cz, voidTicks);

				// Background hum every second
				if (voidTicks % 20 == 0) {
					// Fires at ticks 20, 40, 60 and 80; at tick 100 the void has already closed.
					serverLevel.playSound(null, cx, cy, cz, SoundEvents.PORTAL_AMBIENT, SoundSource.PLAYERS, 0.7F, 0.7F);
				}
			}
		}
	}

	private static void applyGravitationalPull(ServerLevel level, double cx, double cy, double cz) {
		// The box is a 20-block cube; the distance check below trims its corners to a sphere of
		// radius 10.
		AABB pullArea = new AABB(cx - 10, cy - 10, cz - 10, cx + 10, cy + 10, cz + 10);
		// Dead entities, spectators and creative-mode players are never pulled.
		List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, pullArea, e -> e.isAlive() && !e.isSpectator() && !(e instanceof Player p && p.isCreative()));

		for (LivingEntity target : entities) {
			double dx = cx - target.getX();
			double dy = cy - target.getY();
			double dz = cz - target.getZ();
			double distSq = dx * dx + dy * dy + dz * dz;
			double dist = Math.sqrt(distSq);

			if (dist > 10.0)
				continue;

			// The distance includes height, so an entity directly above or below the center can
			// also land here; the teleport keeps its Y.
			if (dist <= 1.2) {
				// Near the center: stop horizontal and upward motion and snap onto the center column
				target.setDeltaMovement(0, Math.min(0, target.getDeltaMovement().y), 0);
				if (dist > 0.4) {
					target.teleportTo(cx, target.getY(), cz);
				}
			} else {
				// Pull grows stronger closer to the center, clamped
				double pullStrength = Math.min(0.65, Math.max(0.22, (10.0 - dist) * 0.07 + 0.18));
				double normX = dx / dist;
				double normY = dy / dist;
				double normZ = dz / dist;
				// Replaces the target's motion rather than adding to it, so its own movement is
				// overridden while in range.
				target.setDeltaMovement(normX * pullStrength, normY * pullStrength, normZ * pullStrength);
				target.hasImpulse = true;
			}
			// Sends the new motion to clients, a player's own among them, which moves him.
			target.hurtMarked = true;

			// Stop mob pathfinding
			if (target instanceof Mob mob) {
				mob.getNavigation().stop();
			}

			// Ten-tick slowness at amplifier 10, with no ambient flag, particles or icon; it is
			// renewed every tick, so it ends ten ticks after the target leaves range.
			target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 10, false, false, false));
		}
	}

	private static void spawnVoidVortexParticles(ServerLevel level, double cx, double cy, double cz, int voidTicks) {
		// Inner core
		level.sendParticles(ParticleTypes.SQUID_INK, cx, cy + 0.3, cz, 4, 0.15, 0.15, 0.15, 0.01);
		level.sendParticles(VOID_CORE_BLACK, cx, cy + 0.3, cz, 3, 0.15, 0.15, 0.15, 0.0);
		level.sendParticles(VOID_MAGENTA, cx, cy + 0.3, cz, 2, 0.1, 0.1, 0.1, 0.0);

		// Swirling 3-arm portal vortex
		for (int arm = 0; arm < 3; arm++) {
			// Spaces the three arms 120 degrees apart.
			double armOffset = arm * (2.0 * Math.PI / 3.0);

			// The radius takes 1.5, 3.3, 5.1 and 6.9, giving four portal particles per arm; only
			// the first two are within 4.0 and also get purple dust.
			for (double r = 1.5; r <= 8.0; r += 1.8) {
				// The angle grows 0.25 radians per tick to rotate the arms, and the r term twists
				// each arm into a spiral.
				double theta = voidTicks * 0.25 + r * 0.6 + armOffset;
				double px = cx + Math.cos(theta) * r;
				double pz = cz + Math.sin(theta) * r;
				// Height bobs by up to 0.2 around the center.
				double py = cy + Math.sin(voidTicks * 0.1 + r) * 0.2;

				// Suck-in vector velocity targeting the center
				double vx = (cx - px) * 0.12;
				double vy = (cy - py) * 0.12;
				double vz = (cz - pz) * 0.12;

				level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 1, vx, vy, vz, 0.7);
				if (r <= 4.0) {
					level.sendParticles(VOID_DARK_PURPLE, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
				}
			}
		}

		// Small burst of Dragon Breath every third tick
		if (voidTicks % 3 == 0) {
			level.sendParticles(ParticleTypes.DRAGON_BREATH, cx, cy + 0.3, cz, 3, 0.35, 0.35, 0.35, 0.02);
		}
	}

	private static void spawnFlightTrailParticles(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		// One sample per 0.4 blocks of this tick's motion; a length of 3.0 gives ceil(7.5) = 8
		// samples, at fractions 0 to 7/8 back along the motion from the current position.
		int steps = Math.max(1, (int) Math.ceil(len / 0.4));

		for (int i = 0; i < steps; i++) {
			double f = (double) i / steps;
			double px = arrow.getX() - delta.x * f;
			double py = arrow.getY() - delta.y * f;
			double pz = arrow.getZ() - delta.z * f;

			level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 1, 0.02, 0.02, 0.02, 0.02);

			// Cycle through the three void dust colours
			if (i % 3 == 0) {
				level.sendParticles(VOID_CORE_BLACK, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			} else if (i % 3 == 1) {
				level.sendParticles(VOID_DARK_PURPLE, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			} else {
				level.sendParticles(VOID_MAGENTA, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			}

			// Ink is added only on even-indexed samples.
			if (i % 2 == 0) {
				level.sendParticles(ParticleTypes.SQUID_INK, px, py, pz, 1, 0.01, 0.01, 0.01, 0.005);
			}
		}
	}
}
