/*
 * Client-side visual effects for servant abilities and auras, drawn as short-lived textured quads
 * in the world. Each public spawn method clamps the requested intensity, wraps it in a timed
 * effect object and appends it to one shared list capped at 180 entries; the aura spawners also
 * emit world particles straight away. Every client tick ages each effect and drops those past
 * their lifetime. In the after-particles render stage, every remaining effect draws rings,
 * camera-facing billboards and beams with additive blending. All of these shapes reach the GPU
 * through drawTexturedQuad.
 */
package com.example.fateprototype.client;

import com.example.fateprototype.FatePrototype;
import com.example.fateprototype.registry.ModParticleTypes;
import com.example.fateprototype.servant.ServantClass;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Registers the static handlers below on the mod's event bus, and only for the client dist, so
 * none of this code runs on a dedicated server.
 */
@EventBusSubscriber(modid = FatePrototype.MODID, value = Dist.CLIENT)
public final class FateClientVfx {
    /**
     * Texture locations are built once through texture(), so each name maps to
     * textures/vfx/<name>.png in the mod namespace.
     */
    private static final ResourceLocation BEAM_CORE = texture("beam_core");
    private static final ResourceLocation BEAM_GLOW = texture("beam_glow");
    private static final ResourceLocation SLASH_ARC = texture("slash_arc");
    private static final ResourceLocation RING = texture("ring");
    private static final ResourceLocation SPARK = texture("spark");
    /**
     * Weapon textures for the Archer effects; every index into this array is taken modulo its
     * length, so any variant or loop counter wraps around the five entries.
     */
    private static final ResourceLocation[] PROJECTED_WEAPONS = new ResourceLocation[] {
            texture("projected_sword"),
            texture("projected_greatsword"),
            texture("projected_spear"),
            texture("projected_axe"),
            texture("projected_dagger")
    };
    /**
     * Hard cap on live effects; add() evicts the oldest entry rather than refusing a new one.
     */
    private static final int MAX_ACTIVE = 180;
    /**
     * Shared by the spawn methods, the tick handler and the render handler; insertion order is
     * spawn order, so index 0 is always the oldest surviving effect.
     */
    private static final List<Vfx> ACTIVE = new ArrayList<>();

    /**
     * Holds only static members and is never instantiated.
     */
    private FateClientVfx() {
    }

    /**
     * The clamped intensity is computed once and passed to both the ground ring and the particles,
     * so both scale together.
     */
    public static void spawnArtoriaAura(Vec3 origin, float intensity) {
        float safeIntensity = clampIntensity(intensity);
        add(new AuraVfx(origin, safeIntensity));
        spawnArtoriaAuraParticles(origin, safeIntensity);
    }

    public static void spawnArcherAura(Vec3 origin, float intensity) {
        float safeIntensity = clampIntensity(intensity);
        add(new ArcherAuraVfx(origin, safeIntensity));
        spawnArcherAuraParticles(origin, safeIntensity);
    }

    /**
     * SABER and ARCHER get their dedicated effects; the other five listed constants share the
     * styled path. Any constant not listed spawns nothing, and a null class throws on the switch.
     */
    public static void spawnServantAura(ServantClass servantClass, Vec3 origin, float intensity) {
        switch (servantClass) {
            case SABER -> spawnArtoriaAura(origin, intensity);
            case ARCHER -> spawnArcherAura(origin, intensity);
            case LANCER, RIDER, CASTER, ASSASSIN, BERSERKER -> spawnStyledClassAura(servantClass, origin, intensity);
        }
    }

    private static void spawnStyledClassAura(ServantClass servantClass, Vec3 origin, float intensity) {
        float safeIntensity = clampIntensity(intensity);
        add(new ClassAuraVfx(servantClass, origin, safeIntensity));
        spawnClassAuraParticles(servantClass, origin, safeIntensity);
    }

    public static void spawnArcherProjectionField(Vec3 origin, Vec3 target, float intensity) {
        add(new ArcherProjectionFieldVfx(origin, target, clampIntensity(intensity)));
    }

    /**
     * The texture variant comes from the current list size before the add; for example, with 7
     * live effects the variant is 7 mod 5 = 2, the spear texture.
     */
    public static void spawnArcherProjectedWeapon(Vec3 origin, Vec3 target, float intensity) {
        int variant = Math.floorMod(ACTIVE.size(), PROJECTED_WEAPONS.length);
        add(new ArcherProjectedWeaponVfx(origin, target, clampIntensity(intensity), variant));
    }

    public static void spawnArtoriaSlash(Vec3 origin, Vec3 target, float intensity) {
        add(new SlashVfx(origin, target, clampIntensity(intensity)));
    }

    public static void spawnArtoriaNoblePulse(Vec3 origin, Vec3 target, float intensity) {
        add(new NoblePulseVfx(origin, target, clampIntensity(intensity)));
    }

    public static void spawnExcaliburCharge(Vec3 origin, Vec3 sword, float intensity) {
        add(new ChargeVfx(origin, sword, clampIntensity(intensity)));
    }

    public static void spawnExcaliburRelease(Vec3 origin, Vec3 target, float intensity) {
        add(new ReleaseVfx(origin, target, clampIntensity(intensity)));
    }

