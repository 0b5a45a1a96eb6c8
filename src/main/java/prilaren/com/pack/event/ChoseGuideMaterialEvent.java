package prilaren.com.pack.event;

/**
 * Posted when the user picks a picture offered by a guide, to be added as a layer.
 */
public class ChoseGuideMaterialEvent {
    private final String imagePath;

    public ChoseGuideMaterialEvent(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
