/*
 * Gives arrows tagged "arsenal_frost_arrow" their own behaviour: a one-time speed boost when they
 * join a server level, a dead stop when they hit a block, and a paralysis on any living entity
 * they damage. applyFrostParalysis writes the paralysis state into the target's persistent data: a
 * tick counter, an anchor position and a grounded flag. onEntityTick reads that state each tick,
 * counts it down, pins the entity through handleParalysisLock, draws an orbiting ice aura, and
 * removes every key once the counter is spent. The same tick handler despawns frost arrows that
 * are lodged or have flown too long, and draws a trail while they move.
 */
package net.mcreator.arsenalarrows.procedures;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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
public class FrostArrowPlayProcedure {

    /**
     * Applied once at spawn. For example, a launch velocity of 3.0 blocks per tick becomes 3.6.
     */
    public static final double SPEED_MULTIPLIER = 1.2;
    private static final DustParticleOptions SNOW_WHITE_DUST =
            new DustParticleOptions(new Vector3f(0.95f, 0.98f, 1.0f), 1.0f);
    private static final DustParticleOptions ICE_CYAN_DUST =
            new DustParticleOptions(new Vector3f(0.55f, 0.85f, 1.0f), 1.0f);
    private static final DustParticleOptions DEEP_ICE_DUST =
            new DustParticleOptions(new Vector3f(0.25f, 0.65f, 0.95f), 1.0f);

