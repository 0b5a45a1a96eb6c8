package prilaren.com.pack.video.gpuimage.filter;

import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.BaseFilter;

/**
 * Puts a new sky (the second input) where the input's sky is: the input's alpha holds the sky
 * mask. setProcess moves the new sky up or down (0..1, 0.5 = centred).
 */
public class SkyFilter extends BaseFilter {
    private static final String SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "uniform float process;\n"
            + "void main() {\n"
            + "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec2 skyCoord = vec2(textureCoordinate2.x, clamp(textureCoordinate2.y + process - 0.5, 0.0, 1.0));\n"
            + "    vec4 sky = texture2D(inputImageTexture2, skyCoord);\n"
            + "    float m = (1.0 - base.a) * intensity;\n"
            + "    gl_FragColor = vec4(mix(base.rgb, sky.rgb, m), 1.0);\n"
            + "}\n";
    private float process = 0.5f;

    public SkyFilter() {
        super(SHADER);
    }

    public void setProcess(float process) {
        this.process = process;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        GLES20.glUniform1f(program.uniform("process"), process);
    }
}
