/*
 * Loads the mod and checks its registry contents against its creative tab and its resources. It
 * gathers each item whose registry namespace is arsenalarrows and expects 26, with the logo
 * stacking to 1. The tab must be the registered one, use the logo as icon and list all but the
 * first of those items in registry order. Each item must then have a translated name and an item
 * model and texture under its registry path.
 */
package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModItems;
import net.mcreator.arsenalarrows.init.ArsenalarrowsModTabs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

class ModLoadTest {

    @Test
    void theModLoadsItsItemsAndTab() {
        ModLoader.load();
        List<Item> items = BuiltInRegistries.ITEM.values().stream()
                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("arsenalarrows")).toList();
        assertEquals(26, items.size());
        assertEquals(1, ArsenalarrowsModItems.LOGO.get().getDefaultMaxStackSize());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(
                ResourceLocation.fromNamespaceAndPath("arsenalarrows", "arsenal_arrows"));
        assertSame(ArsenalarrowsModTabs.ARSENAL_ARROWS.get(), tab);
        assertEquals("Arsenal Arrows", tab.getDisplayName().getString());
        assertSame(ArsenalarrowsModItems.LOGO.get(), tab.getIconItem().getItem());
        List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The tab must match registry order exactly, minus the first item registered.
        assertEquals(items.subList(1, 26), listed);

        for (Item item : items) {
            String id = BuiltInRegistries.ITEM.getKey(item).getPath();
            String name = new ItemStack(item).getHoverName().getString();
            // An item without a lang entry shows its raw description id as its name, so equality
            // means the translation is missing.
            assertNotEquals(item.getDescriptionId(), name, "no lang entry for " + id);
            assertNotNull(getClass().getResource("/assets/arsenalarrows/models/item/" + id + ".json"), id);
            assertNotNull(getClass().getResource("/assets/arsenalarrows/textures/item/" + id + ".png"), id);
        }
    }
}
