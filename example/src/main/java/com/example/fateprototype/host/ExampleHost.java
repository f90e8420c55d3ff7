/*
 * Boots the mod once per JVM and then gives each host its own server, driven by text lines. On the
 * first start(), start() finds the subscriber classes and puts their static listeners on a fresh
 * mod bus or on the game bus. It then constructs the mod and posts the registration and setup
 * events in a fixed order. run splits each line on whitespace, and answer dispatches on the first
 * word, acting on the overworld, players, registries or the client singleton. run returns what the
 * server's transcript gathered ahead of the host's own answer lines, and tick steps server, client
 * and frame together.
 */
package com.example.fateprototype.host;

import com.example.fateprototype.FatePrototype;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The example host: it does the game's part on the stand-in in stubs/. It boots the mod once per JVM as NeoForge
 * would, then runs a fresh server with one local client and answers the lines listed in the README.
 */
public final class ExampleHost {
    /**
     * Only V, B and N can be pressed by a key line; the letter is upper-cased before the lookup,
     * so "v" works too.
     */
    private static final Map<String, Integer> KEYS = Map.of("V", GLFW.GLFW_KEY_V, "B", GLFW.GLFW_KEY_B, "N", GLFW.GLFW_KEY_N);
    /**
     * Shared by every host; it stays null until the first start(), which is how start() knows the
     * mod still needs booting in this JVM.
     */
    private static ModContainer container;

    private final MinecraftServer server = new MinecraftServer();

