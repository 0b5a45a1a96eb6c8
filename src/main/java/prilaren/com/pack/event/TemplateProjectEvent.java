package prilaren.com.pack.event;

import prilaren.com.pack.bean.template.TemplateProject;

/**
 * Posted when a project made from a template is saved.
 */
public class TemplateProjectEvent {
    public final TemplateProject templateProject;

    public TemplateProjectEvent(TemplateProject templateProject) {
        this.templateProject = templateProject;
    }
}