    public static void spawnExcaliburBeam(Vec3 origin, Vec3 target, float intensity) {
        add(new BeamVfx(origin, target, clampIntensity(intensity)));
    }

    public static void spawnExcaliburImpact(Vec3 origin, Vec3 target, float intensity) {
        add(new ImpactVfx(origin, target, clampIntensity(intensity)));
    }

    /**
     * The aura uses 1.28 times the clamped value, so it can reach about 3.07, above the normal 2.4
     * ceiling. The pulse's target sits one block up, but NoblePulseVfx draws only around its
     * origin. Unlike spawnArtoriaAura, this spawns no particles.
     */
    public static void spawnArtoriaDesperation(Vec3 origin, float intensity) {
        add(new AuraVfx(origin, clampIntensity(intensity) * 1.28F));
        add(new NoblePulseVfx(origin, origin.add(0.0D, 1.0D, 0.0D), clampIntensity(intensity) * 0.72F));
    }

    /**
     * Emits particles straight into the client level and does nothing when no level is loaded.
     */
    private static void spawnArtoriaAuraParticles(Vec3 origin, float intensity) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        RandomSource random = minecraft.level.random;
        // Particles are placed relative to a point 0.86 below the given origin, near the feet when
        // the origin is at body height.
        Vec3 ground = origin.add(0.0D, -0.86D, 0.0D);

