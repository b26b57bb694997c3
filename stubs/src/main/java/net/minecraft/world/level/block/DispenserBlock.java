// Stand-in for Minecraft's DispenserBlock: fires ammo as a dispenser does.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DispenserBlock {

    /**
     * The ammo's asProjectile, 0.7 blocks out from the dispenser's centre, shot along its facing
     * at 1.1 blocks a tick, then into the level.
     */
    public static Projectile dispense(Level level, BlockPos pos, Direction facing, ItemStack ammo) {
        Vec3 at = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(0.7));
        Projectile projectile = ((ArrowItem) ammo.getItem()).asProjectile(level, at, ammo, facing);
        projectile.shoot(facing.getStepX(), facing.getStepY(), facing.getStepZ(), 1.1F, 6.0F);
        level.addFreshEntity(projectile);
        return projectile;
    }
}
