/*
 * Registers the client renderer for mirage clones: a humanoid mob renderer with a model baked from
 * the player layer and a shadow radius of 0.5.
 */
package net.mcreator.arsenalarrows.init;

import net.mcreator.arsenalarrows.MirageCloneEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client only. A mirage clone is drawn as a player with the default skin.
 */
public class ArsenalarrowsModEntityRenderers {

    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MirageCloneEntity.TYPE, context -> new HumanoidMobRenderer<MirageCloneEntity,
                HumanoidModel<MirageCloneEntity>>(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5F) {
            @Override
            public ResourceLocation getTextureLocation(MirageCloneEntity entity) {
                // The texture does not depend on the clone's owner, so every clone shows the same
                // default skin whichever player it mirrors.
                return DefaultPlayerSkin.getDefaultTexture();
            }
        });
    }
}
