// Stand-in for Minecraft's Entity: position, motion, tags and data, fire and frost, and movement
// that stops at solid blocks.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean removed;
    private int remainingFireTicks;
    private int ticksFrozen;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public boolean verticalCollision;
    public boolean horizontalCollision;
    public int tickCount;
    public int invulnerableTime;
    public float fallDistance;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** Burning hurts a living thing once a second; frost thaws two ticks a tick. */
    public void tick() {
        // Fire only counts down here, hurting for 1 every 20 ticks; Minecraft also puts it out in
        // water or rain and spares fire-immune entities.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (ticksFrozen > 0) ticksFrozen = Math.max(0, ticksFrozen - 2);
    }

    /** Moves by the motion, axis by axis, stopping at solid blocks. */
    public void move(Vec3 motion) {
        // Collides on Y, then X, then Z; Minecraft takes Z before X when the motion's Z is the
        // larger of the two.
        AABB box = getBoundingBox();
        double dy = collide(box, Direction.Axis.Y, motion.y);
        box = box.move(0, dy, 0);
        double dx = collide(box, Direction.Axis.X, motion.x);
        box = box.move(dx, 0, 0);
        double dz = collide(box, Direction.Axis.Z, motion.z);
        verticalCollision = dy != motion.y;
        horizontalCollision = dx != motion.x || dz != motion.z;
        onGround = verticalCollision && motion.y < 0;
        // Landing just zeroes fallDistance, with no fall damage, and moving up lowers it;
        // Minecraft passes the fall to causeFallDamage on landing and adds to the distance only
        // while falling.
        fallDistance = onGround ? 0 : (float) Math.max(0, fallDistance - dy);
        setPos(x + dx, y + dy, z + dz);
        if (verticalCollision || horizontalCollision) {
            setDeltaMovement(dx != motion.x ? 0 : deltaMovement.x, verticalCollision ? 0 : deltaMovement.y,
                    dz != motion.z ? 0 : deltaMovement.z);
        }
    }

    /**
     * Treats every block whose state blocksMotion as a full unit cube and ignores entities;
     * Minecraft collides with each block's collision shape and the world border.
     */
    private double collide(AABB box, Direction.Axis axis, double distance) {
        if (distance == 0) return 0;
        int a = axis.ordinal();
        AABB moved = box.move(a == 0 ? distance : 0, a == 1 ? distance : 0, a == 2 ? distance : 0);
        double[] low = {Math.min(box.minX, moved.minX), Math.min(box.minY, moved.minY), Math.min(box.minZ, moved.minZ)};
        double[] high = {Math.max(box.maxX, moved.maxX), Math.max(box.maxY, moved.maxY), Math.max(box.maxZ, moved.maxZ)};
        double boxMin = a == 0 ? box.minX : a == 1 ? box.minY : box.minZ;
        double boxMax = a == 0 ? box.maxX : a == 1 ? box.maxY : box.maxZ;
        for (int bx = (int) Math.floor(low[0]); bx <= Math.floor(high[0] - 1.0E-7); bx++) {
            for (int by = (int) Math.floor(low[1]); by <= Math.floor(high[1] - 1.0E-7); by++) {
                for (int bz = (int) Math.floor(low[2]); bz <= Math.floor(high[2] - 1.0E-7); bz++) {
                    if (!level.getBlockState(new BlockPos(bx, by, bz)).blocksMotion()) continue;
                    int blockMin = a == 0 ? bx : a == 1 ? by : bz;
                    if (distance > 0 && blockMin >= boxMax - 1.0E-7) {
                        distance = Math.min(distance, blockMin - boxMax);
                    } else if (distance < 0 && blockMin + 1 <= boxMin + 1.0E-7) {
                        distance = Math.max(distance, blockMin + 1 - boxMin);
                    }
                }
            }
        }
        return distance;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /**
     * Shares the level's random; in Minecraft each entity owns its own.
     */
    public RandomSource getRandom() {
        return level.random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getEyeHeight() {
        // Always 0.85 of the height; Minecraft lets each type set its own eye height, 1.62 for a
        // standing player.
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        return position().distanceToSqr(new Vec3(px, py, pz));
    }

    public double distanceToSqr(Vec3 point) {
        return position().distanceToSqr(point);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) Math.ceil(seconds * 20));
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticksFrozen) {
        this.ticksFrozen = ticksFrozen;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}
