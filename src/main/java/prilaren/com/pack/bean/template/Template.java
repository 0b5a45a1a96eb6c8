package prilaren.com.pack.bean.template;

import java.io.Serializable;
import java.util.List;

/**
 * A template's base.json: canvas size, thumbnail and its layers.
 */
public class Template implements Serializable {
    public int versionId;
    public int versionProject;
    public String thumbnail;
    public int width;
    public int height;
    public int index;
    public List<TemplateLayer> templateLayers;
}
