package net.mcreator.arsenalarrows;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModEntities;
import net.mcreator.arsenalarrows.init.ArsenalarrowsModEntityRenderers;
import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.mcreator.arsenalarrows.init.ArsenalarrowsModTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The mod's start. The game-bus handlers in procedures/ register themselves through
 * @EventBusSubscriber; everything else is registered here on the mod bus.
 */
@Mod("arsenalarrows")
public class ArsenalarrowsMod {

    public ArsenalarrowsMod(IEventBus modEventBus, Dist dist) {
        ArsenalarrowsModItems.REGISTRY.register(modEventBus);
        ArsenalarrowsModTabs.REGISTRY.register(modEventBus);
        ArsenalarrowsModEntities.REGISTRY.register(modEventBus);
        modEventBus.addListener(ArsenalarrowsModEntities::registerAttributes);
        modEventBus.addListener(HookChainSyncMessage::register);
        // Renderers exist only on a client, and a dedicated server must not load them.
        if (dist.isClient()) {
            modEventBus.addListener(ArsenalarrowsModEntityRenderers::registerEntityRenderers);
        }
    }
}
