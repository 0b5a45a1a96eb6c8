package prilaren.com.pack.event;

import prilaren.com.pack.bean.Project;

/**
 * Posted when a project made from the user's own photo (customProjectId) is saved.
 */
public class CustomProjectEvent {
    public final Project project;

    public CustomProjectEvent(Project project) {
        this.project = project;
    }
}
