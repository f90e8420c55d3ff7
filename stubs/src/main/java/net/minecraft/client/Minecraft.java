// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

// The one local client. Registrations last for the JVM; attach() starts a fresh client for a server player.
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Map<InputConstants.Key, KeyMapping> keyMappings = new HashMap<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new HashMap<>();
    public final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> menuScreens = new HashMap<>();
    public int quadsDrawn;
    private final Window window = new Window(427, 240);
    private final Map<String, Integer> entityTextures = new TreeMap<>();
    private ViewportEvent.ComputeCameraAngles angles;
    private Integer flash;

    private Minecraft() {
        // Only the zombie gets a renderer here, whereas Minecraft has a renderer for every entity
        // type.
        entityRenderers.put(EntityType.ZOMBIE, (EntityRendererProvider<Zombie>) ZombieRenderer::new);
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Unlike Minecraft, the screen being replaced gets no removed() call.
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void attach(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer);
        screen = null;
        particleEngine.setLevel(level);
        quadsDrawn = 0;
        entityTextures.clear();
        angles = new ViewportEvent.ComputeCameraAngles(0.0D, 0.0F, 0.0F, 0.0F);
        flash = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openServerMenu(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        MenuScreens.ScreenConstructor constructor = menuScreens.get(type);
        // A menu type with no registered screen is skipped silently, where Minecraft's MenuScreens
        // logs a warning.
        if (constructor != null) {
            AbstractContainerMenu menu = type.create(containerId, player.getInventory(), data);
            player.containerMenu = menu;
            setScreen((Screen) constructor.create(menu, player.getInventory(), title));
        }
    }

    public void tick() {
        if (player != null) {
            player.tickCount = player.serverPlayer().tickCount;
        }
        // Only the Post tick event is posted, unlike NeoForge, which also posts
        // ClientTickEvent.Pre before the tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        particleEngine.tick();
    }

    // Draws nothing: counts the quads handed over, binds each entity's texture and keeps what the host shows.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame() {
        if (player == null) {
            return;
        }
        quadsDrawn = 0;
        entityTextures.clear();
        angles = new ViewportEvent.ComputeCameraAngles(0.0D, 0.0F, 0.0F, 0.0F);
        NeoForge.EVENT_BUS.post(angles);
        ServerPlayer viewer = player.serverPlayer();
        Camera camera = new Camera(viewer.getEyePosition(), viewer.getYRot());
        PoseStack poseStack = new PoseStack();
        // The partial tick is fixed at 0 here, while Minecraft passes the fraction of the current
        // tick.
        DeltaTracker delta = runsNormally -> 0.0F;
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                EntityRendererProvider.Context context = new EntityRendererProvider.Context();
                for (Entity entity : level.getAllEntities()) {
                    EntityRendererProvider provider = entityRenderers.get(entity.getType());
                    // An invisible entity's body is not drawn.
                    if (provider != null && !entity.isInvisible()) {
                        ResourceLocation texture = provider.create(context).getTextureLocation(entity);
                        RenderSystem.setShaderTexture(0, texture);
                        entityTextures.merge(texture.toString(), 1, Integer::sum);
                    }
                }
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, delta, camera, poseStack));
        }
        GuiGraphics gui = new GuiGraphics();
        // Only the Post GUI event is posted, whereas NeoForge also posts RenderGuiEvent.Pre before
        // the GUI is drawn.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        flash = gui.lastFill;
        if (screen != null) {
            screen.render(new GuiGraphics(), 0, 0, 0.0F);
        }
    }

    // Stand-in: the client's state as the host prints it.
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        if (player == null) {
            out.add("client: no world");
            return out;
        }
        out.add("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            for (Slot slot : containerScreen.getMenu().slots) {
                if (slot.hasItem()) {
                    out.add("  slot " + slot.index + ": " + BuiltInRegistries.ITEM.getKey(slot.getItem().getItem()) + " x" + slot.getItem().getCount());
                }
            }
        }
        out.add("particles: " + counts(particleEngine.countByType()));
        out.add("quads: " + quadsDrawn);
        out.add("entity textures: " + counts(entityTextures));
        out.add(String.format(Locale.ROOT, "camera shake: roll %.3f pitch %.3f yaw %.3f", angles.getRoll(), angles.getPitch(), angles.getYaw()));
        out.add("flash: " + (flash == null ? "none" : String.format("#%08X", flash)));
        return out;
    }

    private static String counts(Map<String, Integer> counts) {
        return counts.isEmpty() ? "none" : counts.entrySet().stream().map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", "));
    }
}
