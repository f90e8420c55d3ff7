/*
 * Renders servants with the player model and a 0.5 shadow radius, picking each servant's texture
 * from its class.
 */
package com.example.fateprototype.client;

import com.example.fateprototype.entity.ServantEntity;

import java.util.Locale;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Player-shaped servant with one texture per class.
 */
public final class ServantRenderer extends HumanoidMobRenderer<ServantEntity, HumanoidModel<ServantEntity>> {
    public ServantRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(ServantEntity servant) {
        // The enum name is lower-cased under Locale.ROOT, so a constant SABER would map to
        // textures/entity/servant/saber.png in the fateprototype namespace.
        return ResourceLocation.fromNamespaceAndPath(
                "fateprototype",
                "textures/entity/servant/" + servant.getServantClass().name().toLowerCase(Locale.ROOT) + ".png"
        );
    }
}
