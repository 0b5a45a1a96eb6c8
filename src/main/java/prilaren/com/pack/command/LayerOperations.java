package prilaren.com.pack.command;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.OperatePositionBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.edit.command.LayerImageState;
import prilaren.com.pack.edit.command.LayerListState;
import prilaren.com.pack.edit.command.LayerMoveState;
import prilaren.com.pack.edit.command.LayerReplaceState;
import prilaren.com.pack.edit.command.LayerSwapState;
import prilaren.com.pack.edit.command.LayerTextState;
import prilaren.com.pack.edit.command.LayerTransformState;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.view.LayerView;

/**
 * The editor's undo recorder. Each record call is made after a change and keeps the change as one
 * step; the state before it comes from the copy of the layer kept since its previous record (or
 * since the project was attached). Undo and redo hand the state to restore to the listener.
 * Steps recorded since the last sub-menu start are pending: a sub-menu's undo only reaches them,
 * and closing the sub-menu keeps or reverts them.
 */
public class LayerOperations {
    public static final LayerOperations INSTANCE = new LayerOperations();
    public static final LayerOperations instance = INSTANCE;
    public static final LayerOperations imageSwapper = INSTANCE;

    /**
     * The recorder under its other name, with the interface through which the editor restores
     * states.
     */
    public static class ImageSwapper {
        public static final LayerOperations instance = INSTANCE;

        public static EditStep addOpacityOperation(LayerView layerView) {
            return INSTANCE.recordOpacity(layerView);
        }

        public static EditStep addWatercolorOperation(LayerView layerView) {
            return INSTANCE.recordWatercolor(layerView);
        }

        /** Swap steps are kept from now on (true) or not at all (false). */
        public static void setSwapEnabled(boolean enabled) {
            synchronized (INSTANCE) {
                INSTANCE.swapEnabled = enabled;
            }
        }

        /** Keeps the open swap steps and enables swapping again. */
        public static void commitSwap() {
            synchronized (INSTANCE) {
                INSTANCE.openSwaps.clear();
                INSTANCE.swapEnabled = true;
            }
        }

        /** Reverts the open swap steps and drops them from the history. */
        public static void cancelSwap() {
            EditStep[] steps;
            synchronized (INSTANCE) {
                steps = INSTANCE.openSwaps.toArray(new EditStep[0]);
                INSTANCE.openSwaps.clear();
            }
            INSTANCE.applySteps(steps, false);
        }

        /**
         * Applies one restored state to the editor.
         */
        public interface FilterCanvasSize {
            void restoreLayerPair(LayerPairState state);

            void restoreAdjust(AdjustState state);

            void restoreLayerReplace(LayerReplaceState state);

            void restoreCanvas(CanvasCommand state);

            void restoreLayerMove(LayerMoveState state);

            void restoreEditLayer(EditLayerState state);

            void restoreLayerIndex(LayerIndexState state);

            void restoreEditCommand(EditCommand state);

            void restoreBlend(BlendState state);

            void restoreLayerDepth(LayerDepthState state);

            void restoreOpacity(LayerOpacityState state);

            void restoreLayerCommand(LayerCommand state);

            void restoreLayerImage(LayerImageState state);

            void restoreExposure(ExposureState state);

            void restoreEditTask(EditTaskStep state);

            void restoreUndoRecord(EditUndoRecord state);

            void restoreOpacityCommand(OpacityCommand state);

            void restoreFilter(FilterState state);

            void restoreLayerList(LayerListState state, boolean isBefore);

            void restoreEditSession(EditSession state);

            void restoreTransform(TransformCommand state);

            void restoreLayerStyle(ArtStyleState state);

            void restoreRotationFlip(RotationFlipState state);

            void restoreGlitch(GlitchState state);

            void restoreWatercolor(WatercolorState state);

            void restoreMaterial(MaterialCommand state);

            void restoreOperationBuilder(OperationBuilder state);

            void restoreOperationPatch(OperationPatch state);

            void restoreSkyFilter(SkyFilterState state);

            void restoreLayerText(LayerTextState state);

            void restoreLayerCopy(LayerCopyState state);

            void restoreLayerTransform(LayerTransformState state);

            void restoreLayerSwap(LayerSwapState state);

            void restoreCrop(CropCommand state);

