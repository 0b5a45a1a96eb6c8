package prilaren.com.pack.manager;

/**
 * Whether the magic-sky resources (the sky filter catalogue) are there to be used.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return !ShopManager.getInstance().getSkyFilterGroups().isEmpty();
    }
}
