package prilaren.com.pack.opengl.core;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * A GL program built on first use from vertex and fragment source, with the quad drawing the
 * renderers share: attribute "position", texture coordinates "inputTextureCoordinate" and
 * "inputTextureCoordinate2".
 */
public class GlProgram {
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "attribute vec2 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2;\n"
            + "}\n";

    private final String vertexSource;
    private final String fragmentSource;
    private int program;

    public GlProgram(String fragmentSource) {
        this(VERTEX_SHADER, fragmentSource);
    }

    public GlProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /** Builds the program if needed and makes it current; returns its id (0 on failure). */
    public int use() {
        if (program == 0) {
            program = link(vertexSource, fragmentSource);
        }
        GLES20.glUseProgram(program);
        return program;
    }

    public int getProgram() {
        return program;
    }

    public int uniform(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /** Binds the texture on the unit and points the sampler uniform at it. */
    public void texture(String name, int unit, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(uniform(name), unit);
    }

    /**
     * Draws the four-vertex strip; a null buffer takes GlBuffers' default for it. Into a
     * framebuffer object VERTEX_BUFFER keeps the texture's orientation; on the screen it is drawn
     * as screenCoords.
     */
    public void drawQuad(FloatBuffer vertex, FloatBuffer texCoord, FloatBuffer texCoord2) {
        FloatBuffer v = vertex != null ? vertex : GlBuffers.VERTEX_BUFFER;
        if (v == GlBuffers.VERTEX_BUFFER) {
            // Drawn to the screen, the orientation-keeping quad is turned over so images stay upright.
            int[] bound = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
            if (bound[0] == 0) {
                v = GlBuffers.screenCoords;
            }
        }
        FloatBuffer t = texCoord != null ? texCoord : GlBuffers.TEXTURE_BUFFER;
        FloatBuffer t2 = texCoord2 != null ? texCoord2 : t;
        int[] locations = {
                attribute("position", v), attribute("inputTextureCoordinate", t),
                attribute("inputTextureCoordinate2", t2)};
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        for (int location : locations) {
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private int attribute(String name, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(program, name);
        if (location >= 0) {
            buffer.position(0);
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
            GLES20.glEnableVertexAttribArray(location);
        }
        return location;
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /** Compiles and links; a failure is logged and gives 0. */
    public static int link(String vertexSource, String fragmentSource) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlProgram", "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlProgram", "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
