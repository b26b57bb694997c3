/*
 * Turns arrows tagged "arsenal_gravity_arrow" into a gravity trap, with all handlers returning
 * early on the client so everything runs on the server. When such an arrow joins a level it is
 * sped up once; when it hits a living entity other than its owner it deals 4 damage, starts
 * Levitation on the victim and is removed. The impact handler writes three persistent-data keys on
 * the victim: start height, tick counter and a slamming flag. The per-tick handler reads them each
 * tick to end the rise, drive the victim down fast and deal 18 damage on landing, then clears
 * them. Arrows that hit a block are stopped and tagged as landed, and every tagged arrow is
 * removed at 300 ticks.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
public class GravityArrowPlayProcedure {
	/** How much faster the arrow flies (1.0 = normal bow, 1.35 = ~35% faster). */
	public static final double SPEED_MULTIPLIER = 1.35;
	/** How many blocks the victim is launched before the slam-down. */
	public static final double TARGET_HEIGHT = 17.0;

	public static void execute() {
		// intentionally empty – behaviour handled by static event subscribers
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		// Only arrows that already carry both "arsenal_gravity_arrow" and "arsenal_needs_boost"
		// when they join are changed.
		if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
		if (event.getLevel().isClientSide()) return;
		if (!arrow.getTags().contains("arsenal_gravity_arrow")) return;
		if (!arrow.getTags().contains("arsenal_needs_boost")) return;
		// The boost tag is removed before scaling, so a later join event for the same arrow does
		// not multiply its speed again.
		arrow.removeTag("arsenal_needs_boost");
		// Every velocity component is scaled by 1.35, so a speed of 3.0 blocks per tick becomes
		// 4.05 in the same direction.
		arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
		// Marks the motion as changed so the server sends the new velocity to clients.
		arrow.hasImpulse = true;
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
		if (arrow.level().isClientSide()) return;
		if (!arrow.getTags().contains("arsenal_gravity_arrow")) return;
		if (!(arrow.level() instanceof ServerLevel sl)) return;

		// An entity hit on something that is not living, or on the shooter, does nothing here and
		// the event is not cancelled.
		if (event.getRayTraceResult() instanceof BlockHitResult) {
			// Ground / wall hit – stop the arrow and mark it as landed
			arrow.addTag("arsenal_hit_ground");
			// The arrow is kept: the tick handler skips its trail because of the landed tag and
			// removes it once its tickCount reaches 300.
			arrow.setDeltaMovement(Vec3.ZERO);
			arrow.setCritArrow(false);
			sl.playSound(null, arrow.getX(), arrow.getY(), arrow.getZ(),
				SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS, 1.2f, 1.4f);
		} else if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
			Entity target = entityHit.getEntity();
			Entity shooter = arrow.getOwner();
			if (target instanceof LivingEntity living && target != shooter) {
				// With no owner the arrow itself is passed as the attacker, so the damage source
				// never gets a null causing entity.
				living.hurt(arrow.damageSources().arrow(arrow, shooter != null ? shooter : arrow), 4f);
				// Tag victim for gravity tracking
				living.addTag("arsenal_gravity_affected");
				// These three keys are the victim's trap state: the height the climb is measured
				// from, a counter the tick handler raises each tick, and the flag that switches it
				// from rising to slamming.
				living.getPersistentData().putDouble("gravity_start_y", living.getY());
				living.getPersistentData().putInt("gravity_timer_ticks", 0);
				living.getPersistentData().putBoolean("gravity_slamming", false);
				// Levitation gets them airborne fast
				living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 160, 3, false, false, true));
				sl.playSound(null, target.getX(), target.getY(), target.getZ(),
					SoundEvents.SHULKER_BULLET_HIT, SoundSource.PLAYERS, 1.5f, 0.8f);
				sl.playSound(null, target.getX(), target.getY(), target.getZ(),
					SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2f, 1.8f);
				double midY = target.getY() + target.getBbHeight() * 0.5;
				sl.sendParticles(ParticleTypes.END_ROD, target.getX(), midY, target.getZ(), 20, 0.3, 0.4, 0.3, 0.05);
				sl.sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(), midY, target.getZ(), 25, 0.3, 0.5, 0.3, 0.1);
				arrow.discard();
			}
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		// The trap and the arrow trail run only on the server; particles and sounds reach clients
		// through the ServerLevel calls.
		if (event.getEntity().level().isClientSide()) return;

		// ── Gravity trap: levitate + delayed fall + crash damage ─────────────
		if (event.getEntity() instanceof LivingEntity living && living.getTags().contains("arsenal_gravity_affected")) {
			// A dead victim only loses the tag; its stored keys stay until a later hit overwrites
			// them.
			if (!living.isAlive()) {
				living.removeTag("arsenal_gravity_affected");
				return;
			}
			if (living.level() instanceof ServerLevel sl) {
				double startY = living.getPersistentData().getDouble("gravity_start_y");
				boolean slamming = living.getPersistentData().getBoolean("gravity_slamming");
				int gravityTimer = living.getPersistentData().getInt("gravity_timer_ticks");
				// The counter is saved before the phase checks, so the first tick after the hit
				// reads 1 and both timeouts count from the hit.
				gravityTimer++;
				living.getPersistentData().putInt("gravity_timer_ticks", gravityTimer);

				// ── RISING PHASE ────────────────────────────────────────────
				if (!slamming) {
					// Faint upward trail
					sl.sendParticles(ParticleTypes.END_ROD, living.getX(), living.getY() - 0.2, living.getZ(),
						2, 0.15, 0.05, 0.15, 0.02);
					sl.sendParticles(ParticleTypes.REVERSE_PORTAL, living.getX(), living.getY() + 0.5, living.getZ(),
						2, 0.2, 0.4, 0.2, 0.05);

					// Trigger slam-down when ANY of these is true:
					// 1. Reached target height
					// 2. Hit a ceiling
					// 3. Safety timeout (100 ticks)
					boolean reachedHeight = (living.getY() - startY) >= TARGET_HEIGHT;
					// verticalCollision is also set while standing on the ground. The first 15
					// ticks are ignored so Levitation can lift the victim off first. Held under a
					// ceiling, Levitation IV still gives 0.04 upward each tick.
					boolean hitCeiling = gravityTimer > 15 && living.verticalCollision
						&& living.getDeltaMovement().y <= 0.05;
					boolean safetyTimeout = gravityTimer >= 100;
					// Example: a victim hit at Y 64 triggers once its Y is 81.0 or more; held
					// under a roof it triggers on the first tick after tick 15 with a vertical
					// collision while rising no faster than 0.05; otherwise it triggers at tick
					// 100.
					if (reachedHeight || hitCeiling || safetyTimeout) {
						// Levitation goes first, or its upward push would work against the
						// downward velocity set below.
						living.removeEffect(MobEffects.LEVITATION);
						// From the next tick the slamming branch runs; this tick does not check
						// for landing.
						living.getPersistentData().putBoolean("gravity_slamming", true);
						// Telegraph: loud warning before the slam
						sl.playSound(null, living.getX(), living.getY(), living.getZ(),
							SoundEvents.ANVIL_FALL, SoundSource.PLAYERS, 2.0f, 0.6f);
						sl.playSound(null, living.getX(), living.getY(), living.getZ(),
							SoundEvents.PHANTOM_BITE, SoundSource.PLAYERS, 1.8f, 0.5f);
						// Slam straight down
						living.setDeltaMovement(0, -3.2, 0);
						// hasImpulse and hurtMarked make the server push the new velocity to
						// clients; a player's own client runs its movement, so a ServerPlayer is
						// also sent the motion packet directly.
						living.hasImpulse = true;
						living.hurtMarked = true;
						if (living instanceof ServerPlayer sp) {
							sp.connection.send(new ClientboundSetEntityMotionPacket(sp.getId(), new Vec3(0, -3.2, 0)));
						}
					}
				}
				// ── SLAMMING PHASE ──────────────────────────────────────────
				else {
					// Denser downward trail during slam
					sl.sendParticles(ParticleTypes.CRIT, living.getX(), living.getY() + living.getBbHeight() + 0.2, living.getZ(),
						4, 0.15, 0.2, 0.15, 0.05);
					sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, living.getX(), living.getY() + living.getBbHeight(), living.getZ(),
						2, 0.1, 0.1, 0.1, 0.02);

					// Keep slamming down if not already at terminal velocity
					if (living.getDeltaMovement().y > -1.5) {
						living.setDeltaMovement(living.getDeltaMovement().x, -3.0, living.getDeltaMovement().z);
						living.hasImpulse = true;
					}

					// ── LANDING DETECTION ──────────────────────────────────
					if (living.onGround() || living.verticalCollision) {
						// Massive impact explosion
						sl.playSound(null, living.getX(), living.getY(), living.getZ(),
							SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0f, 1.2f);
						sl.playSound(null, living.getX(), living.getY(), living.getZ(),
							SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 2.0f, 0.7f);
						// Large dust/ground impact burst
						sl.sendParticles(ParticleTypes.EXPLOSION, living.getX(), living.getY() + 0.2, living.getZ(),
							1, 0.0, 0.0, 0.0, 0.0);
						sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, living.getX(), living.getY() + 0.2, living.getZ(),
							30, 1.0, 0.2, 1.0, 0.06);
						sl.sendParticles(ParticleTypes.CRIT, living.getX(), living.getY() + 0.5, living.getZ(),
							35, 1.2, 0.3, 1.2, 0.12);
						// Strong fall damage as "ground slam" crash landing
						living.hurt(sl.damageSources().fall(), 18f);
						// Removing the tag and all three keys ends the trap; a later hit writes
						// them afresh.
						living.removeTag("arsenal_gravity_affected");
						living.getPersistentData().remove("gravity_start_y");
						living.getPersistentData().remove("gravity_timer_ticks");
						living.getPersistentData().remove("gravity_slamming");
						return;
					}

					// ── FALLBACK TIMEOUT ────────────────────────────────────
					// Safety cap: 160 ticks in total
					if (gravityTimer >= 160) {
						living.removeTag("arsenal_gravity_affected");
						return;
					}
				}
			}
		}

		// ── Arrow: lifetime cap + flight trail (skip once landed) ────────────
		if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
		// Living victims also reach this line and stop here because they are not arrows.
		if (!arrow.getTags().contains("arsenal_gravity_arrow")) return;
		// 300 ticks, 15 seconds at 20 ticks per second, caps every tagged arrow, flying or landed.
		if (arrow.tickCount >= 300) {
			arrow.discard();
			return;
		}
		if (arrow.getTags().contains("arsenal_hit_ground")) return;
		// A squared speed of 0.01 or less is 0.1 blocks per tick or slower, and gets no trail.
		if (arrow.getDeltaMovement().lengthSqr() <= 0.01 || !(arrow.level() instanceof ServerLevel sl)) return;
		spawnFlightTrail(sl, arrow);
	}

	/**
	 * Spreads points along one tick's velocity back from the arrow's position: at speed 4.05, n =
	 * ceil(4.05 / 0.35) = 12, placing points at t = 0, 1/12 … 11/12 of the velocity behind it,
	 * about 0.34 blocks apart; n is at least 1 for any speed.
	 */
	private static void spawnFlightTrail(ServerLevel sl, AbstractArrow arrow) {
		Vec3 vel = arrow.getDeltaMovement();
		double len = vel.length();
		int n = Math.max(1, (int) Math.ceil(len / 0.35));
		for (int i = 0; i < n; i++) {
			double t = (double) i / n;
			double px = arrow.getX() - vel.x * t;
			double py = arrow.getY() - vel.y * t + 0.1;
			double pz = arrow.getZ() - vel.z * t;
			sl.sendParticles(ParticleTypes.END_ROD, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
			// Each point gets an end-rod particle and even-indexed points also a reverse-portal
			// one, so 12 points give 12 and 6.
			if (i % 2 == 0)
				sl.sendParticles(ParticleTypes.REVERSE_PORTAL, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
		}
	}
}
