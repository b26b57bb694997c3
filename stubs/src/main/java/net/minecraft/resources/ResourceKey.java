// Stand-in for Minecraft's ResourceKey: names a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(String location) {

    public static <T> ResourceKey<Registry<T>> createRegistryKey(String location) {
        return new ResourceKey<>(location);
    }
}
