package prilaren.com.pack.command.text.edit;

import prilaren.com.pack.bean.layers.TextLayer;

/**
 * One undoable edit in the text editor: the text layer before and after it, and its kind (1 text,
 * 2 font, 3 fill, 4 stroke, 5 shadow, 6 letter spacing, 8 background, 10 line spacing, 11 word
 * art).
 */
public class LayerEditAction {
    public TextLayer before;
    public TextLayer after;
    public int type;

    public LayerEditAction(TextLayer before, TextLayer after, int type) {
        this.before = before;
        this.after = after;
        this.type = type;
    }
}
