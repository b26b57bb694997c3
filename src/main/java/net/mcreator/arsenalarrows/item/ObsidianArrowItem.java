/*
 * Builds an arrow item whose arrows fly without gravity and deal 4.0 base damage. createArrow
 * handles a living shooter and sets pickup from the shooter's creative ability. asProjectile
 * handles a bare position with a null owner. Both attach string tags that can be matched on the
 * entity later. The tooltip shows the numbers with the dark purple §5 code and describes the
 * effect, trajectory and pickup rule as fixed text.
 */
package net.mcreator.arsenalarrows.item;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ObsidianArrowItem extends ArrowItem {

	/**
	 * Shared by createArrow, asProjectile and the tooltip, so a change shows up in both the
	 * behavior and the displayed number.
	 */
	public static final double BASE_DAMAGE = 4.0;

	public ObsidianArrowItem() {
		super(new Item.Properties());
	}

	@Override
	public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
	        @Nullable ItemStack weapon) {
		// A one-item copy of the ammo stack goes into the arrow, leaving the caller's stack count
		// alone.
		Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		// Creative players get CREATIVE_ONLY so that only creative players can collect the arrow.
		// Everyone else, mobs included, gets ALLOWED.
		if (shooter instanceof Player player && player.getAbilities().instabuild) {
			arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
		} else {
			arrow.pickup = AbstractArrow.Pickup.ALLOWED;
		}
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_obsidian_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
		// With no shooter, the owner is null, direction is unused and pickup is always ALLOWED.
		Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		arrow.pickup = AbstractArrow.Pickup.ALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_obsidian_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context,
	        List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		// The argument becomes "§54.0": formatting code 5 followed by the text of 4.0, so the line
		// reads "Damage: 4.0" in purple.
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§5" + BASE_DAMAGE));
		// The velocity figure is a fixed string, not computed from any value in this class.
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.speed", "§7Velocity: %s", "§5+130%"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.obsidian_arrow.effect",
		        "§d⚡ Armor Piercing"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.trajectory.straight",
		        "§b✦ Straight Trajectory (No Gravity)"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.pickup.allowed",
		        "§a✔ Recoverable on block hit"));
		// Vanilla tooltip lines are appended last.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
	}
}
