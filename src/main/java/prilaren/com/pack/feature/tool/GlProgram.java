/*
 * Wraps one fragment shader with a shared vertex shader that passes a 2D position and texture
 * coordinate straight through. The program is compiled and linked lazily in use, so use must come
 * before bindTexture or draw, which read the stored handle. release deletes the program and resets
 * the handle, so the next use rebuilds it. QUAD covers the whole of clip space and TEXTURE maps
 * the full texture across it.
 */
package prilaren.com.pack.feature.tool;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL program over a full-screen quad, built on first use (on the GL thread).
 */
class GlProgram {
    static final String VERTEX = "attribute vec2 position;\n"
            + "attribute vec2 texCoord;\n"
            + "varying vec2 uv;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(position, 0.0, 1.0);\n"
            + "    uv = texCoord;\n"
            + "}\n";
    /**
     * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), so four
     * vertices form two triangles covering -1 to 1 on both axes.
     */
    static final FloatBuffer QUAD = buffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    /**
     * Same corner order as QUAD, so texture coordinate (0,0) lands on clip position (-1,-1) and
     * (1,1) on (1,1).
     */
    static final FloatBuffer TEXTURE = buffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private final String fragment;
    private int program;

    GlProgram(String fragment) {
        this.fragment = fragment;
    }

    private static FloatBuffer buffer(float... values) {
        // A direct buffer in native byte order, 4 bytes per float, as client-side vertex arrays
        // need; position(0) rewinds after put so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Makes the program current and returns it. */
    int use() {
        // A handle of 0 means the program is not built yet, either on first use or after release.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            int vertexShader = shader(GLES20.GL_VERTEX_SHADER, VERTEX);
            int fragmentShader = shader(GLES20.GL_FRAGMENT_SHADER, fragment);
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            // Once linked, the shaders are only flagged for deletion; GL frees them when the
            // program itself is deleted.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }
        GLES20.glUseProgram(program);
        return program;
    }

    void bindTexture(String name, int unit, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The uniform is looked up on every call against the stored program, which must be current
        // for glUniform1i to reach it.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    /** Draws the whole texture onto a quad with these corner positions. */
    void draw(FloatBuffer positions) {
        int position = GLES20.glGetAttribLocation(program, "position");
        int texCoord = GLES20.glGetAttribLocation(program, "texCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Texture coordinates always come from TEXTURE, so the whole texture is drawn whatever
        // corner positions are passed.
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, TEXTURE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    void release() {
        if (program != 0) {
            // Reset to 0 so a later use builds a fresh program instead of using the deleted
            // handle.
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
