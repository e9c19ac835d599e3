// Stand-in for Minecraft's integrated server (class_1132): one world folder, its server world and
// its wandering trader spawner.
package net.minecraft;

import java.nio.file.Path;

public class class_1132 {
    /** Save properties; only the level name. */
    public static class Properties {
        private final String levelName;

        Properties(String levelName) { this.levelName = levelName; }

        public String method_150() { return levelName; }
    }

    private final Properties properties;
    private final Path worldDir;
    final class_3218 world = new class_3218();
    final class_3990 spawner = new class_3990();

    class_1132(String levelName, Path worldDir) {
        this.properties = new Properties(levelName);
        this.worldDir = worldDir;
    }

    public Properties method_27728() { return properties; }

    /** A path in the world folder; the root is the only one the mod asks for. */
    public Path method_27050(class_5218 savePath) { return worldDir; }
}
