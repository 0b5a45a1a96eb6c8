/*
 * Records the canvas size as edit step type 17 under layer id 0, so every canvas size step shares
 * one history key.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.CanvasSize;

public class CanvasSizeState extends EditStep {

    public CanvasSize canvasSize;

    public CanvasSizeState() {
        super(0);
        type = 17;
    }

    public CanvasSizeState(CanvasSize canvasSize) {
        super(0);
        if (canvasSize != null){
            this.canvasSize = new CanvasSize(canvasSize);
        }
        type = 17;
    }

}
