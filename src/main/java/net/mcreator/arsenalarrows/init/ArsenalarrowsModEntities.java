/*
 * Registers the mirage clone's entity type under the arsenalarrows namespace and supplies its
 * attributes. The mod constructor attaches REGISTRY and registerAttributes to the mod bus.
 */
package net.mcreator.arsenalarrows.init;

import net.mcreator.arsenalarrows.MirageCloneEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's entity types. A living type also needs its attributes, or the game cannot create it.
 */
public class ArsenalarrowsModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY =
            DeferredRegister.create(Registries.ENTITY_TYPE, "arsenalarrows");

    /**
     * The supplier returns the TYPE already built in MirageCloneEntity, so that same object is
     * registered.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MirageCloneEntity>> MIRAGE_CLONE =
            REGISTRY.register("mirage_clone", () -> MirageCloneEntity.TYPE);

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The clone gets the plain default mob attributes, with nothing added.
        event.put(MirageCloneEntity.TYPE, Mob.createMobAttributes().build());
    }
}
