/*
 * Guardian-tagged arrows get a one-time speed boost on joining a server level, and on impact
 * summon two iron golems tagged as guardians. The golems appear beside the struck block face, or
 * at a struck living entity other than the shooter, which first takes 4 damage. Each golem is
 * marked player-created and stores in persistent data a 300-tick life counter and, when there is a
 * shooter, its UUID. The per-tick handler counts that life down, drops the owner as a target,
 * looks for the nearest non-Creeper monster every 20 ticks when it has no live target, and removes
 * the golem with effects at zero. A drops handler cancels all loot from these golems, and tagged
 * arrows leave a particle trail until they are removed at 300 ticks.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class GuardianArrowPlayProcedure {
	/** How much faster the arrow flies (1.0 = normal bow, 1.35 = +35%). */
	public static final double SPEED_MULTIPLIER = 1.35;
	/** Guardian golems despawn after 300 ticks (15 seconds). */
	public static final int GUARDIAN_LIFETIME_TICKS = 300;

	public static void execute() {
		// intentionally empty – behaviour handled by static event subscribers
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
		if (event.getLevel().isClientSide()) return;
		// Only arrows already carrying both the guardian tag and "arsenal_needs_boost" when they
		// join are changed.
		if (!arrow.getTags().contains("arsenal_guardian_arrow")) return;
		if (!arrow.getTags().contains("arsenal_needs_boost")) return;
		// Removing the tag first makes the 1.35 scaling happen once per arrow; a speed of 2.0
		// becomes 2.7.
		arrow.removeTag("arsenal_needs_boost");
		arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
		arrow.hasImpulse = true;
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
		if (arrow.level().isClientSide()) return;
		if (!arrow.getTags().contains("arsenal_guardian_arrow")) return;
		// A ServerLevel is needed for the sound, particle and spawning calls below.
		if (!(arrow.level() instanceof ServerLevel sl)) return;

		Entity shooter = arrow.getOwner();

		if (event.getRayTraceResult() instanceof BlockHitResult blockResult) {
			// Spawn two guardians beside the impacted face
			var hitPos = blockResult.getBlockPos();
			var face = blockResult.getDirection();
			// The neighbour on the hit face is the open side. Adding 0.5 centres the spawn on it. Off a
			// wall or a ceiling the spot moves 2 more blocks out, so golems 1.4 wide and 2.7 tall,
			// set up to 1.2 aside, stay clear of the block.
			var spawnCenter = hitPos.relative(face, face == Direction.UP ? 1 : 3);
			// x and z get +0.5 to reach the block centre; y stays at the block's lower edge, which
			// for an UP hit is the top of the struck block.
			spawnGuardians(sl, spawnCenter.getX() + 0.5, spawnCenter.getY(), spawnCenter.getZ() + 0.5, shooter);
			// The arrow is removed after a block hit as well, so it never sticks in the block.
			arrow.discard();
		} else if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
			Entity target = entityHit.getEntity();
			// Non-living targets and the shooter are skipped; no golems spawn and the event is not
			// cancelled.
			if (target instanceof LivingEntity living && target != shooter) {
				living.hurt(arrow.damageSources().arrow(arrow, shooter != null ? shooter : arrow), 4f);
				// Golems are placed around the victim's position, up to 1.2 blocks to each side of
				// it.
				spawnGuardians(sl, target.getX(), target.getY(), target.getZ(), shooter);
				// Direct the guardians to attack the struck entity
				if (target instanceof Monster monster)
					alertGuardiansToTarget(sl, target.position(), monster);
				arrow.discard();
			}
		}
	}

	private static void spawnGuardians(ServerLevel sl, double cx, double cy, double cz, Entity shooter) {
		sl.playSound(null, cx, cy, cz, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.4f, 1.1f);
		sl.playSound(null, cx, cy, cz, SoundEvents.IRON_GOLEM_REPAIR, SoundSource.PLAYERS, 1.5f, 0.9f);
		sl.playSound(null, cx, cy, cz, SoundEvents.BELL_RESONATE, SoundSource.PLAYERS, 1.2f, 1.0f);
		sl.sendParticles(ParticleTypes.FLASH, cx, cy + 1.0, cz, 2, 0.2, 0.2, 0.2, 0.0);
		sl.sendParticles(ParticleTypes.POOF, cx, cy + 1.0, cz, 30, 0.8, 0.5, 0.8, 0.05);
		sl.sendParticles(ParticleTypes.CRIT, cx, cy + 1.0, cz, 25, 0.6, 0.4, 0.6, 0.1);

		// Two guardians close together side-by-side
		double[][] offsets = {{1.2, 0, 0.5}, {-1.2, 0, -0.5}};
		for (double[] off : offsets) {
			double gx = cx + off[0], gy = cy + off[1], gz = cz + off[2];
			IronGolem guardian = EntityType.IRON_GOLEM.create(sl);
			// A null result skips only that golem; the other is still spawned.
			if (guardian == null) continue;
			guardian.setPos(gx, gy, gz);
			guardian.setPlayerCreated(true); // player-built golems don't turn hostile toward players
			guardian.addTag("arsenal_guardian_golem");
			// Life counter in ticks, lowered by one each tick in the tick handler.
			guardian.getPersistentData().putInt("guardian_life_ticks", GUARDIAN_LIFETIME_TICKS);
			if (shooter != null)
				guardian.getPersistentData().putUUID("guardian_owner", shooter.getUUID());
			sl.addFreshEntity(guardian);
			// The search runs after setPos, so its box is built around the golem's new position.
			assignNearestTarget(sl, guardian);
		}
	}

	/** Finds the nearest non-Creeper Monster within 24 blocks horizontally and 8 vertically and locks the guardian onto it. */
	private static void assignNearestTarget(ServerLevel sl, IronGolem guardian) {
		// inflate adds 24 blocks on each horizontal side and 8 above and below, so around a
		// 1.4-wide, 2.7-tall golem the box is 49.4 wide and 18.7 tall.
		var searchBox = guardian.getBoundingBox().inflate(24, 8, 24);
		List<Monster> monsters = sl.getEntitiesOfClass(Monster.class, searchBox,
			e -> e.isAlive() && !(e instanceof Creeper));
		Monster best = null;
		double bestDist = Double.MAX_VALUE;
		for (Monster m : monsters) {
			// Squared distances are enough for comparing; a tie keeps the monster met first.
			double d = guardian.distanceToSqr(m);
			if (d < bestDist) { bestDist = d; best = m; }
		}
		// With no match the golem's current target is left as it was, not cleared.
		if (best != null) guardian.setTarget(best);
	}

	/** Redirects all nearby guardians to attack a specific newly hit entity. */
	private static void alertGuardiansToTarget(ServerLevel sl, Vec3 hitPos, Monster target) {
		// The box spans 12 blocks horizontally and 6 vertically each way from the hit point, a 24
		// × 12 × 24 region.
		var box = new AABB(
			hitPos.x - 12, hitPos.y - 6, hitPos.z - 12,
			hitPos.x + 12, hitPos.y + 6, hitPos.z + 12);
		List<IronGolem> guardians = sl.getEntitiesOfClass(IronGolem.class, box,
			g -> g.isAlive() && g.getTags().contains("arsenal_guardian_golem"));
		// Every live guardian in the box is retargeted, including those from earlier shots or
		// other shooters, replacing the nearest-monster pick made at spawn.
		for (IronGolem g : guardians)
			g.setTarget(target);
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (event.getEntity().level().isClientSide()) return;

		// ── Guardian golem: lifetime tick ─────────────────────────────────────
		if (event.getEntity() instanceof IronGolem golem && golem.getTags().contains("arsenal_guardian_golem")) {
			// A tagged golem without the key reads 0, drops to -1 and is removed on its first
			// tick; the saved value keeps the count with the golem's data.
			int remaining = golem.getPersistentData().getInt("guardian_life_ticks") - 1;
			golem.getPersistentData().putInt("guardian_life_ticks", remaining);

			// Drop current target if it's the guardian's owner
			if (golem.getTarget() != null && golem.getPersistentData().hasUUID("guardian_owner")) {
				var ownerUUID = golem.getPersistentData().getUUID("guardian_owner");
				// When a golem targets its owner the target is cleared, leaving it for the
				// once-a-second search below.
				if (golem.getTarget().getUUID().equals(ownerUUID))
					golem.setTarget(null);
			}

			// Re-acquire target every second if it lost its target or its target died
			if (golem.tickCount % 20 == 0
					&& (golem.getTarget() == null || !golem.getTarget().isAlive())
					&& golem.level() instanceof ServerLevel sl2) {
				// Runs when tickCount is a multiple of 20, once a second, and only while the golem
				// has no target or a dead one.
				assignNearestTarget(sl2, golem);
			}

			// Warning: smoke puffs during the last 3 seconds
			if (remaining < 60 && remaining % 10 == 0 && golem.level() instanceof ServerLevel sl2)
				sl2.sendParticles(ParticleTypes.SMOKE, golem.getX(), golem.getY() + 1.2, golem.getZ(),
					4, 0.3, 0.4, 0.3, 0.02);

			// Smoke shows at remaining 50, 40, 30, 20, 10 and 0; at 0 or below the golem is
			// removed after its final effects.
			if (remaining <= 0) {
				if (golem.level() instanceof ServerLevel sl2) {
					sl2.sendParticles(ParticleTypes.POOF, golem.getX(), golem.getY() + 1.2, golem.getZ(),
						25, 0.5, 0.6, 0.5, 0.04);
					sl2.sendParticles(ParticleTypes.FLASH, golem.getX(), golem.getY() + 1.2, golem.getZ(),
						1, 0, 0, 0, 0);
					sl2.playSound(null, golem.getX(), golem.getY(), golem.getZ(),
						SoundEvents.IRON_GOLEM_DEATH, SoundSource.NEUTRAL, 1.0f, 1.2f);
				}
				golem.discard();
				// The return skips the arrow checks, which could not match a golem anyway.
				return;
			}
		}

		// ── Arrow: lifetime cap + flight trail ───────────────────────────────
		if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
		// A block hit discards these arrows, so unlike a landed state there is nothing to skip
		// here.
		if (!arrow.getTags().contains("arsenal_guardian_arrow")) return;
		// 300 ticks, 15 seconds at 20 ticks per second, caps every tagged arrow.
		if (arrow.tickCount >= 300) {
			arrow.discard();
			return;
		}
		// A squared speed of 0.01 or less is 0.1 blocks per tick or slower, and gets no trail.
		if (arrow.getDeltaMovement().lengthSqr() <= 0.01 || !(arrow.level() instanceof ServerLevel sl)) return;
		spawnFlightTrail(sl, arrow);
	}

	/**
	 * Cancelling removes every drop of a tagged golem, for example one killed before its life
	 * ends.
	 */
	@SubscribeEvent
	public static void onLivingDrops(LivingDropsEvent event) {
		// Suppress all drops from guardian golems
		if (event.getEntity() instanceof IronGolem g && g.getTags().contains("arsenal_guardian_golem"))
			event.setCanceled(true);
	}

	/**
	 * Points run back along one tick's velocity from the arrow: at speed 2.0, n = ceil(2.0 / 0.35)
	 * = 6, giving points at t = 0, 1/6 … 5/6, one third of a block apart; n is at least 1.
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
			// Each point gets a crit particle, and even-indexed points also an electric spark, so
			// 6 points give 6 and 3.
			sl.sendParticles(ParticleTypes.CRIT, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
			if (i % 2 == 0)
				sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
		}
	}
}
