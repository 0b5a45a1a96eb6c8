package prilaren.com.pack.bean;

/**
 * The picture a layer had before or after an operation, kept for undo and redo.
 */
public class OperateImageBean {
}
