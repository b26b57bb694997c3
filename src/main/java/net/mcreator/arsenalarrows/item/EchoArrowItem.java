/*
 * Defines the echo arrow item. It spawns a vanilla Arrow with the normal 2.0 base damage that
 * falls under gravity like an ordinary arrow and cannot be picked up. It is set apart only by
 * leaving gravity on, by its tags and by its tooltip text. The shockwave named in the tooltip is
 * not produced by this class.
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

public class EchoArrowItem extends ArrowItem {

    public EchoArrowItem() {
        super(new Item.Properties());
    }

    /**
     * Equal to the vanilla arrow's 2.0, so damage alone does not tell this arrow apart.
     */
    public static final double BASE_DAMAGE = 2.0;

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
                                     @Nullable ItemStack weaponStack) {
        // No setNoGravity call follows, so this arrow arcs under gravity, as the curved-trajectory
        // tooltip line states.
        Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weaponStack);
        arrow.setBaseDamage(BASE_DAMAGE);
        // Set in both spawn paths, so dispensed echo arrows cannot be collected either.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        arrow.addTag("arsenal_arrow");
        // The entity class is the vanilla Arrow, so this tag is what marks the entity as an echo
        // arrow.
        arrow.addTag("arsenal_echo_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        // The owner is null, so a dispensed arrow has no shooter to credit for its hits.
        Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
        arrow.setBaseDamage(BASE_DAMAGE);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_echo_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                 List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The fallback reads "Damage: 2.0 ❤".
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));
        // The shockwave line is a label only; nothing in this class triggers an effect on hit.
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.echo_arrow.effect", "§3🔊 Sonic Shockwave"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.trajectory.curved",
            "§b✦ Curved Trajectory (With Gravity)"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.pickup.disallowed",
            "§c✕ Not recoverable on block hit"));
        // Called last, so anything the superclass adds appears below the mod's lines.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
