/*
 * Builds an arrow item whose arrows fly without gravity and deal 2.5 base damage. createArrow
 * handles a living shooter and asProjectile handles a bare position with no owner. Both build a
 * vanilla Arrow the same way and attach string entity tags that can be queried by name. The
 * tooltip adds localized lines with English fallbacks, then the vanilla lines.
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

public class IronArrowItem extends ArrowItem {

	/**
	 * Read by both creation paths and by the tooltip, so one edit changes both the arrow's damage
	 * and the number shown.
	 */
	public static final double BASE_DAMAGE = 2.5;

	public IronArrowItem() {
		super(new Item.Properties());
	}

	@Override
	public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
	        @Nullable ItemStack weapon) {
		// The arrow stores a one-item copy of the ammo stack, so building it does not change the
		// count of the stack passed in.
		Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		// A player with the instabuild ability (creative mode) gets CREATIVE_ONLY, so only
		// creative players can collect the arrow. Every other shooter, mobs included, gets
		// ALLOWED.
		if (shooter instanceof Player player && player.getAbilities().instabuild) {
			arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
		} else {
			arrow.pickup = AbstractArrow.Pickup.ALLOWED;
		}
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_iron_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
		// There is no shooter here, so the owner is null, direction is not read and pickup is
		// always ALLOWED.
		Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		arrow.pickup = AbstractArrow.Pickup.ALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_iron_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context,
	        List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		// The velocity figure is a fixed string. Nothing in this class applies the +30% velocity.
		tooltipComponents.add(Component.translatableWithFallback("tooltip.arsenalarrows.damage",
		        "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));
		tooltipComponents.add(Component.translatableWithFallback("tooltip.arsenalarrows.speed",
		        "§7Velocity: %s", "§f+30%"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.trajectory.straight",
		        "§b✦ Straight Trajectory (No Gravity)"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.pickup.allowed",
		        "§a✔ Recoverable on block hit"));
		// Vanilla lines follow the four custom lines because this call comes last.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
	}
}
