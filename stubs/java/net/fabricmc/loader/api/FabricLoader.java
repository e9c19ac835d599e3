// Stand-in for Fabric Loader: the game dir and the mod's entrypoints, created and called in order.
package net.fabricmc.loader.api;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");
    private Map<String, List<String>> entrypoints = Map.of();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** The host's part: makes the config dir, then calls the main entrypoints, then the client ones. */
    public void launch(Path gameDir, Map<String, List<String>> entrypoints) throws IOException {
        this.gameDir = gameDir;
        this.entrypoints = entrypoints;
        Files.createDirectories(getConfigDir());
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** A new instance of each class named under that entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> created = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            try {
                created.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return created;
    }
}
