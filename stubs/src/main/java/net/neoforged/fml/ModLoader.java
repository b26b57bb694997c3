// Stand-in for FML's mod loading, the host's part of starting a mod. It reads the mod id from
// META-INF/neoforge.mods.toml, finds the @Mod class with that id among the mod's classes and
// constructs it with a new mod bus, registers every @EventBusSubscriber class of the mod on the
// game bus, loads the mod's lang file, then fires the registration events on the mod bus and, as
// a client does, makes each registered entity kind's renderer.
package net.neoforged.fml;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    private static Object mod;

    /** Loads the mod once; later calls hand back the same instance. */
    public static synchronized Object load() {
        if (mod == null) {
            try {
                mod = loadMod();
            } catch (Exception e) {
                throw new IllegalStateException("Loading the mod failed", e);
            }
        }
        return mod;
    }

    private static Object loadMod() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/neoforge.mods.toml");
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"")
                .matcher(new String(modsToml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!modId.find()) throw new IllegalStateException("No modId in " + modsToml);

        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId.group(1)))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId.group(1) + "\") class"));

        IEventBus modBus = BusBuilder.builder().build();
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object instance = constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == Dist.class ? Dist.CLIENT : modBus).toArray());
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(EventBusSubscriber.class)) NeoForge.EVENT_BUS.register(c);
        }
        try (InputStream lang = loader.getResourceAsStream("assets/" + modId.group(1) + "/lang/en_us.json")) {
            Language.getInstance().loadFromJson(lang);
        }

        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE.values()) {
            EntityRenderers.create(type, new EntityRendererProvider.Context());
        }
        return instance;
    }
}
