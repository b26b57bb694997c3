/*
 * Builds an arrow item whose arrows fly without gravity, deal 2.0 base damage and can never be
 * picked up. Both creation paths build a vanilla Arrow: createArrow from a living shooter,
 * asProjectile from a position with a null owner. Both apply identical gravity, damage, pickup and
 * tag settings, and the tags can be queried by name on the entity. The tooltip describes the pull
 * effect, flight and pickup rule as fixed text.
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

public class PullArrowItem extends ArrowItem {

	/**
	 * Shared by both creation paths and printed in the tooltip as "2.0".
	 */
	public static final double BASE_DAMAGE = 2.0;

	public PullArrowItem() {
		super(new Item.Properties());
	}

	@Override
	public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
	        @Nullable ItemStack weapon) {
		// The arrow holds a one-item copy of the ammo stack, not the stack that was passed in.
		Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		// The arrow is never recoverable, whoever fires it, creative players included.
		arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_pull_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
		// No shooter exists, so the owner is null, direction is unused and the rest matches
		// createArrow.
		Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_pull_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context,
	        List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));
		// The pull description is fixed text. Nothing in this class moves any entity.
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.pull_arrow.effect",
		        "§e✦ Pulls entity with chain to player"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.trajectory.straight",
		        "§b✦ Straight Trajectory (No Gravity)"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.pickup.disallowed",
		        "§c✕ Not recoverable on block hit"));
		// Vanilla tooltip lines are added after the custom lines.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
	}
}
