// Stand-in for Minecraft's PathNavigation: the stand-in's mobs walk no paths, so it only counts
// the times it was told to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public int stops;

    public void stop() {
        stops++;
    }
}