        // The count scales with intensity and is bounded to 4..8. For example, 1.0 gives
        // round(5.2) = 5, 0.1 gives 3 raised to 4, and 2.4 gives exactly 8.
        int count = Math.max(4, Math.min(8, Math.round(3.2F + intensity * 2.0F)));
        for (int i = 0; i < count; i++) {
            double height = random.nextDouble();
            double angle = random.nextDouble() * Math.PI * 2.0D;
            // The maximum radius grows with height, so the particle column widens toward the top.
            double radius = 0.20D + random.nextDouble() * (0.48D + height * 0.18D);
            double x = ground.x + Math.cos(angle) * radius;
            double y = ground.y + 0.10D + height * 1.78D;
            double z = ground.z + Math.sin(angle) * radius;

            // (-sin, cos) is perpendicular to the radial (cos, sin), so the horizontal velocity
            // runs tangent to the spawn circle plus a small Gaussian wobble. Lower particles get a
            // little more upward speed.
            double swirl = 0.003D + random.nextDouble() * 0.004D;
            double upward = 0.012D + random.nextDouble() * 0.010D + (1.0D - height) * 0.004D;
            minecraft.level.addParticle(
                    ModParticleTypes.SABER_AURA_SPARK.get(),
                    x,
                    y,
                    z,
                    -Math.sin(angle) * swirl + random.nextGaussian() * 0.0025D,
                    upward,
                    Math.cos(angle) * swirl + random.nextGaussian() * 0.0025D);
        }
    }

    private static void spawnArcherAuraParticles(Vec3 origin, float intensity) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        RandomSource random = minecraft.level.random;
        Vec3 ground = origin.add(0.0D, -0.86D, 0.0D);

        // The count is bounded to 4..8. For example, 0.1 gives round(3.19) = 3 raised to 4, and
        // 2.4 gives round(7.56) = 8.
        int count = Math.max(4, Math.min(8, Math.round(3.0F + intensity * 1.9F)));
        for (int i = 0; i < count; i++) {
            double height = random.nextDouble();
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double radius = 0.24D + random.nextDouble() * (0.56D + height * 0.16D);
            double x = ground.x + Math.cos(angle) * radius;
            double y = ground.y + 0.12D + height * 1.82D;
            double z = ground.z + Math.sin(angle) * radius;

            // Same tangential swirl as the Saber aura, with slightly stronger drift and jitter.
            double drift = 0.0040D + random.nextDouble() * 0.0050D;
            double upward = 0.0100D + random.nextDouble() * 0.0100D + (1.0D - height) * 0.0030D;
            minecraft.level.addParticle(
                    ModParticleTypes.ARCHER_AURA_SPARK.get(),
                    x,
                    y,
                    z,
                    -Math.sin(angle) * drift + random.nextGaussian() * 0.0030D,
                    upward,
                    Math.cos(angle) * drift + random.nextGaussian() * 0.0030D);
        }
    }

    /**
     * Shared particle spawner for the five styled classes. Each class gets its own count formula
     * and motion pattern, and all of them start from the same ground point below the origin.
     */
    private static void spawnClassAuraParticles(ServantClass servantClass, Vec3 origin, float intensity) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        RandomSource random = minecraft.level.random;
        ParticleOptions particle = auraParticle(servantClass);
        Vec3 ground = origin.add(0.0D, -0.86D, 0.0D);
        // World game time feeds the spiral phases, so successive spawns for the Lancer and Caster
        // rotate over time instead of repeating the same pattern.
        double time = minecraft.level.getGameTime() * 0.045D;

        // Each class has its own bounds. For example, Berserker at 2.4 gives round(12.2) = 12, and
        // Rider at 2.4 gives round(11.22) = 11. Any other class gets 0, so the loop is skipped and
        // nothing spawns.
        int count = switch (servantClass) {
            case LANCER -> Math.max(5, Math.min(10, Math.round(4.0F + intensity * 2.4F)));
            case RIDER -> Math.max(5, Math.min(11, Math.round(4.5F + intensity * 2.8F)));
            case CASTER -> Math.max(5, Math.min(9, Math.round(4.0F + intensity * 2.0F)));
            case ASSASSIN -> Math.max(4, Math.min(8, Math.round(3.5F + intensity * 1.9F)));
            case BERSERKER -> Math.max(6, Math.min(12, Math.round(5.0F + intensity * 3.0F)));
            default -> 0;
        };
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double height = random.nextDouble();
            switch (servantClass) {
                case LANCER -> {
                    // The phase mixes time, height and a random angle. Higher particles are
                    // shifted by up to 5.4 radians, which twists the column into a spiral, and the
                    // velocity follows that spiral's tangent.
                    double spiral = time * 1.8D + height * 5.4D + angle;
                    double radius = 0.30D + random.nextDouble() * 0.44D;
                    double speed = 0.016D + random.nextDouble() * 0.012D;
                    minecraft.level.addParticle(
                            particle,
                            ground.x + Math.cos(spiral) * radius,
                            ground.y + 0.14D + height * 1.88D,
                            ground.z + Math.sin(spiral) * radius,
                            -Math.sin(spiral) * speed,
                            0.014D + random.nextDouble() * 0.014D,
                            Math.cos(spiral) * speed);
                }
                // Velocity points radially outward along (cos, sin), so Rider particles spread
                // away from a wide ring that reaches up to 1.32 blocks out.
                case RIDER -> {
                    double radius = 0.58D + random.nextDouble() * 0.74D;
                    double speed = 0.020D + random.nextDouble() * 0.018D;
                    minecraft.level.addParticle(
                            particle,
                            ground.x + Math.cos(angle) * radius,
                            ground.y + 0.04D + random.nextDouble() * 1.42D,
                            ground.z + Math.sin(angle) * radius,
                            Math.cos(angle) * speed + random.nextGaussian() * 0.006D,
                            0.006D + random.nextDouble() * 0.012D,
                            Math.sin(angle) * speed + random.nextGaussian() * 0.006D);
                }
                // The time term is negative and slow (0.75), so the Caster pattern turns the
                // opposite way from the Lancer and more gently. The tangential speed is a fixed
                // 0.005.
                case CASTER -> {
                    double spiral = -time * 0.75D + angle;
                    double radius = 0.38D + random.nextDouble() * 0.86D;
                    minecraft.level.addParticle(
                            particle,
                            ground.x + Math.cos(spiral) * radius,
                            ground.y + 0.20D + height * 2.04D,
                            ground.z + Math.sin(spiral) * radius,
                            -Math.sin(spiral) * 0.005D,
                            0.006D + random.nextDouble() * 0.008D,
                            Math.cos(spiral) * 0.005D);
                }
                // The Assassin has no structured motion: only a small Gaussian horizontal drift
                // and a very slow rise.
                case ASSASSIN -> {
                    double radius = 0.28D + random.nextDouble() * 0.62D;
                    minecraft.level.addParticle(
                            particle,
                            ground.x + Math.cos(angle) * radius,
                            ground.y + 0.05D + height * 1.82D,
                            ground.z + Math.sin(angle) * radius,
                            random.nextGaussian() * 0.011D,
                            0.003D + random.nextDouble() * 0.006D,
                            random.nextGaussian() * 0.011D);
                }
                // The Berserker has the strongest random spread (0.025) and the fastest rise of
                // the five styles.
                case BERSERKER -> {
                    double radius = 0.34D + random.nextDouble() * 0.78D;
                    minecraft.level.addParticle(
                            particle,
                            ground.x + Math.cos(angle) * radius,
                            ground.y + 0.04D + height * 1.96D,
                            ground.z + Math.sin(angle) * radius,
                            random.nextGaussian() * 0.025D,
                            0.014D + random.nextDouble() * 0.026D,
                            random.nextGaussian() * 0.025D);
                }
            }
        }
    }

    /**
     * An effect is removed on the tick where its age passes its lifetime; for example, with
     * lifetime 18 it is dropped on the 19th tick. Removing through the iterator avoids a
     * concurrent-modification exception during the loop.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        Iterator<Vfx> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick()) {
                iterator.remove();
            }
        }
    }

    /**
     * The event fires once per render stage; only AFTER_PARTICLES draws, so each effect renders
     * once per frame.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (ACTIVE.isEmpty() || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = event.getCamera();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        Vec3 cameraPosition = camera.getPosition();
        // Effects pass world coordinates. Translating by the negative camera position, and taking
        // the matrix after that, makes every vertex camera-relative.
        poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);
        Matrix4f matrix = poseStack.last().pose();
        CameraBasis basis = CameraBasis.from(camera);

        // Blending with SRC_ALPHA and ONE is additive: overlapping layers brighten and draw order
        // does not matter. Culling is off so quads show from both sides whatever their winding,
        // and the depth mask is off so the translucent layers write no depth over one another.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        // A single position-texture-color shader is set once here and serves every quad drawn in
        // the loop.
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);

        for (Vfx vfx : ACTIVE) {
            vfx.render(matrix, basis, partialTick);
        }

        // The render state is restored after drawing, and popPose discards the camera translation.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }

    /**
     * At the cap, the oldest entry is removed first, so the list never grows past MAX_ACTIVE.
     */
    private static void add(Vfx vfx) {
        if (ACTIVE.size() >= MAX_ACTIVE) {
            ACTIVE.remove(0);
        }
        ACTIVE.add(vfx);
    }

    /**
     * Keeps intensity in 0.1..2.4. For example, 5 becomes 2.4 and 0 becomes 0.1, so a zero request
     * still shows a faint effect.
     */
    private static float clampIntensity(float intensity) {
        return Mth.clamp(intensity, 0.1F, 2.4F);
    }

    /**
     * The five listed classes map to their own particle type and any other class falls back to the
     * Archer spark. The only caller shown is reached just for those five.
     */
    private static ParticleOptions auraParticle(ServantClass servantClass) {
        return switch (servantClass) {
            case LANCER -> ModParticleTypes.LANCER_AURA_SPARK.get();
            case RIDER -> ModParticleTypes.RIDER_AURA_SPARK.get();
            case CASTER -> ModParticleTypes.CASTER_AURA_SPARK.get();
            case ASSASSIN -> ModParticleTypes.ASSASSIN_AURA_SPARK.get();
            case BERSERKER -> ModParticleTypes.BERSERKER_AURA_SPARK.get();
            default -> ModParticleTypes.ARCHER_AURA_SPARK.get();
        };
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("fateprototype", "textures/vfx/" + name + ".png");
    }

    /**
     * Base for every timed effect. age starts at 0 and is advanced only by the tick handler, while
     * subclasses read age, lifetime and intensity to build their quads.
     */
    private abstract static class Vfx {
        protected final Vec3 origin;
        protected final Vec3 target;
        protected final int lifetime;
        protected final float intensity;
        protected int age;

        protected Vfx(Vec3 origin, Vec3 target, int lifetime, float intensity) {
            this.origin = origin;
            this.target = target;
            // A lifetime of at least 1 keeps the division in progress() away from zero.
            this.lifetime = Math.max(1, lifetime);
            this.intensity = intensity;
        }

        private boolean tick() {
            age++;
            // Returns false once age passes lifetime, which tells the tick handler to remove the
            // effect.
            return age <= lifetime;
        }

        protected float progress(float partialTick) {
            // Progress is the normalized age including the frame's partial tick. For example, age
            // 9, partial 0.5 and lifetime 18 give 9.5 / 18 ≈ 0.53. The clamp caps it at 1 when age
            // + partialTick runs past lifetime.
            return Mth.clamp((age + partialTick) / lifetime, 0.0F, 1.0F);
        }

        protected float fade(float partialTick) {
            float progress = progress(partialTick);
            // A sine bell: 0 at spawn, 1 at the midpoint and back to 0 at the end, so effects
            // using it fade in and out.
            return Mth.sin(progress * (float) Math.PI);
        }

        protected abstract void render(Matrix4f matrix, CameraBasis basis, float partialTick);
    }

    /**
     * A Saber ground ring lasting 18 ticks; origin doubles as target.
     */
    private static final class AuraVfx extends Vfx {
        private AuraVfx(Vec3 origin, float intensity) {
            super(origin, origin, 18, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float time = age + partialTick;
            // Fades linearly from full intensity down to 0.66 of it rather than to zero. Because
            // intensity can exceed 1, alpha may pass 1 here, and drawTexturedQuad clamps it.
            float fade = Mth.clamp(1.0F - progress * 0.34F, 0.0F, 1.0F) * intensity;

            Vec3 ground = origin.add(0.0D, -0.9D, 0.0D);
            // The pulse swings between 0.72 and 1.0 and modulates only the outer ring.
            float pulse = 0.86F + Mth.sin(time * 0.46F) * 0.14F;

            // The wide golden ring grows from 1.02 to 1.10, with a paler, smaller ring 0.04 above
            // it.
            drawHorizontalQuad(matrix, RING, ground, 1.02D + progress * 0.08D, 255, 210, 68,
                    0.12F * fade * pulse);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.04D, 0.0D), 0.62D + progress * 0.05D, 255, 246, 188,
                    0.08F * fade);

        }
    }

    /**
     * The same two-ring layout as the Saber aura, in blue tones with a slightly faster linear
     * fade.
     */
    private static final class ArcherAuraVfx extends Vfx {
        private ArcherAuraVfx(Vec3 origin, float intensity) {
            super(origin, origin, 18, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float time = age + partialTick;
            float fade = Mth.clamp(1.0F - progress * 0.36F, 0.0F, 1.0F) * intensity;

            Vec3 ground = origin.add(0.0D, -0.9D, 0.0D);
            float pulse = 0.86F + Mth.sin(time * 0.42F) * 0.14F;

            drawHorizontalQuad(matrix, RING, ground, 1.04D + progress * 0.07D, 72, 190, 255,
                    0.10F * fade * pulse);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.04D, 0.0D), 0.64D + progress * 0.05D, 190, 245, 255,
                    0.075F * fade);

        }
    }

    /**
     * An 18-tick styled ground aura whose ring count, colors, sizes and billboard shape depend on
     * the class.
     */
    private static final class ClassAuraVfx extends Vfx {
        private final ServantClass servantClass;

        private ClassAuraVfx(ServantClass servantClass, Vec3 origin, float intensity) {
            super(origin, origin, 18, intensity);
            this.servantClass = servantClass;
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float time = age + partialTick;
            // The fade drops to 0.58 of intensity by the end, slightly steeper than the Saber and
            // Archer auras.
            float fade = Mth.clamp(1.0F - progress * 0.42F, 0.0F, 1.0F) * intensity;
            Vec3 ground = origin.add(0.0D, -0.9D, 0.0D);

            switch (servantClass) {
                case LANCER -> {
                    // The pulse range is 0.76..1.0. The billboard is tall and narrow (0.34 by
                    // 1.55) and sits 0.72 above the origin.
                    float pulse = 0.88F + Mth.sin(time * 0.62F) * 0.12F;
                    drawHorizontalQuad(matrix, RING, ground, 0.92D + progress * 0.06D, 46, 166, 255,
                            0.10F * fade * pulse);
                    drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.05D, 0.0D), 1.20D + progress * 0.10D, 235,
                            18, 42, 0.075F * fade);
                    drawBillboard(matrix, SPARK, origin.add(0.0D, 0.72D, 0.0D), basis.left, basis.up,
                            0.34D, 1.55D, 74, 184, 255, 0.085F * fade);
                }
                case RIDER -> {
                    // The pulse range is 0.64..1.0. The rings expand the most of the group, and
                    // the billboard is wide and flat (1.45 by 0.62).
                    float pulse = 0.82F + Mth.sin(time * 0.45F) * 0.18F;
                    drawHorizontalQuad(matrix, RING, ground, 1.26D + progress * 0.22D, 118, 48, 255, 0.11F * fade);
                    drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.04D, 0.0D), 1.86D + progress * 0.28D, 238,
                            174, 62, 0.075F * fade * pulse);
                    drawBillboard(matrix, SPARK, origin.add(0.0D, 0.48D, 0.0D), basis.left, basis.up,
                            1.45D, 0.62D, 150, 70, 255, 0.08F * fade);
                }
                case CASTER -> {
                    // Three rings stacked 0.06 apart with widening radii and no pulse, under a
                    // square billboard about a block above the origin.
                    drawHorizontalQuad(matrix, RING, ground, 0.90D + progress * 0.04D, 172, 80, 255, 0.085F * fade);
                    drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.06D, 0.0D), 1.32D + progress * 0.09D, 116,
                            48, 255, 0.075F * fade);
                    drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.12D, 0.0D), 1.72D + progress * 0.12D, 228,
                            196, 255, 0.055F * fade);
                    drawBillboard(matrix, SPARK, origin.add(0.0D, 1.02D, 0.0D), basis.left, basis.up,
                            0.72D, 0.72D, 184, 108, 255, 0.075F * fade);
                }
                case ASSASSIN -> {
                    // Very dark colors add little light under additive blending, so this aura
                    // stays faint. Its two billboards are offset to either side along world X.
                    drawHorizontalQuad(matrix, RING, ground, 0.76D + progress * 0.06D, 42, 22, 64, 0.070F * fade);
                    drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.04D, 0.0D), 1.08D + progress * 0.08D, 116,
                            44, 178, 0.045F * fade);
                    drawBillboard(matrix, SPARK, origin.add(-0.28D, 0.76D, 0.0D), basis.left, basis.up,
                            0.34D, 1.32D, 88, 44, 146, 0.065F * fade);
                    drawBillboard(matrix, SPARK, origin.add(0.30D, 0.44D, 0.0D), basis.left, basis.up,
                            0.24D, 0.92D, 20, 12, 32, 0.055F * fade);
                }
                case BERSERKER -> {
                    // The fastest oscillation here (1.30 per tick), ranging 0.72..1.04. It drives
                    // the inner red ring's alpha.
                    float jitter = 0.88F + Mth.sin(time * 1.30F) * 0.16F;
                    drawHorizontalQuad(matrix, RING, ground, 1.02D + progress * 0.18D, 255, 20, 18,
                            0.12F * fade * jitter);
                    drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.05D, 0.0D), 1.58D + progress * 0.30D, 80,
                            8, 8, 0.08F * fade);
                    drawBillboard(matrix, SPARK, origin.add(0.0D, 0.72D, 0.0D), basis.left, basis.up,
                            1.12D, 1.12D, 255, 34, 24, 0.11F * fade);
                }
            }
        }
    }

    /**
     * A 24-tick field of projected weapons circling a point, with three ground rings under it.
     */
    private static final class ArcherProjectionFieldVfx extends Vfx {
        private ArcherProjectionFieldVfx(Vec3 origin, Vec3 target, float intensity) {
            super(origin, target, 24, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = Mth.clamp(1.0F - progress * 0.55F, 0.0F, 1.0F) * intensity;
            // The field centers on the target unless the target lies within 0.1 blocks of the
            // origin (squared distance under 0.01), in which case it uses the origin.
            Vec3 center = target.distanceToSqr(origin) < 0.01D ? origin : target;
            Vec3 ground = center.add(0.0D, -0.56D, 0.0D);
            double spin = (age + partialTick) * 0.055D;

            // Three rings of radius 4.6, 7.4 and 2.2, each raised a little more than the last.
            drawHorizontalQuad(matrix, RING, ground, 4.60D + progress * 0.28D, 58, 205, 255, 0.18F * fade);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.05D, 0.0D), 7.40D + progress * 0.38D, 210, 62, 44,
                    0.10F * fade);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.10D, 0.0D), 2.20D + progress * 0.14D, 190, 246, 255,
                    0.16F * fade);

            // Ten weapon billboards orbit the center, rotating 0.055 radians per tick. Radius
            // cycles 3.2, 3.92, 4.64 through i % 3 and height cycles 1.0..1.84 through i % 4. For
            // example, i = 4 sits at angle spin + 0.8π with radius 3.92, height 1.0, the dagger
            // texture and cyan color.
            for (int i = 0; i < 10; i++) {
                double angle = spin + (Math.PI * 2.0D * i) / 10.0D;
                double radius = 3.20D + (i % 3) * 0.72D;
                Vec3 blade = center.add(Math.cos(angle) * radius, 1.0D + (i % 4) * 0.28D, Math.sin(angle) * radius);
                ResourceLocation texture = PROJECTED_WEAPONS[i % PROJECTED_WEAPONS.length];
                drawBillboard(matrix, texture, blade, basis.left, basis.up, 0.92D, 0.36D,
                        i % 2 == 0 ? 90 : 255, i % 2 == 0 ? 220 : 92, 255, 0.30F * fade);
            }
        }
    }

    /**
     * A single 10-tick weapon flying from origin toward target, with a trail and a spark at the
     * destination.
     */
    private static final class ArcherProjectedWeaponVfx extends Vfx {
        private final int variant;

        private ArcherProjectedWeaponVfx(Vec3 origin, Vec3 target, float intensity, int variant) {
            super(origin, target, 10, intensity);
            this.variant = variant;
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = Mth.clamp(1.0F - progress * 0.72F, 0.0F, 1.0F) * intensity;
            Vec3 direction = safeDirection(origin, target);
            Vec3 side = horizontalPerpendicular(direction);
            // Scaling progress by 1.25 means the weapon reaches the target at 80% of its life; for
            // example, progress 0.4 puts it halfway. After that it stays at the target while
            // fading.
            Vec3 current = origin.lerp(target, Mth.clamp(progress * 1.25F, 0.0F, 1.0F));
            ResourceLocation texture = PROJECTED_WEAPONS[Math.floorMod(variant, PROJECTED_WEAPONS.length)];

            // The trail spans origin to the current position. Its width lies along a horizontal
            // axis perpendicular to travel, so it reads as a flat ribbon.
            drawBeam(matrix, BEAM_CORE, origin, current, side, 0.055D, 120, 230, 255, 0.40F * fade);
            drawBeam(matrix, BEAM_GLOW, origin, current, side, 0.18D, 210, 72, 48, 0.12F * fade);
            // The weapon's size scales directly with intensity; at 2.4 it is about 2.59 by 1.01
            // blocks.
            drawBillboard(matrix, texture, current, basis.left, basis.up, 1.08D * intensity, 0.42D * intensity,
                    190, 246, 255, 0.72F * fade);
            drawBillboard(matrix, SPARK, target, basis.left, basis.up, 0.36D, 0.36D, 255, 116, 72, 0.28F * fade);
        }
    }

    /**
     * A 7-tick slash arc centered partway toward the target, fading in and out on the sine bell.
     */
    private static final class SlashVfx extends Vfx {
        private SlashVfx(Vec3 origin, Vec3 target, float intensity) {
            super(origin, target, 7, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float fade = fade(partialTick) * intensity;
            Vec3 mid = origin.lerp(target, 0.55D);
            // The length is at least 1.2, so very close targets still get a visible arc. The
            // second layer is larger and bluish behind the main arc.
            double length = Math.max(1.2D, origin.distanceTo(target));
            drawBillboard(matrix, SLASH_ARC, mid, basis.left, basis.up, length * 1.25D, length * 0.92D,
                    255, 244, 190, 0.82F * fade);
            drawBillboard(matrix, SLASH_ARC, mid.add(0.0D, 0.03D, 0.0D), basis.left, basis.up, length * 1.55D,
                    length * 1.10D, 80, 154, 255, 0.22F * fade);
        }
    }

    /**
     * A 16-tick expanding golden pulse; only origin is used for placement.
     */
    private static final class NoblePulseVfx extends Vfx {
        private NoblePulseVfx(Vec3 origin, Vec3 target, float intensity) {
            super(origin, target, 16, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = fade(partialTick) * intensity;
            Vec3 ground = origin.add(0.0D, -0.45D, 0.0D);
            // The outer ring grows from 2.2 to 3.6 and the inner from 1.1 to 1.65, while the spark
            // billboard grows in step.
            drawHorizontalQuad(matrix, RING, ground, 2.20D + progress * 1.40D, 255, 207, 68, 0.38F * fade);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.05D, 0.0D), 1.10D + progress * 0.55D, 255, 250,
                    202, 0.30F * fade);
            drawBillboard(matrix, SPARK, origin.add(0.0D, 0.95D, 0.0D), basis.left, basis.up,
                    1.25D + progress * 0.60D, 1.25D + progress * 0.60D, 255, 236, 158, 0.26F * fade);
        }
    }

    /**
     * A 13-tick charge: three stacked rings below the origin and two beams rising from just below
     * the origin up to the sword position.
     */
    private static final class ChargeVfx extends Vfx {
        private ChargeVfx(Vec3 origin, Vec3 sword, float intensity) {
            super(origin, sword, 13, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = Mth.clamp(1.0F - progress * 0.35F, 0.0F, 1.0F) * intensity;
            Vec3 ground = origin.add(0.0D, -0.58D, 0.0D);
            drawHorizontalQuad(matrix, RING, ground, 1.40D + progress * 0.28D, 255, 245, 190, 0.38F * fade);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.05D, 0.0D), 2.35D + progress * 0.35D, 255, 198, 62,
                    0.28F * fade);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.10D, 0.0D), 3.25D + progress * 0.45D, 86, 154,
                    255, 0.18F * fade);
            // The beam width runs along the camera's left vector, so the glow and core ribbons
            // face the viewer. The core starts 0.1 higher and is narrower than the glow.
            drawBeam(matrix, BEAM_GLOW, origin.add(0.0D, -0.20D, 0.0D), target, basis.left,
                    0.42D + progress * 0.12D, 255, 209, 84, 0.28F * fade);
            drawBeam(matrix, BEAM_CORE, origin.add(0.0D, -0.10D, 0.0D), target, basis.left,
                    0.16D + progress * 0.04D, 255, 252, 218, 0.48F * fade);
        }
    }

    /**
     * An 8-tick burst at release: a large expanding ring plus a wide glow and a core beam toward
     * the target, widened along the camera's up vector.
     */
    private static final class ReleaseVfx extends Vfx {
        private ReleaseVfx(Vec3 origin, Vec3 target, float intensity) {
            super(origin, target, 8, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = fade(partialTick) * intensity;
            drawHorizontalQuad(matrix, RING, origin.add(0.0D, -0.48D, 0.0D), 5.00D + progress * 2.15D, 255, 218,
                    82, 0.42F * fade);
            drawBeam(matrix, BEAM_GLOW, origin, target, basis.up, 3.80D + progress * 0.72D, 255, 199, 68,
                    0.34F * fade);
            drawBeam(matrix, BEAM_CORE, origin, target, basis.up, 1.35D + progress * 0.26D, 255, 252, 225,
                    0.70F * fade);
        }
    }

    /**
     * A 12-tick beam. Each layer is drawn twice, widened along camera up and along a horizontal
     * perpendicular, so it keeps visible width from more angles. The fade falls to 0.18 of
     * intensity.
     */
    private static final class BeamVfx extends Vfx {
        private BeamVfx(Vec3 origin, Vec3 target, float intensity) {
            super(origin, target, 12, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = Mth.clamp(1.0F - progress * 0.82F, 0.0F, 1.0F) * intensity;
            Vec3 direction = safeDirection(origin, target);
            Vec3 side = horizontalPerpendicular(direction);

            drawBeam(matrix, BEAM_GLOW, origin, target, basis.up, 5.60D, 255, 195, 54, 0.32F * fade);
            drawBeam(matrix, BEAM_GLOW, origin, target, side, 3.70D, 82, 151, 255, 0.18F * fade);
            drawBeam(matrix, BEAM_CORE, origin, target, basis.up, 1.75D, 255, 255, 232, 0.86F * fade);
            drawBeam(matrix, BEAM_CORE, origin, target, side, 1.18D, 255, 244, 188, 0.58F * fade);
        }
    }

    /**
     * An 18-tick impact at the target that fades linearly to zero. Its rings expand from 5.2 to
     * 13.6 and from 8.5 to 18.5, with a faint glow beam back toward the origin.
     */
    private static final class ImpactVfx extends Vfx {
        private ImpactVfx(Vec3 origin, Vec3 target, float intensity) {
            super(origin, target, 18, intensity);
        }

        @Override
        protected void render(Matrix4f matrix, CameraBasis basis, float partialTick) {
            float progress = progress(partialTick);
            float fade = Mth.clamp(1.0F - progress, 0.0F, 1.0F) * intensity;
            Vec3 ground = target.add(0.0D, -0.58D, 0.0D);
            drawHorizontalQuad(matrix, RING, ground, 5.20D + progress * 8.40D, 255, 244, 190, 0.36F * fade);
            drawHorizontalQuad(matrix, RING, ground.add(0.0D, 0.05D, 0.0D), 8.50D + progress * 10.00D, 255, 198,
                    58, 0.26F * fade);
            drawBillboard(matrix, SPARK, target.add(0.0D, 0.34D, 0.0D), basis.left, basis.up,
                    4.20D + progress * 3.60D, 4.20D + progress * 3.60D, 255, 248, 206, 0.34F * fade);
            drawBeam(matrix, BEAM_GLOW, origin, target, basis.up, 2.80D, 255, 203, 80, 0.16F * fade);
        }
    }

    /**
     * The axes are normalized so width and height are in blocks. The corners go -left-up,
     * +left-up, +left+up, -left+up, matching the UV order in drawTexturedQuad.
     */
    private static void drawBillboard(Matrix4f matrix, ResourceLocation texture, Vec3 center, Vec3 left, Vec3 up,
            double width, double height, int red, int green, int blue, float alpha) {
        Vec3 halfLeft = left.normalize().scale(width * 0.5D);
        Vec3 halfUp = up.normalize().scale(height * 0.5D);
        drawTexturedQuad(matrix, texture,
                center.subtract(halfLeft).subtract(halfUp),
                center.add(halfLeft).subtract(halfUp),
                center.add(halfLeft).add(halfUp),
                center.subtract(halfLeft).add(halfUp),
                red, green, blue, alpha);
    }

    /**
     * radius is half the side of an axis-aligned square in the XZ plane, so the texture fills a 2r
     * by 2r square on the ground.
     */
    private static void drawHorizontalQuad(Matrix4f matrix, ResourceLocation texture, Vec3 center, double radius,
            int red, int green, int blue, float alpha) {
        Vec3 x = new Vec3(radius, 0.0D, 0.0D);
        Vec3 z = new Vec3(0.0D, 0.0D, radius);
        drawTexturedQuad(matrix, texture,
                center.subtract(x).subtract(z),
                center.add(x).subtract(z),
                center.add(x).add(z),
                center.subtract(x).add(z),
                red, green, blue, alpha);
    }

    /**
     * Builds a ribbon whose two long edges are start and end shifted by ±half width along the
     * axis. A near-zero axis falls back to world up. If the axis is parallel to start→end, the
     * quad has no area and shows nothing.
     */
    private static void drawBeam(Matrix4f matrix, ResourceLocation texture, Vec3 start, Vec3 end, Vec3 widthAxis,
            double width, int red, int green, int blue, float alpha) {
        Vec3 axis = widthAxis.lengthSqr() < 0.0001D ? new Vec3(0.0D, 1.0D, 0.0D) : widthAxis.normalize();
        Vec3 offset = axis.scale(width * 0.5D);
        drawTexturedQuad(matrix, texture,
                start.subtract(offset),
                end.subtract(offset),
                end.add(offset),
                start.add(offset),
                red, green, blue, alpha);
    }

    private static void drawTexturedQuad(Matrix4f matrix, ResourceLocation texture, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
            int red, int green, int blue, float alpha) {
        // Alpha is converted to 0..255 and quads that round to 0 are skipped. For example, 0.12 ×
        // 0.5 = 0.06 gives 15, and anything under about 0.002 is dropped.
        int packedAlpha = Mth.clamp(Math.round(alpha * 255.0F), 0, 255);
        if (packedAlpha <= 0) {
            return;
        }

        // The texture is bound to slot 0 per quad, and each quad gets its own buffer and draw
        // call, so quads with different textures can follow one another freely.
        RenderSystem.setShaderTexture(0, texture);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR);
        // The UVs map a→(0,1), b→(1,1), c→(1,0), d→(0,0), so the texture's top edge lies along
        // c–d.
        vertex(buffer, matrix, a, 0.0F, 1.0F, red, green, blue, packedAlpha);
        vertex(buffer, matrix, b, 1.0F, 1.0F, red, green, blue, packedAlpha);
        vertex(buffer, matrix, c, 1.0F, 0.0F, red, green, blue, packedAlpha);
        vertex(buffer, matrix, d, 0.0F, 0.0F, red, green, blue, packedAlpha);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Writes one vertex through the camera-relative matrix, casting world coordinates to float.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 position, float u, float v,
            int red, int green, int blue, int alpha) {
        buffer.addVertex(matrix, (float) position.x, (float) position.y, (float) position.z)
                .setUv(u, v)
                .setColor(red, green, blue, alpha);
    }

    /**
     * Unit vector from start to end; points closer than 0.01 blocks fall back to +Z so callers
     * never normalize a zero vector.
     */
    private static Vec3 safeDirection(Vec3 start, Vec3 end) {
        Vec3 direction = end.subtract(start);
        if (direction.lengthSqr() < 0.0001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return direction.normalize();
    }

    /**
     * Rotates the horizontal projection 90° about Y, (x, z) → (-z, x); for example, direction
     * (1,0,0) gives (0,0,1). A purely vertical direction falls back to +X.
     */
    private static Vec3 horizontalPerpendicular(Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.x, 0.0D, direction.z);
        if (horizontal.lengthSqr() < 0.0001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        horizontal = horizontal.normalize();
        return new Vec3(-horizontal.z, 0.0D, horizontal.x);
    }

    /**
     * Copies the camera's left and up vectors into Vec3 once per frame, so every effect builds its
     * billboards from the same axes.
     */
    private record CameraBasis(Vec3 left, Vec3 up) {
        private static CameraBasis from(Camera camera) {
            Vector3f left = camera.getLeftVector();
            Vector3f up = camera.getUpVector();
            return new CameraBasis(
                    new Vec3(left.x(), left.y(), left.z()),
                    new Vec3(up.x(), up.y(), up.z()));
        }
    }
}
