/*
 * Base for this scene's sprite models. After the base initialization it builds the atlas
 * texture-coordinate buffer and then the crinkle buffer, from arrays that subclasses fill in their
 * gen methods and return from their get methods. On each update, scrolling models move left at the
 * configured speed. It also builds a cached batch key from shader type and sprite resource, and it
 * supplies the lighted shader with the model's current color for both lights at zero percentage.
 */
package com.allarix.wp.gl;

import android.graphics.Color;
import android.opengl.GLES20;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.settings.MyParams;
import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.LightedShader;
import com.allarix.wp.shader.ShaderId;
import com.allarix.wp.shader.ShaderManager;

import java.nio.FloatBuffer;

public abstract class PaperlandModel extends Model implements LightedShader.ShaderGetLightColor {
    protected FloatBuffer mTexCoordsAtlas;

    protected FloatBuffer mTexCoordsCrinkle;
    public SpriteSheet.Sprite mSprite = SpriteSheet.Sprite.rect;
    protected float[] mAtlasCoords;
    MyParams mParams = null;

    public PaperlandModel(SceneBase sceneObj) {
        super(sceneObj);
        // The base constructor fills mSceneObj and mParamsObj, and these casts expose them as this
        // app's Scene and MyParams. A scene or params object of another type makes the cast throw
        // ClassCastException.
        mScene = (Scene) mSceneObj;
        mParams = (MyParams) mParamsObj;
        mShaderType = ShaderManager.PaperlandShaderType.Default;
    }

    public SpriteSheet.Sprite getSprite() {
        return mSprite;
    }

    /**
     * Also updates the texture resource id. Subclasses that assign mSprite directly skip this step
     * and rely on the fallback in getTextureResId.
     */
    public void setSprite(SpriteSheet.Sprite value) {
        mSprite = value;
        setTextureResId(value.res);
    }

    Scene mScene = null;

    @Override
    protected void onPostInitialize() {
        super.onPostInitialize();

        // The gen call must come first, because getTexCoordsAtlasData returns the array that gen
        // fills.
        genTexCoordsAtlasData();
        float[] newAtlasData = getTexCoordsAtlasData();
        mTexCoordsAtlas = allocateBuffer(newAtlasData);

        // Subclasses can call this again later to rebuild the crinkle buffer, as SegmentedPlane
        // does when the scene size changes.
        reaquireCrinkleData();
    }

    @Override
    public FloatBuffer getTexCoordsAtlas() {
        return mTexCoordsAtlas;
    }

    protected void reaquireCrinkleData() {
        genTexCoordsCrinkleData();
        float[] newCrinkleData = getTexCoordsCrinkleData();
        mTexCoordsCrinkle = allocateBuffer(newCrinkleData);
    }

    protected void genTexCoordsCrinkleData() {
    }

    public abstract float[] getTexCoordsCrinkleData();

    public FloatBuffer getTexCoordsCrinkle() {
        return mTexCoordsCrinkle;
    }

    @Override
    public void onUpdate(float elapsedMillis) {
        if (mScrolls) {
            // The distance is negative, so x only decreases; for example, scrollSpeed 0.01 over 16
            // ms moves x by -0.16. Once x passes the scene's left edge at -mSize, the step is
            // passed to onLeftSideReset.
            float dist = -elapsedMillis * mParams.scrollSpeed;
            x += dist;
            if (x < -mScene.mSize) {
                onLeftSideReset(dist);
            }
        }
    }

    @Override
    protected void getBlendModeFromTexture() {
        // Sprites on the noprem1 texture use source-alpha blending, and every other sprite uses
        // GL_ONE as the source factor.
        if (mSprite.res == R.drawable.noprem1) {
            mBlendModeSrc = GLES20.GL_SRC_ALPHA;
        } else {
            mBlendModeSrc = GLES20.GL_ONE;
        }
    }

    public static float getSpriteRatio(SpriteSheet.Sprite sprite) {
        // Returns width over height: a 200x100 sprite gives 2.0.
        return ((float) sprite.width) / sprite.height;
    }

    /**
     * Writes RGBA, each channel divided by 255, into the first four slots of the array, which must
     * hold at least four floats. For example, alpha 128 becomes about 0.502.
     */
    public void colorIntToFloatArray(int col, float[] to) {
        to[0] = Color.red(col) / 255f;
        to[1] = Color.green(col) / 255f;
        to[2] = Color.blue(col) / 255f;
        to[3] = Color.alpha(col) / 255f;
    }

    @Override
    public int getTextureResId() {
        int ret = super.getTextureResId();
        // A result of 0 from the base means no texture was set, so the sprite's resource is used
        // when a sprite exists.
        if (ret == 0) {
            if (mSprite != null) {
                ret = mSprite.res;
            }
        }
        return ret;
    }

    BatchId mBatchId = null;

    @Override
    public BatchId getBatchId() {
        // The key is built once and cached, so later changes to mShaderType or mSprite do not
        // reach it. The shader id is the enum ordinal, or 0 when no shader type is set.
        if (mBatchId == null) {
            mBatchId = new BatchId();
            mBatchId.shaderType = mShaderType;
            mBatchId.textureResId = mSprite != null ? mSprite.res : 0;
            int shaderId = mShaderType != null ? ((ShaderManager.PaperlandShaderType) mShaderType).ordinal() : 0;
            mBatchId.shaderId = new ShaderId(shaderId);
        }
        return mBatchId;
    }

    @Override
    public float[] getLightColor() {
        return getCurrentColor();
    }

    @Override
    public float[] getLightColor2() {
        return getCurrentColor();
    }

    @Override
    public float getLightPercColor() {
        return 0;
    }

    @Override
    public float getLightPercColor2() {
        return 0;
    }

}
