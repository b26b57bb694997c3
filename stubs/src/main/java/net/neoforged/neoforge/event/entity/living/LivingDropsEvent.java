// Stand-in for NeoForge's LivingDropsEvent: a living entity died; cancelling keeps its loot.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDropsEvent extends LivingEvent implements ICancellableEvent {

    public LivingDropsEvent(LivingEntity entity) {
        super(entity);
    }
}
