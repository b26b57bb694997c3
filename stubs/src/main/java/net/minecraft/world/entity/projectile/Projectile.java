// Stand-in for Minecraft's Projectile: an owner, and a launch along a direction. The stand-in's
// shots have no spread, so the inaccuracy is not used.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    /** Launches along the rotation, adding the shooter's own motion (its fall only when airborne). */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0;
        shoot(-Math.sin(yRot * rad) * Math.cos(xRot * rad), -Math.sin((xRot + roll) * rad),
                Math.cos(yRot * rad) * Math.cos(xRot * rad), velocity, inaccuracy);
        Vec3 motion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(motion.x, shooter.onGround() ? 0 : motion.y, motion.z));
    }
}
