// Stand-in for Minecraft's Position: a point, as a dispenser hands it to asProjectile.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
