// Stand-in for Minecraft's BowItem: a fully drawn shot.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {

    public BowItem(Properties properties) {
        super(properties);
    }

    /**
     * Shoots the ammo as a fully drawn bow does: the ammo's arrow, critical, along the shooter's
     * look at 3.0 blocks a tick, then into the level.
     */
    public AbstractArrow shoot(Level level, LivingEntity shooter, ItemStack bow, ItemStack ammo) {
        AbstractArrow arrow = ((ArrowItem) ammo.getItem()).createArrow(level, ammo, shooter, bow);
        arrow.setCritArrow(true);
        arrow.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0.0F, 3.0F, 1.0F);
        level.addFreshEntity(arrow);
        return arrow;
    }
}
