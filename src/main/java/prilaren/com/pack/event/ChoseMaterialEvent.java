package prilaren.com.pack.event;

import java.util.List;

import prilaren.com.pack.bean.TutorialAdvance;

/**
 * Posted when the user imports the materials of an advanced tutorial (its id) into the editor.
 */
public class ChoseMaterialEvent {
    private final String tutorial;
    private final List<TutorialAdvance.Material> materials;

    public ChoseMaterialEvent(String tutorial, List<TutorialAdvance.Material> materials) {
        this.tutorial = tutorial;
        this.materials = materials;
    }

    public String getTutorial() {
        return tutorial;
    }

    public List<TutorialAdvance.Material> getMaterials() {
        return materials;
    }
}