            void restoreCanvasSize(CanvasSizeState state);

            void restoreEditMenu(EditMenuState state);
        }
    }

    public ImageSwapper.FilterCanvasSize listener;

    private Project project;
    private final Stack<EditStep> undoStack = new Stack<>();
    private final Stack<EditStep> redoStack = new Stack<>();
    private final List<EditStep> pending = new ArrayList<>();
    /** Each layer as it was at its last record, by id. */
    private final Map<Long, Layer> seen = new HashMap<>();
    private CanvasSize canvasSize;
    private Filter adaptAllFilter;
    private boolean recording = true;
    /** Set by the editor (switched off, and on again with a new project): a tutorial runs, its guide shows; the editor's save state. */
    private boolean interactiveMode = true;
    private boolean guideMode;
    private final boolean[] editorState = new boolean[4];
    private boolean swapEnabled = true;
    /** Swap steps not yet committed or cancelled. */
    private final List<EditStep> openSwaps = new ArrayList<>();

    private LayerOperations() {
    }

    /**
     * Starts a fresh history for the project and takes its layers as the states before any edit.
     */
    public synchronized void attachProject(Project project) {
        this.project = project;
        undoStack.clear();
        redoStack.clear();
        pending.clear();
        seen.clear();
        recording = true;
        interactiveMode = true;
        if (project != null) {
            if (project.layers != null) {
                for (Layer layer : project.layers) {
                    prepareLayer(layer);
                }
            }
            canvasSize = project.canvasSize == null ? null : new CanvasSize(project.canvasSize);
            adaptAllFilter = project.adaptAllFilter;
        }
    }

    /**
     * Takes the layer as it is now as the state that its next record changes.
     */
    public synchronized void prepareLayer(Layer layer) {
        Layer copy = new Layer();
        copy.copyFromLayer(layer, true);
        seen.put(layer.id, copy);
    }

    private Layer seenOrCurrent(Layer layer) {
        Layer before = seen.get(layer.id);
        return before == null ? layer : before;
    }

    /**
     * Pushes the step (unless recording is off), clears redo and returns the step.
     */
    private EditStep push(EditStep step) {
        if (!recording || !interactiveMode) {
            return null;
        }
        undoStack.push(step);
        redoStack.clear();
        pending.add(step);
        return step;
    }

    private EditStep pushPair(EditStep before, EditStep after, Layer layer) {
        after.before = before;
        prepareLayer(layer);
        return push(after);
    }

    private static Layer layerOf(LayerView layerView) {
        return layerView == null ? null : layerView.getLayer();
    }

    // ---- single values of a layer ----

