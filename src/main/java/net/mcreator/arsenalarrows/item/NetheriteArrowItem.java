/*
 * Builds a fire-resistant arrow item whose arrows fly without gravity and deal 5.4 base damage,
 * the highest value among these arrows. createArrow, for a living shooter, picks the pickup rule
 * from the shooter's creative ability. asProjectile, for a position with no owner, always allows
 * pickup. Both paths attach string tags that can be queried on the entity. The tooltip shows
 * damage and speed in red (§c) and lists the fire immunity, the straight flight and the pickup
 * rule.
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

public class NetheriteArrowItem extends ArrowItem {

	/**
	 * Read by both creation paths and by the tooltip, so one edit changes the damage and the shown
	 * figure together.
	 */
	public static final double BASE_DAMAGE = 5.4;

	public NetheriteArrowItem() {
		// fireResistant applies to the item itself, for example a dropped stack in lava. The fired
		// Arrow is a separate entity that this flag does not configure.
		super(new Item.Properties().fireResistant());
	}

	@Override
	public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
	        @Nullable ItemStack weapon) {
		// The arrow keeps a one-item copy of the ammo stack rather than the stack passed in.
		Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		// Creative players (instabuild true) get CREATIVE_ONLY. Survival players and non-player
		// shooters get ALLOWED.
		if (shooter instanceof Player player && player.getAbilities().instabuild) {
			arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
		} else {
			arrow.pickup = AbstractArrow.Pickup.ALLOWED;
		}
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_netherite_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
		// There is no owner here, so there is no creative check and pickup is always ALLOWED.
		// Direction is not read.
		Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
		arrow.setNoGravity(true);
		arrow.setBaseDamage(BASE_DAMAGE);
		arrow.pickup = AbstractArrow.Pickup.ALLOWED;
		arrow.addTag("arsenal_arrow");
		arrow.addTag("arsenal_netherite_arrow");
		arrow.addTag("arsenal_needs_boost");
		return arrow;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context,
	        List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		// The "+230%" string is fixed text and must be edited by hand if the speed changes.
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§c" + BASE_DAMAGE));
		// The §c code makes the speed figure red, matching the damage value on the line above.
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.speed", "§7Velocity: %s", "§c+230%"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.netherite_arrow.effect",
		        "§6🔥 Immune to Fire and Lava"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.trajectory.straight",
		        "§b✦ Straight Trajectory (No Gravity)"));
		tooltipComponents.add(Component.translatableWithFallback(
		        "tooltip.arsenalarrows.pickup.allowed",
		        "§a✔ Recoverable on block hit"));
		// Vanilla lines come after the five custom lines.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
	}
}
