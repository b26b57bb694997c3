// Stand-in for Minecraft's Items: the host items the mod and its runs use.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item CHAIN = new Item(new Item.Properties());
    public static final Item BOW = new BowItem(new Item.Properties().stacksTo(1));
}
