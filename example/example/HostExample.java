/* The host's part, played by this example: Minecraft, Fabric Loader and Fabric API cannot be had here, so this program loads the mod the way the loader does and drives the stand-in in stubs/ (see README). */
package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.Level;

/**
 * One server with one player and one villager beside them, and that player's client with a
 * 480x270 GUI, run by commands read one a line from standard input: trade, click X Y, rclick X Y,
 * esc, wait MS, shot FILE, walk N, kill, quit.
 */
public final class HostExample {
    private static final int TICK_MS = 50;
    private static final int FRAME_MS = 16;
    private static boolean loaded;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player;
    public final Villager villager;
    public final Minecraft client = Minecraft.getInstance();
    private int mouseX;
    private int mouseY;

    public HostExample(int villagerLevel) {
        loadMod();
        Connection connection = new Connection();
        player = new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "Steve"));
        player.setPos(0, 64, 0);
        server.getPlayerList().placeNewPlayer(connection, player);
        villager = new Villager(server.overworld(), new VillagerData(villagerLevel), "Villager");
        villager.setPos(2, 64, 0);
        server.overworld().addFreshEntity(villager);
        client.gui.setScreen(null);
        client.connection = connection;
        client.level = new Level(null);
        client.level.addFreshEntity(villager);
    }

    /** Reads fabric.mod.json and calls its main entrypoint, then its client entrypoint; once a process. */
    private static synchronized void loadMod() {
        if (loaded) {
            return;
        }
        loaded = true;
        try (Reader reader = new InputStreamReader(HostExample.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            ((ModInitializer) create(entrypoints.getAsJsonArray("main").get(0).getAsString())).onInitialize();
            ((ClientModInitializer) create(entrypoints.getAsJsonArray("client").get(0).getAsString())).onInitializeClient();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + className, e);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        System.setProperty("java.awt.headless", "true");
        HostExample host = new HostExample(args.length > 0 ? Integer.parseInt(args[0]) : 3);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!host.run(line)) {
                return;
            }
        }
        host.run("quit");
    }

    /** Runs one command; false once the host has quit. */
    public boolean run(String line) throws IOException, InterruptedException {
        String[] words = line.trim().split("\\s+");
        Screen screen = client.gui.screen();
        switch (words[0]) {
            case "" -> {
            }
            case "trade" -> {
                player.containerMenu = new MerchantMenu(villager);
                client.gui.setScreen(new MerchantScreen(villager.getDisplayName()));
            }
            case "click", "rclick" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) {
                    screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, words[0].equals("click") ? 0 : 1), false);
                }
            }
            case "esc" -> {
                if (screen != null) {
                    screen.onClose();
                }
            }
            case "wait" -> runFor(Long.parseLong(words[1]));
            case "shot" -> {
                client.frame(mouseX, mouseY);
                if (client.gui.screen() == null) {
                    System.out.println("[host] no screen open");
                } else {
                    ImageIO.write(client.lastFrame(), "png", new File(words[1]));
                    System.out.println("[host] wrote " + words[1]);
                }
            }
            case "walk" -> player.setPos(villager.getX() + Double.parseDouble(words[1]), 64, 0);
            case "kill" -> villager.kill();
            case "quit" -> {
                // What the player sent before leaving still reaches the server, in order.
                server.tickServer();
                player.connection.disconnect();
                server.halt();
                return false;
            }
            default -> System.out.println("[host] unknown command: " + line);
        }
        return true;
    }

    /** Runs the host for {@code ms} milliseconds: 20 server ticks a second, client frames between them. */
    private void runFor(long ms) throws InterruptedException {
        long start = System.currentTimeMillis();
        long ticks = 0;
        for (long now = start; now < start + ms; now = System.currentTimeMillis()) {
            // Ticks that fell due while a frame ran late are caught up, so no tick is lost.
            for (; start + ticks * TICK_MS <= now; ticks++) {
                server.tickServer();
            }
            client.frame(mouseX, mouseY);
            Thread.sleep(Math.min(FRAME_MS, Math.max(1, start + ms - now)));
        }
        for (; ticks * TICK_MS < ms; ticks++) {
            server.tickServer();
        }
    }
}
