// Stand-in for Minecraft's EntityRenderers: the renderer provider of each kind of entity.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The client cannot draw a kind of entity that has no renderer, and fails. */
    public static EntityRenderer<?> create(EntityType<?> type, EntityRendererProvider.Context context) {
        EntityRendererProvider<?> provider = PROVIDERS.get(type);
        if (provider == null) throw new IllegalStateException("No entity renderer registered for " + type);
        return provider.create(context);
    }
}