    public synchronized EditStep recordAdjustChange(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new AdjustState(seenOrCurrent(layer)), new AdjustState(layer), layer);
    }

    synchronized EditStep recordOpacity(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new LayerOpacityState(seenOrCurrent(layer)), new LayerOpacityState(layer), layer);
    }

    synchronized EditStep recordWatercolor(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new WatercolorState(seenOrCurrent(layer)), new WatercolorState(layer), layer);
    }

    public synchronized EditStep recordBlend(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new BlendState(seenOrCurrent(layer)), new BlendState(layer), layer);
    }

    public synchronized EditStep recordFilter(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new FilterState(seenOrCurrent(layer)), new FilterState(layer), layer);
    }

    public synchronized EditStep recordEffect(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new GlitchState(seenOrCurrent(layer)), new GlitchState(layer), layer);
    }

    public synchronized EditStep recordSkyFilter(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new SkyFilterState(seenOrCurrent(layer)), new SkyFilterState(layer), layer);
    }

    public synchronized EditStep recordExposure(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new ExposureState(seenOrCurrent(layer)), new ExposureState(layer), layer);
    }

    /** A rotation or flip of the layer. */
    public synchronized EditStep recordTransform(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) return null;
        return pushPair(new RotationFlipState(seenOrCurrent(layer)), new RotationFlipState(layer), layer);
    }

    public synchronized EditStep recordPosition(LayerView layerView, OperatePositionBean before, OperatePositionBean after) {
        Layer layer = layerOf(layerView);
        if (layer == null || before == null || after == null) return null;
        return pushPair(new LayerTransformState(layer.id, before), new LayerTransformState(layer.id, after), layer);
    }

    /** The filter put on all layers at once (null: taken off). */
    public synchronized EditStep recordFilterAll(LayerView layerView, Filter filter) {
        EditSession before = new EditSession(adaptAllFilter);
        adaptAllFilter = filter;
        EditSession after = new EditSession(filter);
        after.before = before;
        return push(after);
    }

    public synchronized EditStep changeCanvasSize(CanvasSize size) {
        if (size == null) return null;
        CanvasSizeState after = new CanvasSizeState(size);
        after.before = new CanvasSizeState(canvasSize);
        canvasSize = new CanvasSize(size);
        return push(after);
    }

    // ---- a layer's picture: copies of the layer before and after, with their images ----

    private EditStep pushImage(EditStep step, Layer layer) {
        prepareLayer(layer);
        return push(step);
    }

    public synchronized EditStep recordImageChange(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new LayerPairState(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    /** The same, kept under the caller's kind of change. */
    public synchronized EditStep replaceImageOfType(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage, int type) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new LayerCopyState(before, layerOf(layerView), beforeImage, afterImage, type), layerOf(layerView));
    }

    public synchronized EditStep replaceImage(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new LayerReplaceState(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    /** Kept only while swapping is enabled; the step stays open until commitSwap or cancelSwap. */
    public synchronized EditStep swapImage(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (!swapEnabled || layerOf(layerView) == null || before == null) return null;
        EditStep step = pushImage(new LayerSwapState(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
        if (step != null) {
            openSwaps.add(step);
        }
        return step;
    }

    public synchronized EditStep buildEraserStep(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new OperationPatch(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    /** A child editor's result; with reapplyArtStyle redo renders the tutorial art style again. */
    public synchronized EditStep createReplaceImageStep(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage,
                                                    boolean reapplyArtStyle) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new EditTaskStep(before, layerOf(layerView), beforeImage, afterImage, reapplyArtStyle), layerOf(layerView));
    }

    public synchronized EditStep combineImage(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new EditCommand(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    public synchronized EditStep addResetOperation(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new TransformCommand(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    /** A new art-style picture of the layer. */
    public synchronized EditStep updateImage(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new LayerCommand(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    /** A new art style of the view's layer; before is the caller's copy of it with its old style. */
    public synchronized EditStep recordArtStyleChange(LayerView layerView, Layer before, OperateImageBean beforeImage, OperateImageBean afterImage) {
        if (layerOf(layerView) == null || before == null) return null;
        return pushImage(new ArtStyleState(before, layerOf(layerView), beforeImage, afterImage), layerOf(layerView));
    }

    /**
     * A text layer's new look: before is its copy from before the edit with its picture and
     * crop original, the view's layer now has the new ones.
     */
    public synchronized EditStep recordTextChange(LayerView layerView, TextLayer before, String beforeImage, String afterImage,
                                                  String afterCombineImage, String beforeCombineImage) {
        Layer layer = layerOf(layerView);
        if (!(layer instanceof TextLayer) || before == null) return null;
        MaterialCommand after = new MaterialCommand((TextLayer) layer, afterImage, afterCombineImage);
        after.before = new MaterialCommand(before, beforeImage, beforeCombineImage);
        prepareLayer(layer);
        return push(after);
    }

    // ---- the list of layers ----

    /** Call after the layer is in the project. */
    public synchronized EditStep recordAddLayer(LayerView layerView) {
        return recordAddLayer(layerOf(layerView));
    }

    public synchronized EditStep recordAddLayer(Layer layer) {
        if (layer == null || project == null) return null;
        LayerDepthState after = new LayerDepthState(layer, project.layers.indexOf(layer));
        after.before = new LayerDepthState(layer.id);
        prepareLayer(layer);
        return push(after);
    }

    /** Call while the layer is still in the project. */
    public synchronized EditStep recordDelete(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null || project == null) return null;
        LayerIndexState after = new LayerIndexState(layer.id);
        after.before = new LayerIndexState(layer, project.layers.indexOf(layer));
        return push(after);
    }

    /** Call after the merged layer is in the project and while the merged ones still are. */
    public synchronized EditStep recordMerge(List<Layer> merged, Layer layer) {
        if (project == null || layer == null) return null;
        List<Integer> indexes = new ArrayList<>();
        for (Layer l : merged) {
            indexes.add(project.layers.indexOf(l));
        }
        prepareLayer(layer);
        return push(new EditMenuState(layer, project.layers.indexOf(layer), merged, indexes));
    }

    public synchronized EditStep buildLayersStep(List<Layer> before, List<Layer> after) {
        return push(new LayerListState(before, after));
    }

    /**
     * The layer got a new id: its steps and kept state follow it.
     */
    public synchronized void updateLayerId(long oldId, long newId) {
        Layer layer = seen.remove(oldId);
        if (layer != null) {
            layer.id = newId;
            seen.put(newId, layer);
        }
        List<EditStep> steps = new ArrayList<>(undoStack);
        steps.addAll(redoStack);
        for (EditStep step : steps) {
            for (EditStep s = step; s != null; s = s.before) {
                if (s.layerId == oldId) {
                    s.layerId = newId;
                }
                if (s instanceof LayerPairState) {
                    LayerPairState pair = (LayerPairState) s;
                    if (pair.layerBefore != null && pair.layerBefore.id == oldId) pair.layerBefore.id = newId;
                    if (pair.layerAfter != null && pair.layerAfter.id == oldId) pair.layerAfter.id = newId;
                }
            }
        }
    }

    // ---- undo, redo and sub-menus ----

    /**
     * With oneStep only the steps of the open sub-menu can be undone.
     */
    public void undo(boolean oneStep) {
        EditStep step;
        synchronized (this) {
            if (undoStack.isEmpty() || (oneStep && pending.isEmpty())) {
                step = null;
            } else {
                step = undoStack.pop();
                redoStack.push(step);
                pending.remove(step);
            }
        }
        if (step == null) {
            ToastUtil.show(R.string.No_more_undos);
            return;
        }
        apply(step, false);
    }

    public void redo() {
        EditStep step;
        synchronized (this) {
            step = redoStack.isEmpty() ? null : redoStack.pop();
            if (step != null) {
                undoStack.push(step);
                pending.add(step);
            }
        }
        if (step == null) {
            ToastUtil.show(R.string.No_more_redos);
            return;
        }
        apply(step, true);
    }

    /** A sub-menu opens: the steps from here on are its own; recording is on. */
    public synchronized void markSubStart() {
        pending.clear();
        recording = true;
    }

    /** The sub-menu closes: keep its steps, or revert them. Recording is on again. */
    public void finishOperation(boolean keep) {
        if (!keep) {
            restore();
        }
        synchronized (this) {
            pending.clear();
            recording = true;
        }
    }

    /** Reverts the open sub-menu's steps and drops them from the history. */
    public void restore() {
        EditStep[] steps;
        synchronized (this) {
            steps = pending.toArray(new EditStep[0]);
        }
        applySteps(steps, false);
    }

    /** Reverts the open sub-menu's steps of the view's layer and drops them from the history. */
    public void restore(LayerView layerView) {
        Layer layer = layerOf(layerView);
        if (layer == null) {
            return;
        }
        List<EditStep> steps = new ArrayList<>();
        synchronized (this) {
            for (EditStep step : pending) {
                if (step.layerId == layer.id) {
                    steps.add(step);
                }
            }
        }
        applySteps(steps.toArray(new EditStep[0]), false);
    }

    /** Drops the open sub-menu's steps from the history without reverting them. */
    public synchronized void clearPending() {
        undoStack.removeAll(pending);
        pending.clear();
    }

    /** While off, record calls keep nothing (and return null). */
    public synchronized void setInteractiveMode(boolean interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    public synchronized void setGuideMode(boolean guideMode) {
        this.guideMode = guideMode;
    }

    /** The editor's state: whether it needs a save, then three flags its caller passes unnamed. */
    public synchronized void updateState(boolean needSave, boolean a, boolean b, boolean c) {
        editorState[0] = needSave;
        editorState[1] = a;
        editorState[2] = b;
        editorState[3] = c;
    }

    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Replays steps: forward (after) in order, each becoming the newest undo step; or back, newest
     * first, each leaving the history. Null entries are skipped.
     */
    public void applySteps(EditStep[] steps, boolean after) {
        for (int i = 0; i < steps.length; i++) {
            EditStep step = steps[after ? i : steps.length - 1 - i];
            if (step == null) continue;
            synchronized (this) {
                undoStack.remove(step);
                redoStack.remove(step);
                pending.remove(step);
                if (after) {
                    undoStack.push(step);
                }
            }
            apply(step, after);
        }
    }

    /**
     * Empties the history; unless after, every recorded step is first reverted, newest first
     * (with after the states stay as they are).
     */
    public void reset(boolean after) {
        EditStep[] steps;
        synchronized (this) {
            steps = undoStack.toArray(new EditStep[0]);
        }
        if (after) {
            synchronized (this) {
                undoStack.clear();
            }
        } else {
            applySteps(steps, false);
        }
        synchronized (this) {
            redoStack.clear();
            pending.clear();
        }
    }

    /**
     * Hands the state of the step (after) or the state it replaced (before) to the listener, then
     * takes the layer's restored values as its kept state.
     */
    private void apply(EditStep step, boolean after) {
        EditStep state = after || step.before == null ? step : step.before;
        state.isAfter = after;
        state.applied = after;
        ImageSwapper.FilterCanvasSize l = listener;
        if (l != null) {
            dispatch(l, state, after);
        }
        synchronized (this) {
            if (state instanceof CanvasSizeState) {
                CanvasSize size = ((CanvasSizeState) state).canvasSize;
                canvasSize = size == null ? null : new CanvasSize(size);
            } else if (state instanceof EditSession) {
                adaptAllFilter = ((EditSession) state).filter;
            }
            Layer layer = project == null ? null : project.getLayerById(step.layerId);
            if (layer != null) {
                prepareLayer(layer);
            }
        }
    }

    private static void dispatch(ImageSwapper.FilterCanvasSize l, EditStep s, boolean after) {
        if (s instanceof AdjustState) l.restoreAdjust((AdjustState) s);
        else if (s instanceof LayerOpacityState) l.restoreOpacity((LayerOpacityState) s);
        else if (s instanceof WatercolorState) l.restoreWatercolor((WatercolorState) s);
        else if (s instanceof BlendState) l.restoreBlend((BlendState) s);
        else if (s instanceof FilterState) l.restoreFilter((FilterState) s);
        else if (s instanceof GlitchState) l.restoreGlitch((GlitchState) s);
        else if (s instanceof SkyFilterState) l.restoreSkyFilter((SkyFilterState) s);
        else if (s instanceof ExposureState) l.restoreExposure((ExposureState) s);
        else if (s instanceof RotationFlipState) l.restoreRotationFlip((RotationFlipState) s);
        else if (s instanceof LayerTransformState) l.restoreLayerTransform((LayerTransformState) s);
        else if (s instanceof EditSession) l.restoreEditSession((EditSession) s);
        else if (s instanceof CanvasSizeState) l.restoreCanvasSize((CanvasSizeState) s);
        else if (s instanceof MaterialCommand) l.restoreMaterial((MaterialCommand) s);
        else if (s instanceof LayerDepthState) l.restoreLayerDepth((LayerDepthState) s);
        else if (s instanceof LayerIndexState) l.restoreLayerIndex((LayerIndexState) s);
        else if (s instanceof EditMenuState) l.restoreEditMenu((EditMenuState) s);
        else if (s instanceof LayerListState) l.restoreLayerList((LayerListState) s, !after);
        else if (s instanceof ArtStyleState) {
            ArtStyleState state = (ArtStyleState) s;
            state.artStyle = after ? state.artStyleAfter : state.artStyleBefore;
            l.restoreLayerStyle(state);
        } else if (s instanceof LayerCopyState) l.restoreLayerCopy((LayerCopyState) s);
        else if (s instanceof LayerReplaceState) l.restoreLayerReplace((LayerReplaceState) s);
        else if (s instanceof LayerSwapState) l.restoreLayerSwap((LayerSwapState) s);
        else if (s instanceof OperationPatch) l.restoreOperationPatch((OperationPatch) s);
        else if (s instanceof EditTaskStep) l.restoreEditTask((EditTaskStep) s);
        else if (s instanceof EditCommand) l.restoreEditCommand((EditCommand) s);
        else if (s instanceof TransformCommand) l.restoreTransform((TransformCommand) s);
        else if (s instanceof LayerCommand) l.restoreLayerCommand((LayerCommand) s);
        else if (s instanceof LayerPairState) l.restoreLayerPair((LayerPairState) s);
    }
}
