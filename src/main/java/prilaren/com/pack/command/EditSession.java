package prilaren.com.pack.command;

import prilaren.com.pack.bean.Filter;

/**
 * The filter applied to all layers at once (null: none).
 */
public class EditSession extends EditStep {
    public Filter filter;

    public EditSession(Filter filter) {
        super(0);
        this.filter = filter == null ? null : new Filter(filter);
        type = 15;
    }
}
