// Stand-in for Fabric Loader. load() reads fabric.mod.json from the classpath, applies the mixin
// configs it names and runs the "main" then "client" entrypoints; with -Dfabric-api.datagen=true
// it then runs the "fabric-datagen" ones and reports the packs they made. A mixin is applied by
// recording each @Inject(at = @At("HEAD")) method (the @Mixin targets are read with ASM, which
// Mixin depends on); the stand-in target method calls runHeadInjections at its head. The runtime
// namespace is intermediary, so names map to themselves.
package net.fabricmc.loader.api;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, List<Handler>> headInjections = new HashMap<>();
    private JsonObject metadata;

    private record Handler(Object mixin, Method method) {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public MappingResolver getMappingResolver() {
        return (namespace, className) -> className;
    }

    private JsonObject metadata() throws Exception {
        if (metadata == null) metadata = readJson("fabric.mod.json");
        return metadata;
    }

    public void load() throws Exception {
        for (JsonElement config : metadata().getAsJsonArray("mixins")) applyMixins(config.getAsString());
        for (Object main : entrypoints("main")) ((ModInitializer) main).onInitialize();
        for (Object client : entrypoints("client")) ((ClientModInitializer) client).onInitializeClient();
        if (Boolean.getBoolean("fabric-api.datagen")) {
            FabricDataGenerator generator = runDatagen();
            int providers = generator.packs.stream().mapToInt(pack -> pack.providers.size()).sum();
            System.out.println("Data generation: " + generator.packs.size() + " pack(s), " + providers + " provider(s)");
        }
    }

    public FabricDataGenerator runDatagen() throws Exception {
        FabricDataGenerator generator = new FabricDataGenerator();
        for (Object entrypoint : entrypoints("fabric-datagen")) {
            ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
        }
        return generator;
    }

    /** Runs, in order, every HEAD injection applied to this target's method of that name. */
    public void runHeadInjections(Object target, String methodName, Object... args) {
        for (Handler handler : headInjections.getOrDefault(target.getClass().getName() + "." + methodName, List.of())) {
            Object[] withInfo = new Object[args.length + 1];
            System.arraycopy(args, 0, withInfo, 0, args.length);
            // The CallbackInfo is always cancellable here, whatever the @Inject cancellable flag
            // says; in Mixin it is cancellable only when that flag is set.
            withInfo[args.length] = new CallbackInfo(methodName, true);
            try {
                handler.method().invoke(handler.mixin(), withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler " + handler.method() + " failed", e);
            }
        }
    }

    private List<Object> entrypoints(String name) throws Exception {
        List<Object> created = new ArrayList<>();
        JsonObject entrypoints = metadata().getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(name)) return created;
        for (JsonElement className : entrypoints.getAsJsonArray(name)) {
            created.add(newInstance(Class.forName(className.getAsString())));
        }
        return created;
    }

    private void applyMixins(String configName) throws Exception {
        JsonObject config = readJson(configName);
        for (String side : new String[] {"mixins", "client"}) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                Class<?> mixinClass = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
                // The mixin class is instantiated and its handlers run on that separate object,
                // unlike Mixin, which merges handlers into the target class so they run on the
                // target instance.
                Object mixin = newInstance(mixinClass);
                for (Class<?> target : mixinTargets(mixinClass)) {
                    for (Method method : mixinClass.getDeclaredMethods()) {
                        Inject inject = method.getAnnotation(Inject.class);
                        // Only HEAD injections are recorded, and any other @At point is skipped
                        // without error, unlike Mixin, which applies them.
                        if (inject == null || inject.at().length == 0 || !"HEAD".equals(inject.at()[0].value())) continue;
                        method.setAccessible(true);
                        for (String targetMethod : inject.method()) {
                            headInjections.computeIfAbsent(target.getName() + "." + targetMethod, k -> new ArrayList<>())
                                    .add(new Handler(mixin, method));
                        }
                    }
                }
            }
        }
    }

    /** @Mixin is kept in the class file only, so its targets are read from there with ASM. */
    private static List<Class<?>> mixinTargets(Class<?> mixinClass) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixinClass.getResourceAsStream(mixinClass.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<Class<?>> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (!annotation.desc.equals(Type.getDescriptor(Mixin.class))) continue;
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (!"value".equals(annotation.values.get(i))) continue;
                for (Object type : (List<?>) annotation.values.get(i + 1)) targets.add(Class.forName(((Type) type).getClassName()));
            }
        }
        return targets;
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static JsonObject readJson(String resource) throws Exception {
        try (InputStream in = FabricLoader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
