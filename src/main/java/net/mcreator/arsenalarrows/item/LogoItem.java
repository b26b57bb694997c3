/*
 * A plain item with no behavior that stacks to one.
 */
package net.mcreator.arsenalarrows.item;

import net.minecraft.world.item.Item;

public class LogoItem extends Item {

	public LogoItem() {
		super(new Item.Properties().stacksTo(1));
	}
}
