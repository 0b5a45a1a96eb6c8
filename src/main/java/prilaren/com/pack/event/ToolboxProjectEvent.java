package prilaren.com.pack.event;

/**
 * Posted when a project opened from a home toolbox entry is saved.
 */
public class ToolboxProjectEvent {
    public final int toolboxIndex;

    public ToolboxProjectEvent(int toolboxIndex) {
        this.toolboxIndex = toolboxIndex;
    }
}
