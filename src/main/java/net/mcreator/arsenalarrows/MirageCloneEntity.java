package net.mcreator.arsenalarrows;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * One of the five copies of a player that a mirage arrow raises round its victim. Each holds its
 * own slot on a circle round the victim and follows it, and vanishes once the victim is dead or
 * gone, or after its lifetime. Otherwise it is a plain living entity that can be hurt and killed.
 */
public class MirageCloneEntity extends Mob {
    public static final EntityType<MirageCloneEntity> TYPE =
            EntityType.Builder.of(MirageCloneEntity::new, MobCategory.MISC).sized(0.6F, 1.8F).build("mirage_clone");
    /** Clones vanish after 300 ticks (15 seconds), like the guardian golems. */
    public static final int LIFETIME_TICKS = 300;

    private Player owner;
    private int victimId;
    private double angle;
    private double radius;

    public MirageCloneEntity(EntityType<? extends MirageCloneEntity> type, Level level) {
        super(type, level);
    }

    /** The player this clone mirrors. */
    public void setOwner(Player owner) {
        this.owner = owner;
    }

    /** The victim's entity id, and the slot's angle (radians) and radius round it. */
    public void setVictimAndAngle(int victimId, double angle, double radius) {
        this.victimId = victimId;
        this.angle = angle;
        this.radius = radius;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Entity victim = level().getEntity(victimId);
        if (victim == null || !victim.isAlive() || tickCount >= LIFETIME_TICKS) {
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.POOF, getX(), getY() + 1.2, getZ(),
                        25, 0.5, 0.6, 0.5, 0.04);
            }
            discard();
            return;
        }
        setPos(victim.getX() + radius * Math.cos(angle), victim.getY(), victim.getZ() + radius * Math.sin(angle));
    }
}
