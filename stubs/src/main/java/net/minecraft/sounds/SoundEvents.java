// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, by name.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Each sound here is a bare name and is never registered; Minecraft's sounds carry dotted
 * minecraft: ids such as entity.arrow.hit and are registered in BuiltInRegistries.SOUND_EVENT.
 */
public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = new SoundEvent("amethyst_block_hit");
    public static final SoundEvent ANVIL_FALL = new SoundEvent("anvil_fall");
    public static final SoundEvent ANVIL_LAND = new SoundEvent("anvil_land");
    public static final SoundEvent ANVIL_USE = new SoundEvent("anvil_use");
    public static final SoundEvent ARROW_HIT = new SoundEvent("arrow_hit");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = new SoundEvent("beacon_deactivate");
    public static final SoundEvent BELL_RESONATE = new SoundEvent("bell_resonate");
    public static final SoundEvent BREWING_STAND_BREW = new SoundEvent("brewing_stand_brew");
    public static final SoundEvent CHAIN_BREAK = new SoundEvent("chain_break");
    public static final SoundEvent CHAIN_PLACE = new SoundEvent("chain_place");
    public static final SoundEvent CHAIN_STEP = new SoundEvent("chain_step");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = new SoundEvent("chorus_fruit_teleport");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("enderman_teleport");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("experience_orb_pickup");
    public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent("fire_extinguish");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = new SoundEvent("fishing_bobber_retrieve");
    public static final SoundEvent GENERIC_EXPLODE = new SoundEvent("generic_explode");
    public static final SoundEvent GLASS_BREAK = new SoundEvent("glass_break");
    public static final SoundEvent HONEY_BLOCK_FALL = new SoundEvent("honey_block_fall");
    public static final SoundEvent ILLUSIONER_MIRROR_MOVE = new SoundEvent("illusioner_mirror_move");
    public static final SoundEvent ILLUSIONER_PREPARE_BLINDNESS = new SoundEvent("illusioner_prepare_blindness");
    public static final SoundEvent IRON_GOLEM_DEATH = new SoundEvent("iron_golem_death");
    public static final SoundEvent IRON_GOLEM_REPAIR = new SoundEvent("iron_golem_repair");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = new SoundEvent("iron_trapdoor_close");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = new SoundEvent("iron_trapdoor_open");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = new SoundEvent("lightning_bolt_impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = new SoundEvent("lightning_bolt_thunder");
    public static final SoundEvent PHANTOM_BITE = new SoundEvent("phantom_bite");
    public static final SoundEvent PORTAL_AMBIENT = new SoundEvent("portal_ambient");
    public static final SoundEvent PORTAL_TRIGGER = new SoundEvent("portal_trigger");
    public static final SoundEvent SHIELD_BREAK = new SoundEvent("shield_break");
    public static final SoundEvent SHULKER_BULLET_HIT = new SoundEvent("shulker_bullet_hit");
    public static final SoundEvent SPIDER_HURT = new SoundEvent("spider_hurt");
    public static final SoundEvent TNT_PRIMED = new SoundEvent("tnt_primed");
    public static final SoundEvent TRIPWIRE_ATTACH = new SoundEvent("tripwire_attach");
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("ui_button_click");
    public static final SoundEvent WARDEN_SONIC_BOOM = new SoundEvent("warden_sonic_boom");
    public static final SoundEvent WITCH_CELEBRATE = new SoundEvent("witch_celebrate");
    public static final SoundEvent WITHER_SHOOT = new SoundEvent("wither_shoot");
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = Holder.direct(new SoundEvent("respawn_anchor_deplete"));
}
