/*
 * Creates a higher-damage, gravity-free arrow entity that can be recovered after it lands, tagged
 * arsenal_arrow, arsenal_golden_arrow and arsenal_needs_boost. createArrow picks the pickup rule
 * from the shooter, while asProjectile has no shooter and always allows pickup. appendHoverText
 * shows the damage in yellow and a fixed velocity line, ahead of any superclass lines.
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

public class GoldenArrowItem extends ArrowItem {
    /**
     * 2.9 against a plain arrow's 2.0 gives 45% more damage at the same impact speed, before
     * vanilla rounds the hit up.
     */
    public static final double BASE_DAMAGE = 2.9d;

    public GoldenArrowItem() {
        super(new Item.Properties());
    }

    @Override
    public AbstractArrow createArrow(Level world, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack origin) {
        Arrow entityarrow = new Arrow(world, shooter, ammo.copyWithCount(1), origin);
        entityarrow.setNoGravity(true);
        entityarrow.setBaseDamage(BASE_DAMAGE);
        // instabuild marks a creative-mode player, whose shots in vanilla do not use up ammo;
        // CREATIVE_ONLY stops such an arrow from becoming a free item for anyone else. Example: a
        // survival player or any non-player shooter falls to the else branch and gets ALLOWED, so
        // the one-item copy made above can be collected.
        if (shooter instanceof Player player && player.getAbilities().instabuild) {
            entityarrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        } else {
            entityarrow.pickup = AbstractArrow.Pickup.ALLOWED;
        }
        entityarrow.addTag("arsenal_arrow");
        entityarrow.addTag("arsenal_golden_arrow");
        entityarrow.addTag("arsenal_needs_boost");
        return entityarrow;
    }

    @Override
    public Projectile asProjectile(Level world, Position position, ItemStack stack, Direction direction) {
        Arrow entityarrow = new Arrow(world, position.x(), position.y(), position.z(), stack.copyWithCount(1), null);
        entityarrow.setNoGravity(true);
        entityarrow.setBaseDamage(BASE_DAMAGE);
        // There is no shooter to inspect, so spawned arrows are always collectable.
        entityarrow.pickup = AbstractArrow.Pickup.ALLOWED;
        entityarrow.addTag("arsenal_arrow");
        entityarrow.addTag("arsenal_golden_arrow");
        entityarrow.addTag("arsenal_needs_boost");
        return entityarrow;
    }

    /**
     * The +60% velocity line is fixed text; nothing in this class computes it.
     */
    @Override
    public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Damage
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.damage",
                "§7Damage: %s §c❤", "§e" + BASE_DAMAGE));

        // Velocity bonus
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.speed",
                "§7Velocity: %s", "§e+60%"));

        // Trajectory type
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.trajectory.straight",
                "§b✦ Straight Trajectory (No Gravity)"));

        // Pickup mechanic
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.pickup.allowed",
                "§a✔ Recoverable on block hit"));

        super.appendHoverText(itemstack, context, tooltip, flag);
    }
}
