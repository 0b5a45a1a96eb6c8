package prilaren.com.pack.manager;

/**
 * Analytics names of the home-screen toolbox channel through which the editor was opened.
 */
public class ChannelConfig {
    public static final ChannelConfig instance = new ChannelConfig();

    /** The analytics category of the toolbox channel. */
    public String getCategory() {
        return "首页工具箱";
    }

    /** The analytics name of the toolbox entry at index (1-based). */
    public static String getToolName(int toolboxIndex) {
        return "工具" + toolboxIndex;
    }
}
