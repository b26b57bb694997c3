/*
 * Registers one creative-mode tab whose icon is the logo item and whose contents are the 25 arrow
 * items from ArsenalarrowsModItems, listed in a fixed order. Both the icon and the contents are
 * lambdas, so the item handles are only resolved when the game builds the tab, which is after item
 * registration. Like the item register, this register takes effect only once it is attached to the
 * mod event bus.
 */
package net.mcreator.arsenalarrows.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ArsenalarrowsModTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTRY =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "arsenalarrows");

    /**
     * Registered as "arsenalarrows:arsenal_arrows". The title is a translation key, so without a
     * language entry the key text itself shows as the tab name.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ARSENAL_ARROWS =
            REGISTRY.register("arsenal_arrows", () -> CreativeModeTab.builder()
                    .title(Component.translatable("item_group.arsenalarrows.arsenal_arrows"))
                    .icon(() -> new ItemStack(ArsenalarrowsModItems.LOGO.get()))
                    .displayItems((parameters, tabData) -> {
                        // Each accept call appends one stack in call order, which is the order
                        // players see, and the same item accepted twice throws when the tab is
                        // built. The logo used as the icon is not accepted, so it is not listed
                        // among the tab's items.
                        tabData.accept(ArsenalarrowsModItems.IRON_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.GOLDEN_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.EMERALD_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.OBSIDIAN_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.DIAMOND_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.NETHERITE_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.FIRE_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.FROST_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.VOID_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.BOMB_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.RECON_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.ENDER_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.HOOK_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.THUNDER_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.VAMPIRIC_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.PORTAL_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.PULL_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.MIRAGE_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.SHADOW_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.VERTIGO_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.TRAP_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.ECHO_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.GUARDIAN_ARROW.get());
                        tabData.accept(ArsenalarrowsModItems.VENOM_ARROW.get());
                        // This list must stay in step with the fields in ArsenalarrowsModItems; a
                        // registered arrow left out here is absent from this tab.
                        tabData.accept(ArsenalarrowsModItems.GRAVITY_ARROW.get());
                    }).build());
}
