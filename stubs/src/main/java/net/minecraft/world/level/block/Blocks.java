// Stand-in for Minecraft's Blocks: the few blocks its world is built of.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false);
    public static final Block STONE = new Block("stone", 1.5F, true);
    public static final Block OBSIDIAN = new Block("obsidian", 50.0F, true);
    public static final Block BEDROCK = new Block("bedrock", -1.0F, true);
    public static final Block LAVA = new Block("lava", 100.0F, false);
}
