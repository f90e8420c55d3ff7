/*
 * Turns servant visual-effect payloads into client-side particles, camera shake and screen
 * flashes. handle rebuilds a start point, a target point and a strength from the payload, then
 * dispatches on the effect kind to particle builders in this class or in FateClientVfx. For
 * heavier effects it also arms a shake or a flash. These live in static counters: handle sets them
 * through startShake and startFlash, onClientTick counts them down once per client tick, and the
 * camera-angle and GUI-render handlers read them every frame. The local builders are made from
 * three primitives (interpolated lines, rings and random bursts), with point counts scaled by
 * strength.
 */
package com.example.fateprototype.client;

import com.example.fateprototype.FatePrototype;
import com.example.fateprototype.network.ServantVisualEffectPayload;
import com.example.fateprototype.registry.ModParticleTypes;
import com.example.fateprototype.servant.ServantClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = FatePrototype.MODID, value = Dist.CLIENT)
public final class ServantClientVisualEffects {
    /**
     * Remaining shake time in client ticks. Zero or less means no shake, and onCameraAngles then
     * returns early.
     */
    private static int shakeTicks;
    /**
     * Tick count the current shake was sized to. onCameraAngles divides by it to fade the shake
     * linearly as shakeTicks falls.
     */
    private static int shakeDuration;
    /**
     * Peak amplitude before fading, in the same units as the camera angles it is added to.
     */
    private static float shakeStrength;
    /**
     * Remaining flash time in ticks. renderFlash scales the overlay alpha by it.
     */
    private static int flashTicks;
    /**
     * ARGB value. Its top byte is the alpha shown when four ticks remain, and the last startFlash
     * call replaces the whole value.
     */
    private static int flashColor;

    /**
     * Private so the class stays a holder of static handlers and helpers.
     */
    private ServantClientVisualEffects() {
    }

    /**
     * Handles one effect payload. It returns without doing anything when no client level is
     * loaded, because every particle is added to that level.
     */
    public static void handle(ServantVisualEffectPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }

        // The class is resolved once and passed to each branch. It picks dust colours, and for
        // several effects it routes SABER to the FateClientVfx path instead of the local builders.
        ServantClass classType = ServantClass.byId(payload.servantClassId());
        Vec3 from = new Vec3(payload.x(), payload.y(), payload.z());
        Vec3 to = new Vec3(payload.targetX(), payload.targetY(), payload.targetZ());
        // Intensity is raised to at least 0.1, so zero or negative intensity still gives a small
        // effect instead of negative counts. For example, intensity 0 becomes 0.1, and
        // Math.round(8.0F * 0.1F) yields 1 point. Intensity 2 doubles every scaled count and every
        // shake amplitude below.
        float strength = Math.max(0.1F, payload.intensity());

