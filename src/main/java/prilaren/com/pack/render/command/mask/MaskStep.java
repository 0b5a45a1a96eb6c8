package prilaren.com.pack.render.command.mask;

import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * One eraser stroke (or invert) of a mask: the mask texture and framebuffer that undo and redo
 * bring back. undoFbo is null for the first step.
 */
public class MaskStep {
    public int undoTexture;
    public int redoTexture;
    public FboRenderer undoFbo;
    public FboRenderer redoFbo;
}
