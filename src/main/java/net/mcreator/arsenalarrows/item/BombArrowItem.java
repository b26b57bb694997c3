/*
 * Defines the bomb arrow item. Whether shot by a living entity or fired by a dispenser, it spawns
 * a vanilla Arrow that ignores gravity, deals 2.0 base damage, cannot be picked up and carries
 * three entity tags. Both spawn paths apply the same settings, and since the entity is a plain
 * Arrow, its tags and copied item are what set it apart. The tooltip lists damage, a detonation
 * label, trajectory and pickup rule, each with an English fallback.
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

public class BombArrowItem extends ArrowItem {

    /**
     * No stack size, rarity or other property is set, so the item uses the Item.Properties
     * defaults.
     */
    public BombArrowItem() {
        super(new Item.Properties());
    }

    /**
     * Same as the 2.0 base of a vanilla arrow.
     */
    public static final double BASE_DAMAGE = 2.0;

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
                                     @Nullable ItemStack weaponStack) {
        // The shooter becomes the owner. copyWithCount(1) gives the entity a one-item stack rather
        // than the whole ammo stack, and weaponStack may be null.
        Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weaponStack);
        // With gravity off, the arrow keeps its launch direction until it hits something, matching
        // the straight-trajectory tooltip line.
        arrow.setNoGravity(true);
        arrow.setBaseDamage(BASE_DAMAGE);
        // DISALLOWED means no player, creative included, can collect the arrow after it lands.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Entity tags are plain strings saved with the entity. Any code looking for these arrows
        // must use exactly the same spelling.
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_bomb_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    /**
     * Dispenser path. No owner is set and the facing direction parameter is not read, so the
     * arrow's launch direction is left to the caller.
     */
    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
        arrow.setNoGravity(true);
        arrow.setBaseDamage(BASE_DAMAGE);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_bomb_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                 List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Without a translation this renders as "Damage: 2.0 ❤".
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.bomb_arrow.effect", "§c💣 Area Detonation"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.trajectory.straight",
            "§b✦ Straight Trajectory (No Gravity)"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.pickup.disallowed",
            "§c✕ Not recoverable on block hit"));
        // The mod's lines are added before the superclass call, so they come first in the tooltip.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
