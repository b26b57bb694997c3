// Stand-in for Minecraft's DefaultAttributes: each living kind's attributes, the host's own and
// those mods add through EntityAttributeCreationEvent. A kind without them cannot be created.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;

/**
 * Holds only five host kinds, so any other host kind without a mod entry throws here, though the
 * game lists attributes for all its living kinds.
 */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.PLAYER, LivingEntity.createLivingAttributes().build(),
            EntityType.ZOMBIE, Mob.createMobAttributes().build(),
            EntityType.CREEPER, Mob.createMobAttributes().build(),
            EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build(),
            EntityType.IRON_GOLEM, IronGolem.createAttributes().build()));

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        return supplier;
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
