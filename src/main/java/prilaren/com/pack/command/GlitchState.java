/*
 * Snapshot of a layer's glitch effect as edit step type 7, built from the layer's Effect or, when
 * it has none or only an id is given, Effect.originalGlitch.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.layers.Layer;

public class GlitchState extends EditStep {
    public prilaren.com.pack.bean.Effect glitch;

    public GlitchState(long layerId) {
        super(layerId);
        glitch = Effect.originalGlitch;
        type = 7;
    }

    public GlitchState(Layer layer) {
        super(layer.id);
        if (layer.glitch != null){
            glitch = new Effect(layer.glitch);
        }else {
            glitch = Effect.originalGlitch;
        }
        type = 7;
    }
}
