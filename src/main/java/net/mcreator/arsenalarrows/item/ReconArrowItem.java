/*
 * Builds an arrow item whose arrows keep normal gravity, deal 2.0 base damage and can't be picked
 * up. createArrow, for a living shooter, and asProjectile, for a position with no owner, configure
 * the arrow the same way. Neither calls setNoGravity, so the flight curves. Both attach string
 * tags that can be checked on the entity. The tooltip lists the reveal effect as fixed text, with
 * the curved-trajectory line in place of the straight one.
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

public class ReconArrowItem extends ArrowItem {

	/**
	 * Used by both creation paths and shown in the tooltip as "2.0".
	 */
	public static final double BASE_DAMAGE = 2.0;

	public ReconArrowItem() {
		super(new Item.Properties());
	}

	@Override
	public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
	        @Nullable ItemStack weapon) {
		// The arrow carries a one-item copy of the ammo stack, so the caller's stack count stays
		// as it was.
		Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
		// gravity = true (trajectoire vanilla courbée)
		arrow.setBaseDamage(BASE_DAMAGE);
		// DISALLOWED applies to every shooter, creative or not.
		arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_recon_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
		Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
		// As in createArrow, gravity is left at its default, so a dispensed arrow also arcs. The
		// owner is null and direction is not read.
		arrow.setBaseDamage(BASE_DAMAGE);
		arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_recon_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context,
	        List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.recon_arrow.effect",
		        "§e✦ Reveals entities through walls (10s)"));
		// The curved-trajectory key is used here because this arrow keeps gravity.
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.trajectory.curved",
		        "§b✦ Curved Trajectory (With Gravity)"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.pickup.disallowed",
		        "§c✕ Not recoverable on block hit"));
		// Vanilla tooltip lines are appended last.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
	}
}
