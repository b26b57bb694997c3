/*
 * Defines the diamond arrow item. It spawns a vanilla Arrow that ignores gravity and has 4.6 base
 * damage. Unlike the bomb arrow it can be collected after landing, with the pickup rule chosen by
 * who fired it, and it is tagged so other code can identify it. Its tooltip adds a velocity line
 * to the damage, trajectory and pickup lines.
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

public class DiamondArrowItem extends ArrowItem {

    public DiamondArrowItem() {
        super(new Item.Properties());
    }

    /**
     * 4.6 / 2.0 = 2.3, so this arrow starts from 2.3 times the vanilla arrow's base damage.
     */
    public static final double BASE_DAMAGE = 4.6;

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
                                     @Nullable ItemStack weaponStack) {
        Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weaponStack);
        arrow.setNoGravity(true);
        arrow.setBaseDamage(BASE_DAMAGE);
        // A player in creative (instabuild) spends no ammo, so their arrow is CREATIVE_ONLY and
        // picking it up yields no item. Every other shooter, including non-player mobs, leaves a
        // collectable arrow.
        if (shooter instanceof Player player && player.getAbilities().instabuild) {
            arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        } else {
            arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        }
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_diamond_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
        arrow.setNoGravity(true);
        arrow.setBaseDamage(BASE_DAMAGE);
        // A dispenser has no player to check, so this path always allows pickup.
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_diamond_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                 List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§b" + BASE_DAMAGE));
        // The "+175%" value is fixed tooltip text; neither spawn method here sets the arrow's
        // speed.
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.speed", "§7Velocity: %s", "§b+175%"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.trajectory.straight",
            "§b✦ Straight Trajectory (No Gravity)"));
        // Shown for every stack, though an arrow shot by a creative player is CREATIVE_ONLY rather
        // than ALLOWED.
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.pickup.allowed",
            "§a✔ Recoverable on block hit"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
