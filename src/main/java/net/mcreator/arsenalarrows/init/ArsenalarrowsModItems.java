/*
 * Declares the mod's item registry and registers one logo item plus 25 arrow items under the
 * "arsenalarrows" namespace. Each item is given as a constructor reference, so the item objects
 * are only built when NeoForge fires the item registry event for this register. Each public
 * DeferredItem field is a handle that other code, such as the creative tab class, resolves with
 * get(). Calling get() before registration has run fails because the item does not exist yet. The
 * register itself does nothing until it is attached to the mod event bus.
 */
package net.mcreator.arsenalarrows.init;

import net.mcreator.arsenalarrows.item.BombArrowItem;
import net.mcreator.arsenalarrows.item.DiamondArrowItem;
import net.mcreator.arsenalarrows.item.EchoArrowItem;
import net.mcreator.arsenalarrows.item.EmeraldArrowItem;
import net.mcreator.arsenalarrows.item.EnderArrowItem;
import net.mcreator.arsenalarrows.item.FireArrowItem;
import net.mcreator.arsenalarrows.item.FrostArrowItem;
import net.mcreator.arsenalarrows.item.GoldenArrowItem;
import net.mcreator.arsenalarrows.item.GravityArrowItem;
import net.mcreator.arsenalarrows.item.GuardianArrowItem;
import net.mcreator.arsenalarrows.item.HookArrowItem;
import net.mcreator.arsenalarrows.item.IronArrowItem;
import net.mcreator.arsenalarrows.item.LogoItem;
import net.mcreator.arsenalarrows.item.MirageArrowItem;
import net.mcreator.arsenalarrows.item.NetheriteArrowItem;
import net.mcreator.arsenalarrows.item.ObsidianArrowItem;
import net.mcreator.arsenalarrows.item.PortalArrowItem;
import net.mcreator.arsenalarrows.item.PullArrowItem;
import net.mcreator.arsenalarrows.item.ReconArrowItem;
import net.mcreator.arsenalarrows.item.ShadowArrowItem;
import net.mcreator.arsenalarrows.item.ThunderArrowItem;
import net.mcreator.arsenalarrows.item.TrapArrowItem;
import net.mcreator.arsenalarrows.item.VampiricArrowItem;
import net.mcreator.arsenalarrows.item.VenomArrowItem;
import net.mcreator.arsenalarrows.item.VertigoArrowItem;
import net.mcreator.arsenalarrows.item.VoidArrowItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static fields. Loading the class queues every registration below in declaration
 * order, before any item object exists.
 */
public class ArsenalarrowsModItems {
    /**
     * Every name passed to register is joined with this namespace into an id such as
     * "arsenalarrows:iron_arrow". That id must match the item's model, texture and language
     * entries, and registering the same name twice on this register throws.
     */
    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("arsenalarrows");

    // ================================================================
    // MOD IKONU
    // ================================================================
    public static final DeferredItem<Item> LOGO             = REGISTRY.register("logo",            LogoItem::new);

    // ================================================================
    // TÜM 25 OK TÜRÜ
    // ================================================================
    public static final DeferredItem<Item> IRON_ARROW       = REGISTRY.register("iron_arrow",      IronArrowItem::new);
    /**
     * The field type is the plain DeferredItem<Item>, so get() returns an Item; the concrete arrow
     * class is fixed only by the constructor reference, which is called with no arguments.
     */
    public static final DeferredItem<Item> GOLDEN_ARROW     = REGISTRY.register("golden_arrow",    GoldenArrowItem::new);
    public static final DeferredItem<Item> EMERALD_ARROW    = REGISTRY.register("emerald_arrow",   EmeraldArrowItem::new);
    public static final DeferredItem<Item> OBSIDIAN_ARROW   = REGISTRY.register("obsidian_arrow",  ObsidianArrowItem::new);
    public static final DeferredItem<Item> DIAMOND_ARROW    = REGISTRY.register("diamond_arrow",   DiamondArrowItem::new);
    public static final DeferredItem<Item> NETHERITE_ARROW  = REGISTRY.register("netherite_arrow", NetheriteArrowItem::new);
    public static final DeferredItem<Item> FIRE_ARROW       = REGISTRY.register("fire_arrow",      FireArrowItem::new);
    public static final DeferredItem<Item> FROST_ARROW      = REGISTRY.register("frost_arrow",     FrostArrowItem::new);
    public static final DeferredItem<Item> VOID_ARROW       = REGISTRY.register("void_arrow",      VoidArrowItem::new);
    public static final DeferredItem<Item> BOMB_ARROW       = REGISTRY.register("bomb_arrow",      BombArrowItem::new);
    public static final DeferredItem<Item> RECON_ARROW      = REGISTRY.register("recon_arrow",     ReconArrowItem::new);
    public static final DeferredItem<Item> ENDER_ARROW      = REGISTRY.register("ender_arrow",     EnderArrowItem::new);
    public static final DeferredItem<Item> HOOK_ARROW       = REGISTRY.register("hook_arrow",      HookArrowItem::new);
    public static final DeferredItem<Item> THUNDER_ARROW    = REGISTRY.register("thunder_arrow",   ThunderArrowItem::new);
    public static final DeferredItem<Item> VAMPIRIC_ARROW   = REGISTRY.register("vampiric_arrow",  VampiricArrowItem::new);
    public static final DeferredItem<Item> PORTAL_ARROW     = REGISTRY.register("portal_arrow",    PortalArrowItem::new);
    public static final DeferredItem<Item> PULL_ARROW       = REGISTRY.register("pull_arrow",       PullArrowItem::new);
    public static final DeferredItem<Item> MIRAGE_ARROW     = REGISTRY.register("mirage_arrow",    MirageArrowItem::new);
    public static final DeferredItem<Item> SHADOW_ARROW     = REGISTRY.register("shadow_arrow",    ShadowArrowItem::new);
    public static final DeferredItem<Item> VERTIGO_ARROW    = REGISTRY.register("vertigo_arrow",   VertigoArrowItem::new);
    public static final DeferredItem<Item> TRAP_ARROW       = REGISTRY.register("trap_arrow",      TrapArrowItem::new);
    public static final DeferredItem<Item> ECHO_ARROW       = REGISTRY.register("echo_arrow",      EchoArrowItem::new);
    public static final DeferredItem<Item> GUARDIAN_ARROW   = REGISTRY.register("guardian_arrow",  GuardianArrowItem::new);
    public static final DeferredItem<Item> VENOM_ARROW      = REGISTRY.register("venom_arrow",     VenomArrowItem::new);
    /**
     * Last of the 25 arrow entries. A new arrow type also needs its own accept call in the
     * creative tab class, or it registers but does not appear in that tab.
     */
    public static final DeferredItem<Item> GRAVITY_ARROW    = REGISTRY.register("gravity_arrow",   GravityArrowItem::new);
}
