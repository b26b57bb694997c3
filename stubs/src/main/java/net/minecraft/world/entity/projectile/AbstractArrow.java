// Stand-in for Minecraft's AbstractArrow: flight, and the hit. Each tick the arrow looks for the
// first solid block and the first living thing (never its owner) on its path and posts
// ProjectileImpactEvent; unless that is cancelled, a living thing takes ceil(speed x base damage)
// and the arrow is removed, or the arrow sticks where it struck the block. It then moves by its
// motion, with drag and, unless it has none, gravity.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
            ItemStack pickupItem, ItemStack firedFromWeapon) {
        // pickupItem and firedFromWeapon are dropped in this stub; Minecraft keeps them as the
        // stack given back on pickup and as the weapon that fired the arrow.
        this(type, level);
        setPos(x, y, z);
    }

    /** Leaves from just below the shooter's eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
            ItemStack pickupItem, ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, firedFromWeapon);
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }

    @Override
    public void tick() {
        super.tick();
        // A stuck arrow stays here for good; Minecraft removes it after 1200 ticks in the ground.
        if (inGround) return;
        Vec3 from = position();
        HitResult hit = level().clip(from, from.add(getDeltaMovement()));
        EntityHitResult entityHit = findHitEntity(from, hit != null ? hit.getLocation() : from.add(getDeltaMovement()));
        if (entityHit != null) hit = entityHit;
        if (hit != null && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            onHit(hit);
        }
        if (isRemoved() || inGround) return;
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        // Drag is 0.99 even in water here, where Minecraft uses 0.6.
        motion = motion.scale(0.99);
        setDeltaMovement(isNoGravity() ? motion : motion.add(0, -0.05, 0));
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        EntityHitResult nearest = null;
        AABB path = new AABB(from, to).inflate(1.0);
        for (LivingEntity candidate : level().getEntitiesOfClass(LivingEntity.class, path,
                e -> e.isAlive() && !e.isSpectator() && e != getOwner())) {
            Optional<Vec3> at = candidate.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && (nearest == null
                    || from.distanceToSqr(at.get()) < from.distanceToSqr(nearest.getLocation()))) {
                nearest = new EntityHitResult(candidate, at.get());
            }
        }
        return nearest;
    }

    private void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            Entity owner = getOwner();
            // A critical arrow deals no extra here; Minecraft adds a random bonus of up to half
            // the damage plus two.
            int damage = (int) Math.ceil(getDeltaMovement().length() * baseDamage);
            entityHit.getEntity().hurt(damageSources().arrow(this, owner != null ? owner : this), damage);
            discard();
        } else {
            Vec3 at = hit.getLocation();
            setPos(at.x, at.y, at.z);
            setDeltaMovement(Vec3.ZERO);
            setCritArrow(false);
            inGround = true;
        }
    }

    public boolean isInGround() {
        return inGround;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
