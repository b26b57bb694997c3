/*
 * Handles arrows tagged "arsenal_diamond_arrow" on the server. Such an arrow gets a one-time speed
 * boost when it joins a level and a cyan dust and spark trail while it flies. After a block hit it
 * stays for 1200 ticks, counted in its persistent data, before it is removed. Arrows still in
 * flight are removed after 300 ticks.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber
public class DiamondArrowPlayProcedure {
	/**
	 * Scales the launch velocity once, so 3 blocks per tick becomes 8.25.
	 */
	public static final double SPEED_MULTIPLIER = 2.75D;
	// RGB pentru particulele de trail ale săgeții de diamant (cyan/diamond blue)
	private static final DustParticleOptions DIAMOND_DUST = new DustParticleOptions(new Vector3f(0.30f, 0.88f, 1.00f), 1.1f);

	public static void execute() {
		// Mecanica principală este globală (evenimente).
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}
		// Removing the boost tag first keeps a later join of the same arrow from applying the
		// multiplier again.
		if (!event.getLevel().isClientSide() && arrow.getTags().contains("arsenal_diamond_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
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
		// Only block hits start the ground timer; entity hits are not handled here.
		if (!arrow.level().isClientSide() && arrow.getTags().contains("arsenal_diamond_arrow") && event.getRayTraceResult() instanceof BlockHitResult) {
			// Se oprește fix unde a lovit și rămâne în bloc timp de 60 secunde
			arrow.addTag("arsenal_hit_ground");
			arrow.setDeltaMovement(Vec3.ZERO);
			arrow.setCritArrow(false);
		}
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof AbstractArrow arrow)) {
			return;
		}
		if (arrow.level().isClientSide() || !arrow.getTags().contains("arsenal_diamond_arrow")) {
			return;
		}

		// This branch runs before the 300-tick check and returns, so a stuck arrow lives by its
		// own counter rather than by the flight lifetime. The counter reads as 0 when the key is
		// absent, so the first grounded tick stores 1.
		if (arrow.getTags().contains("arsenal_hit_ground")) {
			int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
			arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
			if (groundTime >= 1200) {
				arrow.discard();
			}
			return;
		}

		if (arrow.tickCount >= 300) {
			arrow.discard();
			return;
		}

		if (arrow.getDeltaMovement().lengthSqr() > 0.01D && arrow.level() instanceof ServerLevel serverLevel) {
			spawnTrailParticles(serverLevel, arrow);
		}
	}

	/**
	 * One point every 0.45 blocks backwards along the last tick's motion, so 2.75 blocks per tick
	 * gives ceil(6.11) = 7 points. Sparks are added on even points only.
	 */
	private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
		Vec3 delta = arrow.getDeltaMovement();
		double len = delta.length();
		int steps = Math.max(1, (int) Math.ceil(len / 0.45D));

		for (int i = 0; i < steps; i++) {
			double f = i / (double) steps;
			double px = arrow.getX() - delta.x * f;
			double py = arrow.getY() - delta.y * f;
			double pz = arrow.getZ() - delta.z * f;
			level.sendParticles(DIAMOND_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
			if (i % 2 == 0) {
				level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 1, 0.02, 0.02, 0.02, 0.01);
			}
		}
	}
}
