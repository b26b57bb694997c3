// Stand-in for Minecraft's Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks break at once and nothing is used up. */
    public boolean instabuild;
}
