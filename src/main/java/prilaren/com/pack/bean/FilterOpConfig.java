/*
 * Holds one filter operation read by fastjson, with JSON keys that match the field names, plus a
 * process value that has no JSONField mapping. The copy constructor copies all six fields.
 */
package prilaren.com.pack.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FilterOpConfig {
    @JSONField(name = "needRo")
    public boolean needRo;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "percent")
    public float percent;

    public float process;

    public FilterOpConfig() {
    }

    /**
     * The parameter order differs from the field order: needRo comes fourth, after image.
     */
    public FilterOpConfig(String type, String name, String image, boolean needRo, float percent, float process) {
        this.type = type;
        this.name = name;
        this.image = image;
        this.needRo = needRo;
        this.percent = percent;
        this.process = process;
    }

    public FilterOpConfig(FilterOpConfig config) {
        this(config.type, config.name, config.image, config.needRo, config.percent, config.process);
    }
}
