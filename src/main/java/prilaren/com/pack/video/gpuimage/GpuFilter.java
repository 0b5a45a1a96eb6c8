package prilaren.com.pack.video.gpuimage;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.GlProgram;

/**
 * A GPU image filter: one fragment program drawn over its input texture into the bound
 * framebuffer. Built on init() (or the first draw) on the GL thread.
 */
public class GpuFilter {
    protected static final String COPY_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    protected final GlProgram program;
    protected int outputWidth;
    protected int outputHeight;
    private boolean initialized;

    public GpuFilter() {
        this(COPY_SHADER);
    }

    protected GpuFilter(String fragmentShader) {
        program = new GlProgram(fragmentShader);
    }

    public void init() {
        program.use();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void draw(int texture, FloatBuffer vertex, FloatBuffer texCoord) {
        if (!initialized) {
            init();
        }
        program.use();
        program.texture("inputImageTexture", 0, texture);
        setUniforms();
        program.drawQuad(vertex, texCoord, secondTexCoord());
    }

    /** Sets the subclass's uniforms and extra textures; the program is current. */
    protected void setUniforms() {
    }

    /** The texture coordinates of a second input, or null for the first input's. */
    protected FloatBuffer secondTexCoord() {
        return null;
    }

    public void release() {
        program.release();
        initialized = false;
    }

    public void destroy() {
        release();
    }
}
