/*
 * Links the sprite table to the shared texture manager: each sprite is requested by its ordinal,
 * drawable, source rectangle and shader type, and noprem1 is the sheet returned by
 * getSpecialTexture.
 */
package com.allarix.wp.gl;

import android.content.Context;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.shader.ShaderManagerBase;

public class TextureManager extends TextureManagerBase {
    public TextureManager(Context context) {
        super(context);
    }

    @Override
    protected int getSpecialTexture() {
        return R.drawable.noprem1;
    }

    public Texture getTexture(SpriteSheet.Sprite sprite, ShaderManagerBase.ShaderType shaderType) {
        // The ordinal is the texture key, so reordering the Sprite constants changes the keys.
        return getTexture(sprite.ordinal(), sprite.res, sprite.x, sprite.y, sprite.width, sprite.height, shaderType);
    }    
}