        // This is a switch statement, so an effect kind with no case here spawns nothing and
        // starts no shake or flash.
        switch (payload.effect()) {
            case CLASS_AURA -> {
                FateClientVfx.spawnServantAura(classType, from, strength);
            }
            case SLASH_TRAIL -> {
                // SABER slashes go to FateClientVfx. Every other class gets the local dust, crit
                // and sweep trail.
                if (classType == ServantClass.SABER) {
                    FateClientVfx.spawnArtoriaSlash(from, to, strength);
                } else {
                    spawnSlashTrail(level, classType, from, to, strength);
                }
            }
            case DASH_TRAIL -> spawnDashTrail(level, classType, from, to, strength);
            case ARCHER_SHOT -> spawnArcherShot(level, from, to, strength);
            case MAGIC_CIRCLE -> spawnMagicCircle(level, classType, from, strength);
            case VANISH -> spawnVanish(level, from, strength);
            case RAGE_AURA -> {
                // Berserker adds an extra aura at 1.35 times strength. The rage aura below then
                // runs for every class, Berserker included.
                if (classType == ServantClass.BERSERKER) {
                    FateClientVfx.spawnServantAura(classType, from, strength * 1.35F);
                }
                spawnRageAura(level, from, strength);
            }
            case HEAVY_HIT -> {
                spawnHeavyHit(level, classType, from, strength);
                // A short, light shake: at strength 1, this is 3 ticks at amplitude 0.18.
                startShake(3, 0.18F * strength);
            }
            case GUARD_BREAK -> {
                spawnGuardBreak(level, classType, from, strength);
                // A longer, stronger shake plus a 4-tick flash. At strength 1 the shake starts at
                // amplitude 0.38 and fades out over 8 ticks.
                startShake(8, 0.38F * strength);
                startFlash(4, 0x18FFFFFF);
            }
            case NOBLE_PHANTASM -> {
                if (classType == ServantClass.SABER) {
                    FateClientVfx.spawnArtoriaNoblePulse(from, to, strength);
                } else {
                    spawnNoblePhantasm(level, classType, from, to, strength);
                }
                // The shake and flash are started for every class after the class-specific
                // particles. At strength 1, this gives 10 ticks at amplitude 0.42.
                startShake(10, 0.42F * strength);
                startFlash(5, 0x20FFFFFF);
            }
            case EXCALIBUR_CHARGE -> {
                FateClientVfx.spawnExcaliburCharge(from, to, strength);
            }
            case EXCALIBUR_RELEASE -> {
                FateClientVfx.spawnExcaliburRelease(from, to, strength);
                // The release shakes for 5 ticks. The beam and impact cases below use 7 and 8
                // ticks, so back-to-back stages keep extending the shake through startShake's max
                // rule.
                startShake(5, 0.20F * strength);
                startFlash(3, 0x14FFE9A6);
            }
            case EXCALIBUR_BEAM -> {
                FateClientVfx.spawnExcaliburBeam(from, to, strength);
                startShake(7, 0.20F * strength);
            }
            case EXCALIBUR_IMPACT -> {
                FateClientVfx.spawnExcaliburImpact(from, to, strength);
                startShake(8, 0.24F * strength);
                startFlash(4, 0x18FFE9A6);
            }
            case ARCHER_PROJECTION_FIELD -> {
                FateClientVfx.spawnArcherProjectionField(from, to, strength);
                startFlash(3, 0x10135C70);
            }
            case ARCHER_BLADE_RAIN -> {
                FateClientVfx.spawnArcherProjectedWeapon(from, to, strength);
                // Adds archer-coloured dust along the same path as the projected weapon, with 8
                // points at strength 1 and a spread of 0.018.
                spawnLine(level, from, to, dust(ServantClass.ARCHER, 0.64F), Math.round(8.0F * strength), 0.018D);
                startShake(2, 0.08F * strength);
            }
            case ARCHER_BARRAGE -> {
                FateClientVfx.spawnArcherProjectedWeapon(from, to, strength);
                // The barrage draws a thinner enchanted-hit line and, unlike blade rain, starts no
                // shake.
                spawnLine(level, from, to, ParticleTypes.ENCHANTED_HIT, Math.round(5.0F * strength), 0.012D);
            }
            case DESPERATION -> {
                if (classType == ServantClass.SABER) {
                    FateClientVfx.spawnArtoriaDesperation(from, strength);
                } else {
                    spawnDesperation(level, classType, from, strength);
                }
                // The flash runs for every class, whichever branch drew the particles.
                startFlash(3, 0x12FFFFFF);
            }
        }
    }

    /**
     * Runs after each client tick and lowers both counters by one, stopping at zero. Shake and
     * flash lengths passed to startShake and startFlash are therefore counted in client ticks, not
     * frames.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (shakeTicks > 0) {
            shakeTicks--;
        }
        if (flashTicks > 0) {
            flashTicks--;
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shakeTicks <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // The player's tick count plus the partial tick gives a phase that moves smoothly between
        // ticks. Without a player, it falls back to the remaining tick count, which only changes
        // once per tick.
        float time = minecraft.player == null ? shakeTicks : (float) (minecraft.player.tickCount + event.getPartialTick());
        // Linear fade. After startShake(8, 0.38F), the first frame uses 8/8 = 1 and amplitude
        // 0.38, and with 2 ticks left it uses 0.25 and amplitude 0.095. The zero check avoids
        // dividing by zero.
        float decay = shakeDuration <= 0 ? 0.0F : shakeTicks / (float) shakeDuration;
        float strength = shakeStrength * decay;
        // Roll gets the widest swing (1.25 times). Pitch and yaw get 0.32 times, at distinct
        // frequencies with a 1.3 phase offset, so the three axes do not move in step. The offsets
        // are added to the angles the event already holds and are not stored, so the camera
        // settles once shakeTicks reaches zero.
        event.setRoll(event.getRoll() + Mth.sin(time * 4.7F) * strength * 1.25F);
        event.setPitch(event.getPitch() + Mth.sin(time * 5.9F + 1.3F) * strength * 0.32F);
        event.setYaw(event.getYaw() + Mth.cos(time * 4.1F) * strength * 0.32F);
    }

    @SubscribeEvent
    public static void renderFlash(RenderGuiEvent.Post event) {
        if (flashTicks <= 0) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        Minecraft minecraft = Minecraft.getInstance();
        // Alpha is the colour's top byte times the remaining ticks over four, clamped to 0–255. A
        // 0x18 flash (top byte 24) started for 4 ticks draws 24, 18, 12, then 6. startFlash(5,
        // 0x20FFFFFF) first draws 32 * 5 / 4 = 40.
        int alpha = Math.max(0, Math.min(255, ((flashColor >>> 24) * flashTicks) / 4));
        // Keeps the stored RGB and swaps in the faded alpha.
        int color = (flashColor & 0x00FFFFFF) | (alpha << 24);
        // Fills the whole screen in GUI-scaled coordinates. It runs in the Post GUI event, so the
        // overlay is drawn over the HUD.
        guiGraphics.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), color);
    }

    /**
     * Builds a class-coloured aura around center. SABER is handed to spawnArtoriaAura; other
     * classes get a swirl of dust, and CASTER also gets a ground ring.
     */
    private static void spawnClassAura(ClientLevel level, ServantClass classType, Vec3 center, float strength) {
        if (classType == ServantClass.SABER) {
            spawnArtoriaAura(level, center, strength);
            return;
        }

        RandomSource random = level.random;
        DustParticleOptions dust = dust(classType, 1.05F);
        // At least 8 particles, so a weak payload still shows an aura. At strength 1 this gives
        // 18, and at strength 2 it gives 36.
        int points = Math.max(8, Math.round(18.0F * strength));
        for (int i = 0; i < points; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            // Particles land in a band 0.55 to 1.17 blocks from the centre, from 0.55 below it to
            // 1.2 above.
            double radius = 0.55D + random.nextDouble() * 0.62D;
            double height = center.y - 0.55D + random.nextDouble() * 1.75D;
            double speed = 0.018D + random.nextDouble() * 0.025D;
            // Horizontal velocity (-sin, cos) is tangent to the circle at the particle's angle, so
            // the dust drifts around the centre while rising.
            level.addParticle(
                    dust,
                    center.x + Math.cos(angle) * radius,
                    height,
                    center.z + Math.sin(angle) * radius,
                    -Math.sin(angle) * speed,
                    0.035D + random.nextDouble() * 0.04D,
                    Math.cos(angle) * speed
            );
        }

        if (classType == ServantClass.CASTER) {
            // CASTER adds a fixed 28-point ring at foot level, 0.55 below the centre, whatever the
            // strength.
            spawnCircle(level, center.add(0.0D, -0.55D, 0.0D), 1.25D, dust, 28);
        }
    }

    /**
     * Gold and ivory motes, two counter-rotating ground rings and four rising streaks. All of them
     * are rotated by the game time, so repeated calls turn the pattern instead of redrawing it in
     * place.
     */
    private static void spawnArtoriaAura(ClientLevel level, Vec3 center, float strength) {
        RandomSource random = level.random;
        ParticleOptions gold = artoriaGoldDust(0.82F);
        ParticleOptions ivory = artoriaIvoryDust(0.58F);
        ParticleOptions blue = artoriaBlueDust(0.46F);
        // The phase advances 0.105 radians per game tick and is shared by the motes, rings and
        // streaks below.
        double phase = level.getGameTime() * 0.105D;

        // At least 12 motes. At strength 1 there are 24, and every fifth one (i = 0, 5, 10…) is
        // ivory.
        int particles = Math.max(12, Math.round(24.0F * strength));
        for (int i = 0; i < particles; i++) {
            double angle = phase + random.nextDouble() * Math.PI * 2.0D;
            double radius = 0.28D + random.nextDouble() * (0.48D + strength * 0.18D);
            double y = center.y - 0.58D + random.nextDouble() * 1.92D;
            double upward = 0.028D + random.nextDouble() * 0.035D;
            level.addParticle(
                    i % 5 == 0 ? ivory : gold,
                    center.x + Math.cos(angle) * radius,
                    y,
                    center.z + Math.sin(angle) * radius,
                    -Math.sin(angle) * 0.012D,
                    upward,
                    Math.cos(angle) * 0.012D
            );
        }

        // At strength 1, the gold ring gets 34 points and the wider blue ring gets 17, since it
        // uses half as many with a floor of 16.
        int ringPoints = Math.max(18, Math.round(34.0F * strength));
        spawnOffsetCircle(level, center.add(0.0D, -0.58D, 0.0D), 0.82D + 0.08D * strength, gold, ringPoints, phase);
        // The blue ring turns the opposite way, at 0.72 times the gold ring's rate.
        spawnOffsetCircle(level, center.add(0.0D, -0.51D, 0.0D), 1.24D + 0.12D * strength, blue, Math.max(16, ringPoints / 2), -phase * 0.72D);

        // The four streaks are 90 degrees apart. Each runs from close to the centre at waist
        // height outward and up to 1.02 above, alternating ivory and gold.
        for (int i = 0; i < 4; i++) {
            double angle = phase * 0.80D + i * Math.PI * 0.5D;
            Vec3 from = center.add(Math.cos(angle) * 0.18D, -0.36D, Math.sin(angle) * 0.18D);
            Vec3 to = center.add(Math.cos(angle) * 0.48D, 1.02D, Math.sin(angle) * 0.48D);
            spawnLine(level, from, to, i % 2 == 0 ? ivory : gold, Math.max(3, Math.round(5.0F * strength)), 0.012D);
        }
    }

    private static void spawnSlashTrail(ClientLevel level, ServantClass classType, Vec3 from, Vec3 to, float strength) {
        if (classType == ServantClass.SABER) {
            spawnArtoriaSlashTrail(level, from, to, strength);
            return;
        }

        ParticleOptions dust = dust(classType, 1.05F);
        // The dust line carries most of the trail: 14 points at strength 1, spread by 0.035. A
        // sparser crit line follows, and a single sweep particle marks the target end.
        spawnLine(level, from, to, dust, Math.round(14.0F * strength), 0.035D);
        spawnLine(level, from, to, ParticleTypes.CRIT, Math.round(5.0F * strength), 0.020D);
        level.addParticle(ParticleTypes.SWEEP_ATTACK, to.x, to.y, to.z, 0.0D, 0.0D, 0.0D);
    }

    private static void spawnArtoriaSlashTrail(ClientLevel level, Vec3 from, Vec3 to, float strength) {
        Vec3 direction = to.subtract(from);
        // A near-zero slash length would make normalize meaningless, so +Z is used as the
        // direction instead.
        if (direction.lengthSqr() < 0.0001D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        // The side vector is horizontal, so the gold and blue lines beside the ivory core are
        // offset sideways and never up or down.
        Vec3 side = horizontalPerpendicular(direction.normalize());

        ParticleOptions ivory = artoriaIvoryDust(0.72F);
        ParticleOptions gold = artoriaGoldDust(0.92F);
        ParticleOptions blue = artoriaBlueDust(0.52F);

        spawnLine(level, from, to, ivory, Math.round(22.0F * strength), 0.018D);
        // Gold sits 0.14 to one side and blue 0.10 to the other, so the three lines read as a
        // layered blade trail.
        spawnLine(level, from.add(side.scale(0.14D)), to.add(side.scale(0.14D)), gold, Math.round(16.0F * strength), 0.022D);
        spawnLine(level, from.add(side.scale(-0.10D)), to.add(side.scale(-0.10D)), blue, Math.round(9.0F * strength), 0.018D);
        spawnLine(level, from, to, ParticleTypes.END_ROD, Math.round(6.0F * strength), 0.028D);
        level.addParticle(ParticleTypes.SWEEP_ATTACK, to.x, to.y, to.z, 0.0D, 0.0D, 0.0D);
    }

    private static void spawnDashTrail(ClientLevel level, ServantClass classType, Vec3 from, Vec3 to, float strength) {
        ParticleOptions dust = dust(classType, 0.92F);
        // The dash trail uses a wider spread (0.080) than the slash trails, so the streak looks
        // loose. The second line uses a class-specific particle from speedParticle.
        spawnLine(level, from, to, dust, Math.round(20.0F * strength), 0.080D);
        spawnLine(level, from, to, speedParticle(classType), Math.round(8.0F * strength), 0.050D);
    }

    private static void spawnArcherShot(ClientLevel level, Vec3 from, Vec3 to, float strength) {
        // Uses the ARCHER colour whatever class the payload names.
        spawnLine(level, from, to, dust(ServantClass.ARCHER, 0.90F), Math.round(18.0F * strength), 0.025D);
        spawnLine(level, from, to, ParticleTypes.ENCHANTED_HIT, Math.round(5.0F * strength), 0.020D);
    }

    /**
     * Builds a rune circle from three rings, six spokes and rising runes, all centred slightly
     * below center. The phase from the game time turns the rings and spokes between calls.
     */
    private static void spawnMagicCircle(ClientLevel level, ServantClass classType, Vec3 center, float strength) {
        ParticleOptions rune = summonRune(classType);
        ParticleOptions dust = dust(classType, 0.72F);
        double phase = level.getGameTime() * 0.055D;
        Vec3 floor = center.add(0.0D, -0.45D, 0.0D);
        Vec3 coreFloor = center.add(0.0D, -0.35D, 0.0D);

        // The outer ring is 3.8 blocks wide with 86 points at strength 1. spawnOffsetCircle raises
        // very small counts to 3.
        spawnOffsetCircle(level, floor, 3.8D, rune, Math.round(86.0F * strength), phase);
        // The inner 2.0-block ring turns backwards, at 1.35 times the outer rate.
        spawnOffsetCircle(level, coreFloor, 2.0D, rune, Math.round(56.0F * strength), -phase * 1.35D);
        // A dust ring sits 0.06 above the outer rune ring, at the same radius, turning the other
        // way.
        spawnOffsetCircle(level, floor.add(0.0D, 0.06D, 0.0D), 3.8D, dust, Math.round(44.0F * strength), -phase * 0.80D);

        // The six spokes are 60 degrees apart and run from radius 0.55 to 3.20, just inside the
        // outer ring.
        for (int i = 0; i < 6; i++) {
            double angle = phase * 0.45D + i * Math.PI / 3.0D;
            Vec3 from = coreFloor.add(Math.cos(angle) * 0.55D, 0.05D, Math.sin(angle) * 0.55D);
            Vec3 to = coreFloor.add(Math.cos(angle) * 3.20D, 0.05D, Math.sin(angle) * 3.20D);
            spawnLine(level, from, to, rune, Math.round(9.0F * strength), 0.012D);
        }

        RandomSource random = level.random;
        int risingRunes = Math.round(20.0F * strength);
        for (int i = 0; i < risingRunes; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            // The rising runes start between radius 0.55 and 3.70, which keeps them inside the 3.8
            // outer ring.
            double radius = 0.55D + random.nextDouble() * 3.15D;
            level.addParticle(
                    rune,
                    floor.x + Math.cos(angle) * radius,
                    floor.y + 0.06D + random.nextDouble() * 0.42D,
                    floor.z + Math.sin(angle) * radius,
                    random.nextGaussian() * 0.006D,
                    0.018D + random.nextDouble() * 0.024D,
                    random.nextGaussian() * 0.006D
            );
        }
    }

    private static void spawnVanish(ClientLevel level, Vec3 center, float strength) {
        RandomSource random = level.random;
        // At strength 1 there are 26 particles, alternating smoke on even indices and reverse
        // portal on odd ones. They are scattered with a Gaussian spread of 0.25 around the centre.
        int particles = Math.round(26.0F * strength);
        for (int i = 0; i < particles; i++) {
            level.addParticle(
                    i % 2 == 0 ? ParticleTypes.SMOKE : ParticleTypes.REVERSE_PORTAL,
                    center.x + random.nextGaussian() * 0.25D,
                    center.y + random.nextDouble() * 1.25D - 0.5D,
                    center.z + random.nextGaussian() * 0.25D,
                    random.nextGaussian() * 0.025D,
                    0.015D + random.nextDouble() * 0.040D,
                    random.nextGaussian() * 0.025D
            );
        }
    }

    private static void spawnRageAura(ClientLevel level, Vec3 center, float strength) {
        RandomSource random = level.random;
        // The count is rounded from strength, and each particle gets a new Berserker dust option
        // and the same straight upward velocity of 0.055.
        for (int i = 0; i < Math.round(24.0F * strength); i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double radius = 0.35D + random.nextDouble() * 0.65D;
            level.addParticle(
                    dust(ServantClass.BERSERKER, 1.15F),
                    center.x + Math.cos(angle) * radius,
                    center.y - 0.45D + random.nextDouble() * 1.70D,
                    center.z + Math.sin(angle) * radius,
                    0.0D,
                    0.055D,
                    0.0D
            );
        }
    }

    private static void spawnHeavyHit(ClientLevel level, ServantClass classType, Vec3 center, float strength) {
        // A small two-layer burst: class dust (12 at strength 1) over crits (9).
        spawnBurst(level, center, dust(classType, 1.05F), Math.round(12.0F * strength), 0.14D);
        spawnBurst(level, center, ParticleTypes.CRIT, Math.round(9.0F * strength), 0.12D);
    }

    /**
     * The bursts scale with strength, but the two ground rings use fixed counts (56 and 32).
     */
    private static void spawnGuardBreak(ClientLevel level, ServantClass classType, Vec3 center, float strength) {
        spawnBurst(level, center, ParticleTypes.ELECTRIC_SPARK, Math.round(32.0F * strength), 0.20D);
        spawnBurst(level, center, dust(classType, 1.25F), Math.round(26.0F * strength), 0.18D);
        spawnCircle(level, center.add(0.0D, -0.42D, 0.0D), 2.6D, dust(classType, 1.05F), 56);
        spawnCircle(level, center.add(0.0D, -0.38D, 0.0D), 1.35D, ParticleTypes.ELECTRIC_SPARK, 32);
    }

    private static void spawnNoblePhantasm(ClientLevel level, ServantClass classType, Vec3 center, Vec3 target, float strength) {
        if (classType == ServantClass.SABER) {
            spawnArtoriaNoblePhantasm(level, center, target, strength);
            return;
        }

        ParticleOptions dust = dust(classType, 1.35F);
        // If the target is within 0.1 blocks of the centre (squared distance under 0.01), the end
        // moves 0.2 up, so the lines still have a direction and length.
        Vec3 end = target.distanceToSqr(center) < 0.01D ? center.add(0.0D, 0.2D, 0.0D) : target;

        // Shared layers for every class: bursts at the origin, a dust line and a spark line to the
        // end, and a 2.8-block ring. The class-specific extras follow.
        spawnBurst(level, center, dust, Math.round(36.0F * strength), 0.18D);
        spawnBurst(level, center, ParticleTypes.END_ROD, Math.round(16.0F * strength), 0.12D);
        spawnLine(level, center, end, dust, Math.round(46.0F * strength), 0.050D);
        spawnLine(level, center, end, ParticleTypes.ELECTRIC_SPARK, Math.round(24.0F * strength), 0.080D);
        spawnCircle(level, center.add(0.0D, -0.45D, 0.0D), 2.8D, dust, 72);

        if (classType == ServantClass.SABER) {
            spawnLine(level, center, end, ParticleTypes.END_ROD, Math.round(68.0F * strength), 0.100D);
            spawnCircle(level, end.add(0.0D, -0.4D, 0.0D), 3.6D, dust, 80);
        } else if (classType == ServantClass.CASTER) {
            spawnCircle(level, center.add(0.0D, -0.35D, 0.0D), 5.6D, ParticleTypes.ENCHANTED_HIT, 92);
        } else if (classType == ServantClass.BERSERKER) {
            spawnBurst(level, center, ParticleTypes.CRIT, Math.round(34.0F * strength), 0.24D);
        } else if (classType == ServantClass.ARCHER) {
            spawnBurst(level, end, ParticleTypes.ENCHANTED_HIT, Math.round(28.0F * strength), 0.18D);
        }
    }

    /**
     * The same near-zero target fallback is used here, so the three lines to end keep a length of
     * at least 0.2.
     */
    private static void spawnArtoriaNoblePhantasm(ClientLevel level, Vec3 center, Vec3 target, float strength) {
        Vec3 end = target.distanceToSqr(center) < 0.01D ? center.add(0.0D, 0.2D, 0.0D) : target;
        ParticleOptions gold = artoriaGoldDust(1.10F);
        ParticleOptions ivory = artoriaIvoryDust(0.92F);
        ParticleOptions blue = artoriaBlueDust(0.68F);

        spawnBurst(level, center, ivory, Math.round(28.0F * strength), 0.12D);
        spawnBurst(level, center, gold, Math.round(22.0F * strength), 0.16D);
        spawnLine(level, center, end, ivory, Math.round(62.0F * strength), 0.036D);
        spawnLine(level, center, end, gold, Math.round(38.0F * strength), 0.055D);
        spawnLine(level, center, end, blue, Math.round(18.0F * strength), 0.065D);
        // The gold and blue rings are driven by the game time in opposite directions, at rates
        // 0.080 and 0.060.
        spawnOffsetCircle(level, center.add(0.0D, -0.46D, 0.0D), 2.10D, gold, Math.round(64.0F * strength), level.getGameTime() * 0.080D);
        spawnOffsetCircle(level, center.add(0.0D, -0.40D, 0.0D), 3.10D, blue, Math.round(48.0F * strength), -level.getGameTime() * 0.060D);
    }

    private static void spawnExcaliburCharge(ClientLevel level, Vec3 center, Vec3 target, float strength) {
        RandomSource random = level.random;
        ParticleOptions gold = artoriaGoldDust(1.02F);
        ParticleOptions ivory = artoriaIvoryDust(0.72F);
        ParticleOptions blue = artoriaBlueDust(0.56F);
        // With no usable target, the peak is 1.45 above the centre, so the two charge lines rise
        // straight up.
        Vec3 peak = target.distanceToSqr(center) < 0.01D ? center.add(0.0D, 1.45D, 0.0D) : target;
        double phase = level.getGameTime() * 0.120D;

        // Three rings of widening radius (1.10, 1.95, 2.95) turn at different rates and directions
        // from one shared phase.
        spawnOffsetCircle(level, center.add(0.0D, -0.58D, 0.0D), 1.10D, ivory, Math.round(44.0F * strength), phase);
        spawnOffsetCircle(level, center.add(0.0D, -0.52D, 0.0D), 1.95D, gold, Math.round(62.0F * strength), -phase * 0.80D);
        spawnOffsetCircle(level, center.add(0.0D, -0.46D, 0.0D), 2.95D, blue, Math.round(72.0F * strength), phase * 0.55D);
        spawnLine(level, center.add(0.0D, -0.28D, 0.0D), peak, ivory, Math.round(34.0F * strength), 0.028D);
        spawnLine(level, center.add(0.0D, 0.12D, 0.0D), peak.add(0.0D, 0.26D, 0.0D), gold, Math.round(22.0F * strength), 0.034D);

        int motes = Math.round(42.0F * strength);
        for (int i = 0; i < motes; i++) {
            // Each mote steps 0.38 radians further round than the last, plus a small random
            // jitter, so the motes spiral rather than clump.
            double angle = phase + i * 0.38D + random.nextDouble() * 0.18D;
            double radius = 0.34D + random.nextDouble() * 1.28D;
            double y = center.y - 0.58D + random.nextDouble() * 2.28D;
            // The type is chosen by index: every fourth is an end rod, then every third of the
            // rest is blue, and the others are gold. For example, i = 0 is an end rod, i = 3 is
            // blue, i = 12 is an end rod (the check for four runs first), and i = 1 is gold.
            level.addParticle(
                    i % 4 == 0 ? ParticleTypes.END_ROD : i % 3 == 0 ? blue : gold,
                    center.x + Math.cos(angle) * radius,
                    y,
                    center.z + Math.sin(angle) * radius,
                    -Math.sin(angle) * 0.016D,
                    0.040D + random.nextDouble() * 0.045D,
                    Math.cos(angle) * 0.016D
            );
        }
    }

    private static void spawnExcaliburRelease(ClientLevel level, Vec3 center, Vec3 target, float strength) {
        ParticleOptions gold = artoriaGoldDust(1.28F);
        ParticleOptions ivory = artoriaIvoryDust(1.02F);
        ParticleOptions blue = artoriaBlueDust(0.72F);
        Vec3 direction = target.subtract(center);
        // A zero direction falls back to +Z, so the side offset for the flanking lines stays
        // defined.
        if (direction.lengthSqr() < 0.0001D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        Vec3 normalized = direction.normalize();
        Vec3 side = horizontalPerpendicular(normalized);

        spawnBurst(level, center, ivory, Math.round(96.0F * strength), 0.24D);
        spawnBurst(level, center, gold, Math.round(88.0F * strength), 0.28D);
        spawnBurst(level, center, ParticleTypes.END_ROD, Math.round(76.0F * strength), 0.22D);
        // At strength 1, the two large rings hold 260 and 200 points, so this effect alone adds
        // several hundred particles.
        spawnOffsetCircle(level, center.add(0.0D, -0.42D, 0.0D), 4.8D, gold, Math.round(260.0F * strength), level.getGameTime() * 0.16D);
        spawnOffsetCircle(level, center.add(0.0D, -0.36D, 0.0D), 6.6D, blue, Math.round(200.0F * strength), -level.getGameTime() * 0.12D);
        spawnLine(level, center, target, ivory, Math.round(160.0F * strength), 0.070D);
        // The gold lines run parallel to the ivory core, 1.10 blocks to either side.
        spawnLine(level, center.add(side.scale(1.10D)), target.add(side.scale(1.10D)), gold, Math.round(126.0F * strength), 0.070D);
        spawnLine(level, center.add(side.scale(-1.10D)), target.add(side.scale(-1.10D)), gold, Math.round(126.0F * strength), 0.070D);
    }

    private static void spawnExcaliburBeam(ClientLevel level, Vec3 from, Vec3 to, float strength) {
        Vec3 direction = to.subtract(from);
        // Unlike the release and impact builders, a zero-length beam draws nothing at all.
        if (direction.lengthSqr() < 0.0001D) {
            return;
        }
        Vec3 forward = direction.normalize();
        Vec3 side = horizontalPerpendicular(forward);
        Vec3 upward = new Vec3(0.0D, 1.0D, 0.0D);
        ParticleOptions gold = artoriaGoldDust(1.22F);
        ParticleOptions ivory = artoriaIvoryDust(1.02F);
        ParticleOptions blue = artoriaBlueDust(0.72F);

        // At strength 1 the beam adds about 5060 particles: 540 + 460 for the core, 680 for the
        // two gold flanks, 260 for the upper blue line, 24 × 120 = 2880 for the ring of lines, and
        // 240 clouds.
        spawnLine(level, from, to, ivory, Math.round(540.0F * strength), 0.120D);
        spawnLine(level, from.add(0.0D, 0.10D, 0.0D), to.add(0.0D, 0.10D, 0.0D), ParticleTypes.END_ROD, Math.round(460.0F * strength), 0.145D);
        spawnLine(level, from.add(side.scale(1.45D)), to.add(side.scale(1.45D)), gold, Math.round(340.0F * strength), 0.130D);
        spawnLine(level, from.add(side.scale(-1.45D)), to.add(side.scale(-1.45D)), gold, Math.round(340.0F * strength), 0.130D);
        spawnLine(level, from.add(upward.scale(0.9D)), to.add(upward.scale(0.9D)), blue, Math.round(260.0F * strength), 0.140D);

        // The 24 parallel lines sit on an ellipse around the beam axis, 2.25 × strength wide and
        // 1.18 × strength tall. Their start angle turns with the game time.
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0D * i / 24.0D + level.getGameTime() * 0.040D;
            // Upward is world up, not a vector perpendicular to forward, so for a steep beam the
            // ellipse tilts relative to the beam.
            Vec3 offset = side.scale(Math.cos(angle) * 2.25D * strength).add(upward.scale(Math.sin(angle) * 1.18D * strength));
            spawnLine(level, from.add(offset), to.add(offset), i % 2 == 0 ? gold : blue, Math.round(120.0F * strength), 0.090D);
        }

        int groundDust = Math.round(240.0F * strength);
        for (int i = 0; i < groundDust; i++) {
            // Dividing by at least 1 avoids division by zero when there is a single cloud, which
            // then sits at from. With zero clouds, the loop does not run.
            double progress = i / Math.max(1.0D, groundDust - 1.0D);
            Vec3 point = from.lerp(to, progress);
            level.addParticle(ParticleTypes.CLOUD, point.x, point.y - 0.55D, point.z, 0.0D, 0.035D, 0.0D);
        }
    }

    private static void spawnExcaliburImpact(ClientLevel level, Vec3 from, Vec3 to, float strength) {
        ParticleOptions gold = artoriaGoldDust(1.18F);
        ParticleOptions ivory = artoriaIvoryDust(1.05F);
        ParticleOptions blue = artoriaBlueDust(0.70F);
        Vec3 direction = to.subtract(from);
        // A zero direction falls back to +Z only to define the side vector. The impact itself is
        // centred on to.
        if (direction.lengthSqr() < 0.0001D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        Vec3 normalized = direction.normalize();
        Vec3 side = horizontalPerpendicular(normalized);

        // Three bursts at the target, with 710 particles at strength 1 and the widest speeds in
        // the class (up to 0.42).
        spawnBurst(level, to, ParticleTypes.END_ROD, Math.round(240.0F * strength), 0.38D);
        spawnBurst(level, to, ivory, Math.round(210.0F * strength), 0.34D);
        spawnBurst(level, to, gold, Math.round(260.0F * strength), 0.42D);
        // The rings are widest here (5.6, 8.8 and 11.4 blocks). The first stays at angle 0, and
        // the other two turn in opposite directions.
        spawnOffsetCircle(level, to.add(0.0D, -0.55D, 0.0D), 5.6D, ivory, Math.round(300.0F * strength), 0.0D);
        spawnOffsetCircle(level, to.add(0.0D, -0.50D, 0.0D), 8.8D, gold, Math.round(380.0F * strength), level.getGameTime() * 0.080D);
        spawnOffsetCircle(level, to.add(0.0D, -0.44D, 0.0D), 11.4D, blue, Math.round(300.0F * strength), -level.getGameTime() * 0.060D);
        spawnLine(level, from, to, ivory, Math.round(220.0F * strength), 0.105D);
        // A 12.4-block line across the beam direction at the target. The next line runs along
        // world Z through the same point.
        spawnLine(level, to.add(side.scale(-6.2D)), to.add(side.scale(6.2D)), gold, Math.round(170.0F * strength), 0.088D);
        spawnLine(level, to.add(0.0D, -0.10D, -6.2D), to.add(0.0D, -0.10D, 6.2D), gold, Math.round(170.0F * strength), 0.088D);
    }

    private static void spawnDesperation(ClientLevel level, ServantClass classType, Vec3 center, float strength) {
        if (classType == ServantClass.SABER) {
            spawnArtoriaAura(level, center, strength * 1.25F);
            spawnBurst(level, center, artoriaIvoryDust(0.72F), Math.round(10.0F * strength), 0.080D);
            spawnOffsetCircle(level, center.add(0.0D, -0.48D, 0.0D), 1.65D, artoriaGoldDust(0.85F), Math.round(42.0F * strength), level.getGameTime() * 0.120D);
            return;
        }

        // For non-SABER classes, the aura from FateClientVfx is shown at 1.15 times strength,
        // below a tight dust burst and a fixed 44-point ring.
        FateClientVfx.spawnServantAura(classType, center, strength * 1.15F);
        ParticleOptions dust = dust(classType, 1.20F);
        spawnBurst(level, center, dust, Math.round(18.0F * strength), 0.10D);
        spawnCircle(level, center.add(0.0D, -0.48D, 0.0D), 1.7D, dust, 44);

        RandomSource random = level.random;
        // The sparks sit on a circle of radius 0.8 and rise at 0.035, with heights spread over 1.5
        // blocks.
        for (int i = 0; i < Math.round(10.0F * strength); i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            level.addParticle(
                    ParticleTypes.ELECTRIC_SPARK,
                    center.x + Math.cos(angle) * 0.8D,
                    center.y - 0.35D + random.nextDouble() * 1.5D,
                    center.z + Math.sin(angle) * 0.8D,
                    0.0D,
                    0.035D,
                    0.0D
            );
        }
    }

    private static void spawnLine(ClientLevel level, Vec3 from, Vec3 to, ParticleOptions particle, int points, double speed) {
        RandomSource random = level.random;
        // At least one point is always drawn, so a count rounded down to zero still leaves a
        // particle at from.
        int safePoints = Math.max(1, points);
        for (int i = 0; i < safePoints; i++) {
            // Points are evenly spaced from from to to with both ends included. Three points give
            // progress 0, 0.5 and 1, and a single point uses 0.
            double progress = safePoints <= 1 ? 0.0D : i / (double) (safePoints - 1);
            Vec3 point = from.lerp(to, progress);
            // The speed argument is used as the Gaussian spread of each position. Velocity uses a
            // fixed spread of 0.015 on every axis.
            level.addParticle(
                    particle,
                    point.x + random.nextGaussian() * speed,
                    point.y + random.nextGaussian() * speed,
                    point.z + random.nextGaussian() * speed,
                    random.nextGaussian() * 0.015D,
                    random.nextGaussian() * 0.015D,
                    random.nextGaussian() * 0.015D
            );
        }
    }

    private static void spawnCircle(ClientLevel level, Vec3 center, double radius, ParticleOptions particle, int points) {
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced starting at +X. A count of zero or less draws nothing, and
            // the loop never divides by zero then.
            double angle = Math.PI * 2.0D * i / points;
            level.addParticle(
                    particle,
                    center.x + Math.cos(angle) * radius,
                    center.y,
                    center.z + Math.sin(angle) * radius,
                    0.0D,
                    0.015D,
                    0.0D
            );
        }
    }

    private static void spawnOffsetCircle(ClientLevel level, Vec3 center, double radius, ParticleOptions particle, int points, double angleOffset) {
        // At least three points are drawn, so a strength-scaled count rounded to zero still shows
        // a triangle.
        int safePoints = Math.max(3, points);
        for (int i = 0; i < safePoints; i++) {
            // angleOffset turns the whole ring. Callers pass phases from the game time to animate
            // it, or negative phases to turn it the other way.
            double angle = angleOffset + Math.PI * 2.0D * i / safePoints;
            level.addParticle(
                    particle,
                    center.x + Math.cos(angle) * radius,
                    center.y,
                    center.z + Math.sin(angle) * radius,
                    0.0D,
                    0.012D,
                    0.0D
            );
        }
    }

    private static void spawnBurst(ClientLevel level, Vec3 center, ParticleOptions particle, int points, double speed) {
        RandomSource random = level.random;
        for (int i = 0; i < points; i++) {
            // Positions are spread by 0.12 around the centre. The vertical velocity spread is 0.7
            // times the horizontal one, so the burst is flatter than a sphere.
            level.addParticle(
                    particle,
                    center.x + random.nextGaussian() * 0.12D,
                    center.y + random.nextGaussian() * 0.12D,
                    center.z + random.nextGaussian() * 0.12D,
                    random.nextGaussian() * speed,
                    random.nextGaussian() * speed * 0.7D,
                    random.nextGaussian() * speed
            );
        }
    }

    /**
     * Picks the second particle for dash trails: smoke, portal or enchanted hit for three classes,
     * and electric sparks for the rest.
     */
    private static ParticleOptions speedParticle(ServantClass classType) {
        return switch (classType) {
            case ASSASSIN -> ParticleTypes.SMOKE;
            case RIDER -> ParticleTypes.PORTAL;
            case CASTER -> ParticleTypes.ENCHANTED_HIT;
            default -> ParticleTypes.ELECTRIC_SPARK;
        };
    }

    /**
     * Class-coloured dust. size is the dust scale passed to DustParticleOptions.
     */
    private static DustParticleOptions dust(ServantClass classType, float size) {
        return new DustParticleOptions(color(classType), size);
    }

    /**
     * Maps each of the seven classes to its own registered rune particle, which is fetched with
     * get() on each call.
     */
    private static ParticleOptions summonRune(ServantClass classType) {
        return switch (classType) {
            case SABER -> ModParticleTypes.SUMMON_SABER_RUNE.get();
            case ARCHER -> ModParticleTypes.SUMMON_ARCHER_RUNE.get();
            case LANCER -> ModParticleTypes.SUMMON_LANCER_RUNE.get();
            case RIDER -> ModParticleTypes.SUMMON_RIDER_RUNE.get();
            case CASTER -> ModParticleTypes.SUMMON_CASTER_RUNE.get();
            case ASSASSIN -> ModParticleTypes.SUMMON_ASSASSIN_RUNE.get();
            case BERSERKER -> ModParticleTypes.SUMMON_BERSERKER_RUNE.get();
        };
    }

    /**
     * Returns exactly what artoriaGoldDust returns for the same size.
     */
    private static DustParticleOptions goldDust(float size) {
        return artoriaGoldDust(size);
    }

    /**
     * Returns exactly what artoriaIvoryDust returns for the same size.
     */
    private static DustParticleOptions whiteGoldDust(float size) {
        return artoriaIvoryDust(size);
    }

    /**
     * Fixed RGB channels in the 0–1 range, the same for every class. The ivory and blue helpers
     * below follow the same pattern.
     */
    private static DustParticleOptions artoriaGoldDust(float size) {
        return new DustParticleOptions(new Vector3f(1.0F, 0.72F, 0.13F), size);
    }

    private static DustParticleOptions artoriaIvoryDust(float size) {
        return new DustParticleOptions(new Vector3f(1.0F, 0.97F, 0.72F), size);
    }

    private static DustParticleOptions artoriaBlueDust(float size) {
        return new DustParticleOptions(new Vector3f(0.28F, 0.58F, 1.0F), size);
    }

    /**
     * Returns a unit vector that is horizontal and at a right angle to the horizontal part of
     * direction.
     */
    private static Vec3 horizontalPerpendicular(Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.x, 0.0D, direction.z);
        // A direction that is purely vertical has no horizontal part, so +X is returned instead of
        // normalising a zero vector.
        if (horizontal.lengthSqr() < 0.0001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        Vec3 normalized = horizontal.normalize();
        // Rotates (x, z) by a quarter turn about Y to get (-z, x). For example, a +Z direction
        // gives -X, and a +X direction gives +Z.
        return new Vec3(-normalized.z, 0.0D, normalized.x);
    }

    /**
     * RGB channels in 0–1 for each of the seven classes, used by dust.
     */
    private static Vector3f color(ServantClass classType) {
        return switch (classType) {
            case SABER -> new Vector3f(1.0F, 0.78F, 0.18F);
            case ARCHER -> new Vector3f(0.25F, 0.82F, 1.0F);
            case LANCER -> new Vector3f(1.0F, 0.12F, 0.16F);
            case RIDER -> new Vector3f(0.62F, 0.22F, 1.0F);
            case CASTER -> new Vector3f(0.55F, 0.25F, 1.0F);
            case ASSASSIN -> new Vector3f(0.22F, 0.20F, 0.28F);
            case BERSERKER -> new Vector3f(1.0F, 0.05F, 0.05F);
        };
    }

    /**
     * Overlapping shakes keep the longest remaining time, the longest duration and the strongest
     * strength. A weaker shake never shortens or softens one already running; once a shake has
     * ended, the next one starts from its own duration and strength.
     */
    private static void startShake(int ticks, float strength) {
        // A shake that has ended still holds its old duration and strength. Clearing them first
        // stops the max rule from carrying those values over. For example, HEAVY_HIT (3, 0.18)
        // after a finished GUARD_BREAK (8, 0.38) starts with duration 3, so its fade begins at 3/3
        // = 1.
        if (shakeTicks <= 0) {
            shakeDuration = 0;
            shakeStrength = 0.0F;
        }
        // During an overlap, the fade keeps the longer base. HEAVY_HIT arriving with 5 ticks left
        // of an 8-tick shake keeps 5 ticks, so the decay stays 5/8.
        shakeDuration = Math.max(shakeDuration, ticks);
        shakeTicks = Math.max(shakeTicks, ticks);
        shakeStrength = Math.max(shakeStrength, strength);
    }

    /**
     * The time takes the longer of the old and new values, but the colour is always replaced. A
     * 3-tick flash started during a 5-tick one keeps 5 ticks and shows the newer colour and alpha.
     */
    private static void startFlash(int ticks, int color) {
        flashTicks = Math.max(flashTicks, ticks);
        flashColor = color;
    }
}
