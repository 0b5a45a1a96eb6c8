package lib.gl.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.opengl.core.GlProgram;

/**
 * A one-pass GL filter whose fragment shader is an asset. The program is built on the first
 * draw. A draw uses the program, binds the input on unit 0 ("inputImageTexture"), lets the
 * subclass bind its extra texture and set its uniforms, and draws the quad into the bound
 * framebuffer.
 */
public class GlFilterBase {
    private final String fragmentShaderAsset;
    protected int programId;
    private int inputLocation = -1;

    public GlFilterBase(String fragmentShaderAsset) {
        this.fragmentShaderAsset = fragmentShaderAsset;
    }

    public void initLocations() {
        inputLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    public void setUniforms() {
    }

    /** A second input for subclasses that take one; the base filter has none. */
    public void bindExtraTexture(int texture) {
    }

    public void draw(int texture, int extraTexture, FloatBuffer vertex, FloatBuffer texCoord) {
        if (programId == 0) {
            programId = GlProgram.link(GlProgram.VERTEX_SHADER, readAsset(fragmentShaderAsset));
            initLocations();
        }
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(inputLocation, 0);
        bindExtraTexture(extraTexture);
        setUniforms();
        int[] attributes = {
                attribute("position", vertex), attribute("inputTextureCoordinate", texCoord),
                attribute("inputTextureCoordinate2", texCoord)};
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        for (int location : attributes) {
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
    }

    private int attribute(String name, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(programId, name);
        if (location >= 0) {
            buffer.position(0);
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
            GLES20.glEnableVertexAttribArray(location);
        }
        return location;
    }

    protected void setIntVec2(String name, int x, int y) {
        GLES20.glUniform2i(GLES20.glGetUniformLocation(programId, name), x, y);
    }

    protected void setFloat(String name, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, name), value);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    private static String readAsset(String path) {
        try (InputStream in = MyApplication.appContext.getAssets().open(path)) {
            return FileUtils.readToString(in);
        } catch (IOException e) {
            Log.e("GlFilterBase", "shader " + path + ": " + e);
            return "";
        }
    }
}
