// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    private final ModelPart root;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }
}