    public static void execute() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        // Both tags are required, and "arsenal_needs_boost" is removed on the next line. If the
        // same arrow joins a level again, it is not sped up a second time.
        if (!arrow.getTags().contains("arsenal_frost_arrow") || !arrow.getTags().contains("arsenal_needs_boost")) return;
        arrow.removeTag("arsenal_needs_boost");
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
        // Marks the velocity as changed so the boosted motion is sent to clients.
        arrow.hasImpulse = true;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_frost_arrow")) return;
        // Only block hits are handled here. Entity hits carry on normally, so the damage event and
        // onDamage still run.
        if (!(event.getRayTraceResult() instanceof BlockHitResult)) return;
        // This tag switches onEntityTick from the flight timeout to the ground despawn counter.
        arrow.addTag("arsenal_hit_ground");
        // Zeroed motion also fails the speed test in onEntityTick, so a lodged arrow draws no
        // trail.
        arrow.setDeltaMovement(Vec3.ZERO);
        arrow.setCritArrow(false);
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        // Matches on the direct entity, which is the arrow itself rather than its shooter.
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) return;
        if (!arrow.getTags().contains("arsenal_frost_arrow")) return;
        applyFrostParalysis(event.getEntity());
    }

    /**
     * A repeat hit overwrites every key. The counter goes back to 60 and the anchor moves to
     * wherever the target stands now.
     */
    private static void applyFrostParalysis(LivingEntity target) {
        target.getPersistentData().putInt("arsenal_frost_ticks", 60);
        target.getPersistentData().putDouble("arsenal_frost_x", target.getX());
        target.getPersistentData().putDouble("arsenal_frost_y", target.getY());
        target.getPersistentData().putDouble("arsenal_frost_z", target.getZ());
        // When the target is hit in mid-air this is false, so handleParalysisLock later replaces
        // the Y anchor with the height where the target lands.
        target.getPersistentData().putBoolean("arsenal_frost_grounded", target.onGround());

        // Math.max never lowers a freeze already higher than 140. handleParalysisLock renews the
        // same floor on every paralysed tick.
        target.setTicksFrozen(Math.max(target.getTicksFrozen(), 140));
        // Amplifier 10 is Slowness level 11. The flags hide ambient styling and particles but keep
        // the HUD icon. The duration of 60 matches the tick counter.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 10, false, false, true));

        if (target instanceof Mob mob) {
            // Stops the current path so a mob does not keep walking toward an old goal.
            mob.getNavigation().stop();
        }

        if (target.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0f, 1.4f);
            double cx = target.getX();
            // Bursts are centred at half the hitbox height rather than at the feet.
            double cy = target.getY() + target.getBbHeight() * 0.5;
            double cz = target.getZ();
            serverLevel.sendParticles(ParticleTypes.SNOWFLAKE, cx, cy, cz, 20, 0.4, 0.5, 0.4, 0.05);
            serverLevel.sendParticles(ParticleTypes.ITEM_SNOWBALL, cx, cy, cz, 12, 0.3, 0.4, 0.3, 0.05);
            serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT, cx, cy, cz, 18, 0.4, 0.5, 0.4, 0.1);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof AbstractArrow arrow
                && arrow.getTags().contains("arsenal_frost_arrow")) {
            if (arrow.getTags().contains("arsenal_hit_ground")) {
                // Counts ticks spent lodged, kept in the arrow's persistent data. At 200 ticks the
                // arrow is discarded.
                int time = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
                arrow.getPersistentData().putInt("arsenal_ground_time", time);
                if (time >= 200) arrow.discard();
                return;
            }
            // Flight cap: a frost arrow still flying after 300 ticks of life is removed.
            if (arrow.tickCount >= 300) {
                arrow.discard();
                return;
            }
            // A squared speed of 0.01 equals 0.1 blocks per tick, so slow or lodged arrows skip
            // the trail.
            if (arrow.getDeltaMovement().lengthSqr() > 0.01) {
                if (arrow.level() instanceof ServerLevel serverLevel) {
                    spawnTrailParticles(serverLevel, arrow);
                }
            }
            return;
        }

        if (!(event.getEntity() instanceof LivingEntity living)) return;
        // Only entities with a paralysis record go further. The record disappears after cleanup,
        // so most entities leave here at once.
        if (!living.getPersistentData().contains("arsenal_frost_ticks")) return;
        int ticks = living.getPersistentData().getInt("arsenal_frost_ticks");
        // From a start of 60, the lock runs with values 60 down to 1, which is 60 ticks. The tick
        // that reads 0 does the cleanup.
        if (ticks > 0) {
            living.getPersistentData().putInt("arsenal_frost_ticks", ticks - 1);
            handleParalysisLock(living);
            if (living.level() instanceof ServerLevel serverLevel) {
                // Passes the value before the decrement, so the aura animation starts its phase at
                // 60.
                spawnAuraIceParticles(serverLevel, living, ticks);
            }
        } else {
            // All five keys are removed together, so the check on the key above fails from now on
            // and a new hit starts fresh.
            living.getPersistentData().remove("arsenal_frost_ticks");
            living.getPersistentData().remove("arsenal_frost_x");
            living.getPersistentData().remove("arsenal_frost_y");
            living.getPersistentData().remove("arsenal_frost_z");
            living.getPersistentData().remove("arsenal_frost_grounded");
        }
    }

    /**
     * Holds the entity at its anchor on every paralysed tick. It cancels horizontal motion and
     * upward motion, and teleports the entity back if it has drifted.
     */
    private static void handleParalysisLock(LivingEntity living) {
        living.setTicksFrozen(Math.max(living.getTicksFrozen(), 140));
        if (living instanceof Mob mob) mob.getNavigation().stop();

        Vec3 motion = living.getDeltaMovement();
        double freezeX = living.getPersistentData().getDouble("arsenal_frost_x");
        double freezeZ = living.getPersistentData().getDouble("arsenal_frost_z");

        if (living.onGround()) {
            // First landing after an airborne hit: the entity is marked grounded and its current Y
            // becomes the anchor height.
            if (!living.getPersistentData().getBoolean("arsenal_frost_grounded")) {
                living.getPersistentData().putBoolean("arsenal_frost_grounded", true);
                living.getPersistentData().putDouble("arsenal_frost_y", living.getY());
            }
            double freezeY = living.getPersistentData().getDouble("arsenal_frost_y");
            // Math.min keeps only downward vertical motion, so a jump (positive y) is cancelled.
            living.setDeltaMovement(0.0, Math.min(0.0, motion.y), 0.0);
            double dy = living.getY() - freezeY;
            double dx = living.getX() - freezeX;
            double dz = living.getZ() - freezeZ;
            // The tolerances are 0.05 blocks of rise or 0.1 blocks of horizontal drift (0.01 is
            // the square of 0.1). For example, dx = dz = 0.08 gives 0.0128, which is more than
            // 0.01, so the entity is snapped back. Sinking below the anchor is not checked.
            if (dy > 0.05 || (dx * dx + dz * dz) > 0.01) {
                living.teleportTo(freezeX, freezeY, freezeZ);
                living.setDeltaMovement(0.0, 0.0, 0.0);
            }
        } else {
            // Airborne: hold horizontal lock only, let gravity pull down
            living.setDeltaMovement(0.0, Math.min(0.0, motion.y), 0.0);
            double dx = living.getX() - freezeX;
            double dz = living.getZ() - freezeZ;
            if ((dx * dx + dz * dz) > 0.01) {
                // Keeps the current Y so the fall can continue while X and Z stay locked.
                living.teleportTo(freezeX, living.getY(), freezeZ);
            }
        }
    }

    private static void spawnAuraIceParticles(ServerLevel level, LivingEntity living, int ticksLeft) {
        double cx = living.getX();
        double cy = living.getY();
        double cz = living.getZ();
        double height = living.getBbHeight();
        // For example, a hitbox 0.6 wide gives a radius of 0.45 + 0.25 = 0.7.
        double radius = living.getBbWidth() * 0.75 + 0.25;

        // The angle moves 0.45 radians per tick as ticksLeft falls. Sixty ticks sweep 27 radians,
        // about 4.3 turns.
        double angle = ticksLeft * 0.45;
        double px1 = cx + Math.cos(angle) * radius;
        double pz1 = cz + Math.sin(angle) * radius;
        double py1 = cy + height * ((ticksLeft % 20) / 20.0);
        // Mirrored through the centre, so the two points orbit on opposite sides.
        double px2 = cx - Math.cos(angle) * radius;
        double pz2 = cz - Math.sin(angle) * radius;
        double py2 = cy + height * (1.0 - (ticksLeft % 20) / 20.0);

        level.sendParticles(ParticleTypes.ENCHANTED_HIT, px1, py1, pz1, 1, 0.01, 0.01, 0.01, 0.02);
        level.sendParticles(ParticleTypes.SNOWFLAKE, px2, py2, pz2, 1, 0.01, 0.01, 0.01, 0.005);
        level.sendParticles(ICE_CYAN_DUST, px1, py1, pz1, 1, 0.02, 0.02, 0.02, 0.0);

        // Every other tick: interior snow burst around the body.
        if (ticksLeft % 2 == 0) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, cx, cy + height * 0.5, cz, 2, radius * 0.5, height * 0.4, radius * 0.5, 0.01);
            level.sendParticles(SNOW_WHITE_DUST, cx, cy + height * 0.5, cz, 2, radius * 0.5, height * 0.4, radius * 0.5, 0.0);
        }
    }

    private static void spawnTrailParticles(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        // One sample per 0.4 blocks of this tick's motion, and at least one. For example, a speed
        // of 1.0 gives ceil(2.5) = 3 samples.
        int steps = Math.max(1, (int) Math.ceil(len / 0.4));
        for (int i = 0; i < steps; i++) {
            // f runs from 0 to (steps-1)/steps. Samples start at the arrow and step backwards
            // along its motion, stopping short of the previous position.
            double f = (double) i / steps;
            double px = arrow.getX() - delta.x * f;
            double py = arrow.getY() - delta.y * f;
            double pz = arrow.getZ() - delta.z * f;

            // Mix of snowflakes and cycling ice-coloured dust
            level.sendParticles(ParticleTypes.SNOWFLAKE, px, py, pz, 1, 0.02, 0.02, 0.02, 0.005);
            // The colour of each sample rotates through white, cyan and deep blue by step index.
            if (i % 3 == 0) {
                level.sendParticles(SNOW_WHITE_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0); // Snow White
            } else if (i % 3 == 1) {
                level.sendParticles(ICE_CYAN_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0); // Sky Blue
            } else {
                level.sendParticles(DEEP_ICE_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0); // Deep Cyan
            }
            // Tiny snowballs on every other step
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.ITEM_SNOWBALL, px, py, pz, 1, 0.01, 0.01, 0.01, 0.01);
            }
        }
    }
}
