/*
 * Defines the emerald arrow item. It spawns a vanilla Arrow that ignores gravity and has 3.4 base
 * damage, between the vanilla 2.0 and the diamond arrow's 4.6. It follows the same pickup rule as
 * the diamond arrow: arrows shot by creative players are CREATIVE_ONLY, while all others,
 * dispensed ones included, are ALLOWED. Both spawn methods add the same three tags, and the
 * tooltip lists damage, velocity text, trajectory and pickup.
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

public class EmeraldArrowItem extends ArrowItem {

    public EmeraldArrowItem() {
        super(new Item.Properties());
    }

    /**
     * 3.4 / 2.0 = 1.7 times the vanilla base damage.
     */
    public static final double BASE_DAMAGE = 3.4;

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
                                     @Nullable ItemStack weaponStack) {
        // copyWithCount(1) hands the entity a one-item copy, so the ammo stack passed in is not
        // changed here.
        Arrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weaponStack);
        // Turning gravity off keeps the arrow on its launch line, which is what the
        // straight-trajectory tooltip line describes.
        arrow.setNoGravity(true);
        arrow.setBaseDamage(BASE_DAMAGE);
        // The pattern binds player only when the shooter is a Player. Mobs fall to the else branch
        // and get ALLOWED.
        if (shooter instanceof Player player && player.getAbilities().instabuild) {
            arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        } else {
            arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        }
        // The dispenser path below adds the same three tags, so tag-based handling treats both
        // kinds of launch alike.
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_emerald_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        Arrow arrow = new Arrow(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
        arrow.setNoGravity(true);
        arrow.setBaseDamage(BASE_DAMAGE);
        // There is no shooter here, so the creative check is skipped and pickup is always allowed.
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        arrow.addTag("arsenal_arrow");
        arrow.addTag("arsenal_emerald_arrow");
        arrow.addTag("arsenal_needs_boost");
        return arrow;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                 List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // §a colours the value green; with the fallback the line reads "Damage: 3.4 ❤".
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.damage", "§7Damage: %s §c❤", "§a" + BASE_DAMAGE));
        // "+95%" is display text only. Nothing in this class changes the arrow's speed.
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.speed", "§7Velocity: %s", "§a+95%"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.trajectory.straight",
            "§b✦ Straight Trajectory (No Gravity)"));
        tooltipComponents.add(Component.translatableWithFallback(
            "tooltip.arsenalarrows.pickup.allowed",
            "§a✔ Recoverable on block hit"));
        // The superclass's lines follow the four lines added above.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
