/*
 * Gives arrows tagged "arsenal_obsidian_arrow" their server-side behaviour through four event
 * handlers that share state only through entity tags and persistent data. On joining a level, an
 * arrow that still carries "arsenal_needs_boost" has its velocity scaled once. A block impact
 * stops the arrow and adds "arsenal_hit_ground", which moves the tick handler from its in-flight
 * branch (trail particles, discard at 300 ticks) to a ground branch that discards the arrow after
 * 1200 counted ticks. Damage dealt by such an arrow stays at its original amount and comes with
 * crit particles and a shield-break sound.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber
public class ObsidianArrowPlayProcedure {

    // Launch speed multiplier applied once on spawn
    public static final double SPEED_MULTIPLIER = 2.3;

    // Dark purple dust particles
    private static final DustParticleOptions OBSIDIAN_DUST =
            new DustParticleOptions(new Vector3f(0.20f, 0.05f, 0.32f), 1.2f);

    /**
     * Has an empty body; all of the behaviour runs through the event handlers below.
     */
    public static void execute() { }

    // ── ONE-TIME VELOCITY BOOST ───────────────────────────────────────────────
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_obsidian_arrow")) return;
        // The boost applies only when both tags are present. Removing the boost tag first means
        // later join events for the same arrow skip the scaling.
        if (!arrow.getTags().contains("arsenal_needs_boost")) return;

        arrow.removeTag("arsenal_needs_boost");
        // Scales the whole velocity vector, so (1.0, 0.2, 0) becomes (2.3, 0.46, 0). Setting
        // hasImpulse marks the changed motion for syncing.
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        arrow.hasImpulse = true;
    }

    // ── GROUND HIT ────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_obsidian_arrow")) return;
        // Entity hits return here unchanged, so only block hits enter the ground state that the
        // tick handler checks.
        if (!(event.getRayTraceResult() instanceof BlockHitResult)) return;
        // Mark the arrow as having hit the ground and stop it
        arrow.addTag("arsenal_hit_ground");
        arrow.setDeltaMovement(Vec3.ZERO);
        arrow.setCritArrow(false);
    }

    // ── PER-TICK: trail, ground rest, 15s flight timer ────────────────────────
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_obsidian_arrow")) return;

        // Ground-hit arrow: just sit there, tick down the 60-second despawn timer
        if (arrow.getTags().contains("arsenal_hit_ground")) {
            // A missing key reads as 0, so the first ground tick stores 1 and the arrow is
            // discarded on the 1200th ground tick.
            int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
            arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
            if (groundTime >= 1200)  // 1200 ticks = 60 seconds
                arrow.discard();
            return;
        }

        // ── IN-FLIGHT ─────────────────────────────────────────────────────────
        // 15-second failsafe despawn (300 ticks) — prevents infinite trajectories
        if (arrow.tickCount >= 300) {
            arrow.discard();
            return;
        }
        // A squared length above 0.01 means a speed above 0.1 blocks per tick. Slower arrows get
        // no trail.
        if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel)
            spawnTrailParticles(serverLevel, arrow);
    }

    // ── TRAIL PARTICLES (interpolated along movement vector) ──────────────────
    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len  = delta.length();
        // Places one particle per 0.45 blocks of the last movement. For example, a speed of 1.0
        // gives ceil(2.22) = 3 steps at f = 0, 1/3 and 2/3, each stepping back from the current
        // position. Any speed up to 0.45 gives one step.
        int    steps = Math.max(1, (int) Math.ceil(len / 0.45));
        for (int i = 0; i < steps; i++) {
            double f  = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;
            level.sendParticles(OBSIDIAN_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            // Portal particle on every other step
            if (i % 2 == 0)
                level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 1, 0.02, 0.02, 0.02, 0.02);
        }
    }

    // ── CRITICAL-LOOK HIT EFFECTS ─────────────────────────────────────────────
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) return;
        if (!arrow.getTags().contains("arsenal_obsidian_arrow")) return;
        // Resets the damage to the original value, which overrides any change that earlier Pre
        // listeners made.
        event.setNewDamage(event.getOriginalDamage());
        if (event.getEntity().level() instanceof ServerLevel serverLevel) {
            // The 10 crit particles spawn at half the target's bounding-box height.
            serverLevel.sendParticles(ParticleTypes.CRIT,
                event.getEntity().getX(),
                event.getEntity().getY() + event.getEntity().getBbHeight() / 2.0,
                event.getEntity().getZ(),
                10, 0.2, 0.2, 0.2, 0.1);
            // A null player lets every nearby player hear the sound, including the shooter.
            serverLevel.playSound(null, event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(),
                SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 1.0f, 1.2f);
        }
    }
}
