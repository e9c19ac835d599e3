// Stand-in for the game's own loop: after Fabric Loader's entrypoints, plays a game session from
// typed lines, one action a line (see the README), printing what the game would show the player.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;

public class GameSession {
    private static final class_310 client = class_310.method_1551();
    private static final CommandDispatcher<Object> dispatcher = new CommandDispatcher<>();
    /** Traders added this run, numbered from 1. */
    private static final List<class_3989> traders = new ArrayList<>();

    public static void run(Path gameDir, Map<String, List<String>> entrypoints) throws Exception {
        FabricLoader.getInstance().launch(gameDir, entrypoints);
        // Fabric API hands this callback the command registry access; here it gets null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        List<String> keys = new ArrayList<>();
        KeyBindingHelper.KEYS.forEach(k -> keys.add(k.translationKey));
        System.out.println("[start] keys: " + keys + "; commands: " + dispatcher.names()
            + "; HUD elements: " + HudElementRegistry.ELEMENTS.keySet());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                act(gameDir, w, line.trim());
            } catch (Exception e) {
                System.out.println("? " + line + ": " + e);
            }
        }
        if (client.field_1687 != null) disconnect();
    }

    private static void act(Path gameDir, String[] w, String line) throws Exception {
        class_437 screen = client.field_1755;
        switch (w[0]) {
            case "join" -> {
                if (client.field_1687 != null) disconnect();
                long time = 0;
                if (w[1].equals("singleplayer")) {
                    Path worldDir = Files.createDirectories(gameDir.resolve("saves").resolve(w[2]));
                    client.server = new class_1132(w[2], worldDir);
                } else {
                    client.serverEntry = new class_642(w[2]);
                    if (w.length > 3) time = Long.parseLong(w[3]);
                }
                client.field_1724 = new class_746();
                client.field_1687 = new class_638(time);
                // Handler and sender are null here, where Fabric API passes the network handler
                // and packet sender.
                ClientPlayConnectionEvents.JOIN.invoker().onJoin(null, null, client);
            }
            case "trader" -> {
                class_3989 trader;
                if (w[1].equals("add")) {
                    trader = new class_3989(UUID.randomUUID(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                    traders.add(trader);
                    System.out.println("[start] trader " + traders.size());
                } else {
                    trader = traders.get(Integer.parseInt(w[2]) - 1);
                }
                if (w[1].equals("remove")) {
                    client.field_1687.entities.remove(trader);
                    ClientEntityEvents.ENTITY_UNLOAD.invoker().onEntity(trader, client.field_1687);
                } else {
                    client.field_1687.entities.add(trader);
                    ClientEntityEvents.ENTITY_LOAD.invoker().onEntity(trader, client.field_1687);
                }
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    if (client.field_1687 != null) client.field_1687.time++;
                    // The spawner ticks on this thread in step with the client, whereas
                    // Minecraft's integrated server ticks on its own thread.
                    if (client.server != null) client.server.spawner.method_6445(client.server.world, true);
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
                }
            }
            // Sleeping passes no ticks; unlike the live game's twenty a second, only tick lines
            // advance the world.
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            case "disconnect" -> disconnect();
            case "press" -> KeyBindingHelper.KEYS.stream()
                .filter(k -> k.translationKey.endsWith("." + w[1])).findFirst().orElseThrow().press();
            case "chat" -> {
                // The chat screen is open while the command runs, and Enter closes it afterwards.
                client.method_1507(new class_437(class_2561.method_43470("Chat")) {});
                try {
                    // The command runs with a null source, where Fabric API supplies its client
                    // command source.
                    dispatcher.execute(line.substring(line.indexOf('/') + 1), null);
                } catch (CommandSyntaxException e) {
                    System.out.println("[chat] " + e.getMessage());
                }
                client.method_1507(null);
            }
            case "render" -> {
                System.out.println("[frame]");
                class_332 ctx = new class_332();
                if (client.field_1687 != null) HudElementRegistry.ELEMENTS.values().forEach(e -> e.render(ctx, new class_9779()));
                if (screen != null) screen.method_25394(ctx, 0, 0, 0f);
            }
            case "click" -> screen.children.stream()
                .filter(b -> b.message().getString().startsWith(line.substring(6))).findFirst().orElseThrow().press();
            case "scroll" -> screen.method_25401(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            case "esc" -> screen.method_25419();
            case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case "modmenu" -> {
                class_437 modList = new class_437(class_2561.method_43470("Mods")) {};
                client.method_1507(modList);
                ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
                client.method_1507(api.getModConfigScreenFactory().create(modList));
            }
            default -> System.out.println("? " + line);
        }
    }

    /** Fires DISCONNECT and leaves the world. */
    private static void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onDisconnect(null, client);
        client.field_1687 = null;
        client.field_1724 = null;
        client.server = null;
        client.serverEntry = null;
    }
}
