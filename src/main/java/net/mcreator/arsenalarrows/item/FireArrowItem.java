/*
 * Builds a burning, gravity-free arrow entity that cannot be picked up and is tagged
 * arsenal_arrow, arsenal_fire_arrow and arsenal_needs_boost. createArrow covers shots from a
 * weapon with the shooter as owner, while asProjectile makes an ownerless copy at a given position
 * and ignores the direction. Both paths apply the same steps in the same order, and
 * appendHoverText lists damage, effect, trajectory and pickup ahead of any superclass lines.
 */
package net.mcreator.arsenalarrows.item;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class FireArrowItem extends ArrowItem {
    public static final double BASE_DAMAGE = 2.0d;

    public FireArrowItem() {
        super(new Item.Properties());
    }

    @Override
    public AbstractArrow createArrow(Level world, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack origin) {
        Arrow entityarrow = new Arrow(world, shooter, ammo.copyWithCount(1), origin);
        // With gravity off, the arrow keeps a straight line instead of arcing down.
        entityarrow.setNoGravity(true);
        entityarrow.setBaseDamage(BASE_DAMAGE);
        // In vanilla arrow code a burning arrow sets the entity it strikes on fire, as a Flame
        // shot does; the argument is in seconds.
        entityarrow.igniteForSeconds(100);
        // DISALLOWED leaves a stuck arrow uncollectable, so each shot spends one item for good.
        entityarrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        entityarrow.addTag("arsenal_arrow");
        entityarrow.addTag("arsenal_fire_arrow");
        entityarrow.addTag("arsenal_needs_boost");
        return entityarrow;
    }

    @Override
    public Projectile asProjectile(Level world, Position position, ItemStack stack, Direction direction) {
        Arrow entityarrow = new Arrow(world, position.x(), position.y(), position.z(), stack.copyWithCount(1), null);
        entityarrow.setNoGravity(true);
        entityarrow.setBaseDamage(BASE_DAMAGE);
        entityarrow.igniteForSeconds(100);
        entityarrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        entityarrow.addTag("arsenal_arrow");
        entityarrow.addTag("arsenal_fire_arrow");
        entityarrow.addTag("arsenal_needs_boost");
        return entityarrow;
    }

    @Override
    public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // With no translation this reads Damage: §f2.0, the double printed by string
        // concatenation.
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.damage",
                "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));

        // Ability description
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.fire_arrow.effect",
                "§6🔥 Burns entity (3s)"));

        // Trajectory type
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.trajectory.straight",
                "§b✦ Straight Trajectory (No Gravity)"));

        // Pickup mechanic
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.pickup.disallowed",
                "§c✕ Not recoverable on block hit"));

        // Called last, so any lines the base class adds appear below these four.
        super.appendHoverText(itemstack, context, tooltip, flag);
    }
}
