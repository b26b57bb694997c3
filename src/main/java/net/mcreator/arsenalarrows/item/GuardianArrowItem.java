/*
 * Creates an arrow entity that keeps vanilla gravity, so it flies in an arc, cannot be picked up,
 * and carries the tags arsenal_arrow, arsenal_guardian_arrow and arsenal_needs_boost. createArrow
 * serves weapon shots with the shooter as owner, while asProjectile builds the same arrow from a
 * position without an owner. appendHoverText writes five lines, ending with a note line, before
 * anything the superclass adds.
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

public class GuardianArrowItem extends ArrowItem {
    /**
     * Plain-arrow base damage of 2.0, scaled by speed on hit.
     */
    public static final double BASE_DAMAGE = 2.0d;

    public GuardianArrowItem() {
        super(new Item.Properties());
    }

    @Override
    public AbstractArrow createArrow(Level world, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack origin) {
        // The ammo is copied down to one item so the entity holds its own stack; origin, the
        // weapon, may be null.
        Arrow entityarrow = new Arrow(world, shooter, ammo.copyWithCount(1), origin);
        // setNoGravity is never called, which is what gives this arrow its curved path.
        entityarrow.setBaseDamage(BASE_DAMAGE);
        entityarrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        entityarrow.addTag("arsenal_arrow");
        entityarrow.addTag("arsenal_guardian_arrow");
        entityarrow.addTag("arsenal_needs_boost");
        return entityarrow;
    }

    @Override
    public Projectile asProjectile(Level world, Position position, ItemStack stack, Direction direction) {
        // The position is unpacked into x, y and z; the direction parameter goes unused.
        Arrow entityarrow = new Arrow(world, position.x(), position.y(), position.z(), stack.copyWithCount(1), null);
        entityarrow.setBaseDamage(BASE_DAMAGE);
        entityarrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        entityarrow.addTag("arsenal_arrow");
        entityarrow.addTag("arsenal_guardian_arrow");
        entityarrow.addTag("arsenal_needs_boost");
        return entityarrow;
    }

    /**
     * Every line except damage is fixed fallback text, shown only if its translation key is
     * missing.
     */
    @Override
    public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Damage
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.damage",
                "§7Damage: %s §c❤", "§f" + BASE_DAMAGE));

        // Ability description
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.guardian_arrow.effect",
                "§6🛡 Summons 2 Iron Golems"));

        // Trajectory type
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.trajectory.curved",
                "§b✦ Curved Trajectory (With Gravity)"));

        // Pickup mechanic
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.pickup.disallowed",
                "§c✕ Not recoverable on block hit"));

        // Additional note
        tooltip.add(Component.translatableWithFallback("tooltip.arsenalarrows.guardian_arrow.note",
                "§7[Golem duration 15s]"));

        // Superclass lines go last, after the five added above.
        super.appendHoverText(itemstack, context, tooltip, flag);
    }
}
