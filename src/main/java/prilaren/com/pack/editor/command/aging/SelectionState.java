package prilaren.com.pack.editor.command.aging;

import prilaren.com.pack.bean.face.AgingItem;

/**
 * One aging step: A is the state after it (item, scale, intensity), B the state before.
 */
public class SelectionState {
    public AgingItem itemA;
    public AgingItem itemB;
    public float scaleA;
    public float scaleB;
    public float intensityA;
    public float intensityB;
}
