// Stand-in for Minecraft's BuiltInRegistries: they hold what mods register; the host's own
// items and entity types stay plain constants.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);

    /** In the order the host fires their registration. */
    public static final List<Registry<?>> REGISTRIES = List.of(ITEM, ENTITY_TYPE, CREATIVE_MODE_TAB);
}
