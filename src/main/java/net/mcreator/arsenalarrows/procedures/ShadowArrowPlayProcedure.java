/*
 * Server-side handlers for arrows tagged "arsenal_shadow_arrow": they get a one-time speed boost
 * when they spawn, and on their first block hit they can pass through that block if the block
 * behind it does not block motion. A phasing arrow strikes the nearest live living entity found
 * along an 8-block line past the block for 6 damage (9 if critical) and is removed, or, with no
 * one there, flies on from behind the block. A later block hit, or a hit where the block behind is
 * solid, stops the arrow and marks it grounded; the tick handler removes grounded arrows after 200
 * ticks and flying ones at 300 ticks of life.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class ShadowArrowPlayProcedure {

    /**
     * Spawn velocity factor; a motion of 2.0 becomes 2.7.
     */
    public static final double SPEED_MULTIPLIER = 1.35D;

    public static void execute() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The boost tag is removed before scaling, so the factor applies only once.
        if (event.getEntity() instanceof AbstractArrow arrow
                && !event.getLevel().isClientSide()
                && arrow.getTags().contains("arsenal_shadow_arrow")
                && arrow.getTags().contains("arsenal_needs_boost")) {

            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            arrow.hasImpulse = true;
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only block hits are handled here; entity hits go on as normal arrow hits.
        if (event.getEntity() instanceof AbstractArrow arrow
                && !arrow.level().isClientSide()
                && arrow.getTags().contains("arsenal_shadow_arrow")
                && event.getRayTraceResult() instanceof BlockHitResult blockHit) {

            // An arrow phases through at most one block.
            if (!arrow.getTags().contains("arsenal_shadow_phased")) {
                // The block checked is the one just past the struck block, opposite the face that
                // was hit; a hit on the top face, for example, checks the block below.
                Direction hitFace = blockHit.getDirection();
                BlockPos hitPos = blockHit.getBlockPos();
                Direction stepDir = hitFace.getOpposite();
                BlockPos behindPos = hitPos.relative(stepDir);
                BlockState behindState = arrow.level().getBlockState(behindPos);

                // Only phase if the block behind doesn't block motion
                if (!behindState.blocksMotion()) {
                    // Canceling stops the normal block impact, so the arrow does not stick. The
                    // phased tag is set at once, so the arrow's next block hit lands it.
                    event.setCanceled(true);
                    arrow.addTag("arsenal_shadow_phased");

                    Vec3 currentVel = arrow.getDeltaMovement();
                    // The flight direction comes from the velocity, or from the inward face normal
                    // when the arrow is nearly still.
                    Vec3 dir = currentVel.lengthSqr() > 0.001
                            ? currentVel.normalize()
                            : new Vec3(stepDir.getStepX(), stepDir.getStepY(), stepDir.getStepZ());

                    Vec3 behindCenter = Vec3.atCenterOf(behindPos);

                    if (arrow.level() instanceof ServerLevel serverLevel) {
                        serverLevel.playSound(null, blockHit.getLocation().x, blockHit.getLocation().y, blockHit.getLocation().z,
                                SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.PLAYERS, 1.2F, 1.4F);
                    }

                    // The search box spans from the centre of the block behind to 8 blocks along
                    // the flight direction and is grown by 1.6 on every side; the owner is left
                    // out.
                    AABB searchBox = new AABB(behindCenter, behindCenter.add(dir.scale(8.0D))).inflate(1.6D);
                    List<LivingEntity> targets = arrow.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                            e -> e.isAlive() && e != arrow.getOwner());

                    LivingEntity victim = null;
                    double closestDist = Double.MAX_VALUE;

                    // Each candidate's box, widened by 0.5, is ray-tested along a segment from 1
                    // block before that centre to 8 past it. The candidate's distance is measured
                    // to the ray's entry point, or to its position when the ray misses, so an
                    // entity off the ray can still win when nothing on the ray is nearer.
                    for (LivingEntity candidate : targets) {
                        AABB box = candidate.getBoundingBox().inflate(0.50D);
                        Optional<Vec3> clip = box.clip(behindCenter.subtract(dir.scale(1.0D)), behindCenter.add(dir.scale(8.0D)));
                        double dist = clip.map(behindCenter::distanceTo)
                                .orElseGet(() -> Math.sqrt(candidate.distanceToSqr(behindCenter.x, behindCenter.y, behindCenter.z)));

                        if (dist < closestDist) {
                            closestDist = dist;
                            victim = candidate;
                        }
                    }

                    if (victim != null) {
                        Entity owner = arrow.getOwner();
                        // The damage is credited to the owner, or to the arrow itself when it has
                        // no owner.
                        DamageSource damageSource = arrow.damageSources().arrow(arrow, owner != null ? owner : arrow);

                        float damage = 6.0F;
                        if (arrow.isCritArrow())
                            damage += 3.0F;

                        victim.hurt(damageSource, damage);
                        // knockback pushes away from the vector it is given, so the negated
                        // direction pushes the victim along the arrow's path.
                        victim.knockback(0.4D, -dir.x, -dir.z);

                        arrow.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(), SoundEvents.ARROW_HIT, SoundSource.PLAYERS, 1.0F, 1.2F);

                        // The arrow is used up by the strike and does not fly on.
                        arrow.discard();
                    } else {
                        // The arrow is placed one velocity step short of the centre of the block
                        // behind and keeps its speed, so its next move carries it through that
                        // centre and onward.
                        arrow.setPos(behindCenter.x - currentVel.x, behindCenter.y - currentVel.y, behindCenter.z - currentVel.z);
                        arrow.setDeltaMovement(currentVel);
                        arrow.hasImpulse = true;
                    }
                    return;
                }
            }

            // Already phased once, or the block behind is solid: land in the ground.
            arrow.addTag("arsenal_hit_ground");
            // Zeroing motion and clearing the crit flag leave the arrow lying still, and the
            // hit-ground tag starts its removal timer.
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof AbstractArrow arrow
                && !arrow.level().isClientSide()
                && arrow.getTags().contains("arsenal_shadow_arrow")) {

            if (arrow.getTags().contains("arsenal_hit_ground")) {
                // Persistent data keeps the count with the saved arrow, and the arrow is discarded
                // on the 200th tick after it lands.
                int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
                arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
                if (groundTime >= 200) {
                    arrow.discard();
                }
                // The return skips the 300-tick flight limit, so a grounded arrow is removed only
                // by its ground counter.
                return;
            }

            // An arrow still in flight is removed once it has existed for 300 ticks.
            if (arrow.tickCount >= 300) {
                arrow.discard();
            }
        }
    }
}
