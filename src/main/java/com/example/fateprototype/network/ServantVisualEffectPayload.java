/*
 * Carries one servant visual effect from server to client as a fixed sequence: the effect enum,
 * the class ordinal as a var-int, the origin and target as six doubles, then a float intensity.
 * The codec built from the private buffer constructor and write has no field tags. Both must
 * therefore read and write the fields in exactly the same order.
 */
package com.example.fateprototype.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One visual effect of a servant: its origin, a second point for line-shaped effects, and a
 * strength. The class travels as its ordinal (ServantClass.byId on the client).
 */
public record ServantVisualEffectPayload(
        Effect effect,
        int servantClassId,
        double x,
        double y,
        double z,
        double targetX,
        double targetY,
        double targetZ,
        float intensity
) implements CustomPacketPayload {
    public static final Type<ServantVisualEffectPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fateprototype", "servant_visual_effect"));
    /**
     * ofMember pairs the instance method write with the buffer constructor, so every decode builds
     * a fresh record from the values read.
     */
    public static final StreamCodec<FriendlyByteBuf, ServantVisualEffectPayload> STREAM_CODEC =
            StreamCodec.ofMember(ServantVisualEffectPayload::write, ServantVisualEffectPayload::new);

    /**
     * Reads each field in the same order write emits it. Reordering either side alone would shift
     * every later value.
     */
    private ServantVisualEffectPayload(FriendlyByteBuf buffer) {
        this(
                buffer.readEnum(Effect.class),
                buffer.readVarInt(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readFloat()
        );
    }

    private void write(FriendlyByteBuf buffer) {
        // FriendlyByteBuf sends an enum as its ordinal, so client and server must agree on the
        // order of the Effect constants.
        buffer.writeEnum(this.effect);
        buffer.writeVarInt(this.servantClassId);
        buffer.writeDouble(this.x);
        buffer.writeDouble(this.y);
        buffer.writeDouble(this.z);
        buffer.writeDouble(this.targetX);
        buffer.writeDouble(this.targetY);
        buffer.writeDouble(this.targetZ);
        buffer.writeFloat(this.intensity);
    }

    @Override
    public Type<ServantVisualEffectPayload> type() {
        return TYPE;
    }

    /**
     * Adding, removing or reordering constants changes the number each one is sent as. Both sides
     * must be built from the same list.
     */
    public enum Effect {
        CLASS_AURA,
        SLASH_TRAIL,
        DASH_TRAIL,
        ARCHER_SHOT,
        MAGIC_CIRCLE,
        VANISH,
        RAGE_AURA,
        HEAVY_HIT,
        GUARD_BREAK,
        NOBLE_PHANTASM,
        EXCALIBUR_CHARGE,
        EXCALIBUR_RELEASE,
        EXCALIBUR_BEAM,
        EXCALIBUR_IMPACT,
        ARCHER_PROJECTION_FIELD,
        ARCHER_BLADE_RAIN,
        ARCHER_BARRAGE,
        DESPERATION
    }
}
