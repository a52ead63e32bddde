// Stand-in of Minecraft 1.20.1 (not the game): TextureSheetParticle, a quad particle showing a sprite of the particle atlas.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    /** The sprite for the current age: the set's frames are spread over the lifetime. */
    public void m_108339_(SpriteSet sprites) { // setSpriteFromAge
        if (!f_107220_) {
            setSprite(sprites.get(f_107224_, f_107225_));
        }
    }

    @Override
    protected float m_5970_() { // getU0
        return sprite.getU0();
    }

    @Override
    protected float m_5952_() { // getU1
        return sprite.getU1();
    }

    @Override
    protected float m_5951_() { // getV0
        return sprite.getV0();
    }

    @Override
    protected float m_5950_() { // getV1
        return sprite.getV1();
    }
}