    private ExampleHost() {
        // The server field is already set here, so every host, not only the first, gets the mod's
        // commands on its own dispatcher.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    /**
     * Synchronized so two threads cannot both see a null container and boot the mod twice.
     */
    public static synchronized ExampleHost start() {
        if (container == null) {
            container = new ModContainer(FatePrototype.MODID);
            IEventBus modBus = BusBuilder.builder().build();
            // Listeners are wired before the mod is constructed and before any event is posted, so
            // none of them misses a registration event.
            subscribers().forEach(type -> registerSubscriber(type, modBus));
            new FatePrototype(modBus, container);
            // One RegisterEvent per registry key, posted in the listed order, so armor materials
            // are registered before items and items before creative tabs.
            Stream.of(Registries.ARMOR_MATERIAL, Registries.ITEM, Registries.ENTITY_TYPE, Registries.MENU,
                    Registries.PARTICLE_TYPE, Registries.CREATIVE_MODE_TAB).forEach(key -> modBus.post(new RegisterEvent(key)));
            // Setup events follow registration on the same mod bus: attributes, payload handlers,
            // key mappings, renderers, menu screens, then particle providers.
            Stream.of(new EntityAttributeCreationEvent(), new RegisterPayloadHandlersEvent(), new RegisterKeyMappingsEvent(),
                    new EntityRenderersEvent.RegisterRenderers(), new RegisterMenuScreensEvent(),
                    new RegisterParticleProvidersEvent()).forEach(modBus::post);
        }
        // A new host and server come back on every call, even when the mod was booted earlier.
        return new ExampleHost();
    }

    public static ModContainer container() {
        return container;
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * Reads lines until end of input and prints every line that run returns.
     */
    public static void main(String[] args) throws IOException {
        ExampleHost host = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            host.run(line).forEach(System.out::println);
        }
    }

    /** Runs one input line and returns what is printed: what players were told, then the host's answer. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        // For example, "tp Alex 0 64 0" becomes [tp, Alex, 0, 64, 0]; a blank line gives one empty
        // element, which answer ignores.
        String[] a = line.trim().split("\\s+");
        try {
            answer(a, line.trim(), out);
        } catch (RuntimeException e) {
            // A missing argument, a bad number or an unknown id surfaces as a RuntimeException and
            // becomes one "error:" line instead of ending the input loop.
            out.add("error: " + e.getMessage());
        }
        // The transcript is copied before it is cleared, so players' messages come first and never
        // repeat on the next call.
        List<String> told = new ArrayList<>(server.transcript);
        server.transcript.clear();
        told.addAll(out);
        return told;
    }

    private void answer(String[] a, String line, List<String> out) {
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "" -> { }
            case "join" -> out.add(server.getPlayerList().join(a[1]).getGameProfile().getName() + " joined");
            case "op" -> server.getPlayerList().op(player(a[1]).getGameProfile());
            // The mode is upper-cased for GameType.valueOf, so "creative" maps to CREATIVE; an
            // unknown mode name throws and is reported as an error.
            case "gamemode" -> player(a[1]).setGameMode(GameType.valueOf(a[2].toUpperCase(Locale.ROOT)));
            case "tp" -> player(a[1]).teleportTo(num(a[2]), num(a[3]), num(a[4]));
            case "summon" -> {
                Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(a[1])).create(level);
                // Positioned before being added to the level, so it enters the world at the given
                // coordinates.
                entity.moveTo(num(a[2]), num(a[3]), num(a[4]));
                level.addFreshEntity(entity);
                out.add("summoned " + a[1] + " as " + entity.getId());
            }
            // Each line reads "id type x y z health" with one decimal and a dot separator; for
            // example, a living entity 3 at 0, 64, 0 with 20 health prints "3 <type> 0.0 64.0 0.0
            // 20.0". Non-living entities show "-".
            case "list" -> level.getAllEntities().forEach(entity -> out.add(String.format(Locale.ROOT,
                    "%d %s %.1f %.1f %.1f %s", entity.getId(), BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()),
                    entity.getX(), entity.getY(), entity.getZ(),
                    entity instanceof LivingEntity living ? String.format(Locale.ROOT, "%.1f", living.getHealth()) : "-")));
            case "damage" -> {
                Entity entity = level.getEntity(Integer.parseInt(a[1]));
                // Prints whether hurt accepted the damage.
                out.add("hurt: " + entity.hurt(entity.damageSources().generic(), (float) num(a[2])));
            }
            case "give" -> player(a[1]).setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[2]))));
            case "use" -> {
                ServerPlayer player = player(a[1]);
                // The stack in the result is written back to the main hand, because use may hand
                // back a different stack; the result kind is what gets printed.
                var result = player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
                player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
                out.add("use: " + result.getResult());
            }
            case "creative" -> BuiltInRegistries.CREATIVE_MODE_TAB.keySet().forEach(id -> {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
                // buildContents fills the tab's display items before they are read below.
                tab.buildContents();
                out.add("tab " + id + ": " + tab.getDisplayName().getString());
                tab.getDisplayItems().forEach(stack -> out.add("  " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                        + " " + stack.getHoverName().getString()));
            });
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "key" -> {
                // The key is held down through the ticks (one by default) and released only
                // afterwards, so handlers see it pressed while they run.
                InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(KEYS.get(a[1].toUpperCase(Locale.ROOT)));
                KeyMapping.set(key, true);
                KeyMapping.click(key);
                tick(a.length > 2 ? Integer.parseInt(a[2]) : 1);
                KeyMapping.set(key, false);
            }
            case "client" -> out.addAll(Minecraft.getInstance().describe());
            default -> {
                // Any other line must be "<player> /command ..."; the name must belong to a joined
                // player.
                if (a.length < 2 || !a[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line: " + line);
                }
                ServerPlayer player = player(a[0]);
                // The text after the name, slash included, runs as that player's command source.
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.substring(a[0].length()).trim());
            }
        }
    }

    /** One server tick, one client tick, then a frame. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each step runs the server tick, then the client tick, then a frame, so the client
            // sees the server's changes from the same step.
            server.tickServer();
            Minecraft.getInstance().tick();
            Minecraft.getInstance().renderFrame();
        }
    }

    public ServerPlayer player(String name) {
        // Throws instead of returning null, so a wrong name becomes an error line rather than a
        // NullPointerException.
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private static double num(String value) {
        // A NumberFormatException is a RuntimeException, so run reports a bad number as an error
        // line.
        return Double.parseDouble(value);
    }

    /** Every class of the mod that carries @EventBusSubscriber, found on the class path. */
    private static List<Class<?>> subscribers() {
        try {
            // The code source holding FatePrototype is either a class directory or an archive; for
            // an archive, a file system is opened over it and its root is walked.
            Path root = Path.of(FatePrototype.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!Files.isDirectory(root)) {
                root = FileSystems.newFileSystem(root).getPath("/");
            }
            Path base = root;
            // Only the mod's package tree is scanned.
            try (Stream<Path> files = Files.walk(root.resolve("com/example/fateprototype"))) {
                List<Class<?>> found = new ArrayList<>();
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    // For example, com/example/fateprototype/client/X.class becomes
                    // com.example.fateprototype.client.X.
                    String name = base.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                    // Loaded without initialization, just to read the annotation.
                    Class<?> type = Class.forName(name, false, ExampleHost.class.getClassLoader());
                    if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                        found.add(type);
                    }
                }
                return found;
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot scan the mod's classes", e);
        }
    }

    /** Each @SubscribeEvent method goes on the mod bus when its event is an IModBusEvent, else on the game bus. */
    @SuppressWarnings("unchecked")
    private static void registerSubscriber(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Instance methods are skipped because the listener calls invoke with a null receiver.
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            // The first parameter's type picks both the event the listener receives and the bus it
            // goes on.
            Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            // Priority and receiveCanceled are taken from the annotation, so the listener behaves
            // as it would under normal registration.
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), event, e -> {
                try {
                    method.invoke(null, e);
                } catch (InvocationTargetException ex) {
                    // A listener's own RuntimeException propagates unchanged; a checked cause is
                    // wrapped.
                    throw ex.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }
}
