/*
 * Keeps undo and redo history for HSL and highlight-shadow tint edits and replays states through a
 * HistoryApplier. Each record call pushes a snapshot onto both the undo stack and the pending
 * stack, which collects the steps of the operation in progress. flush then either thins those
 * steps to one per layer and type or discards them and restores the earlier state. Undo and redo
 * move steps between the two stacks and pass the state to show to the listener.
 */
package prilaren.com.pack.command;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.view.LayerView;

public class EditHistory {

    // 编辑应用器，用于切换编辑的状态
    public HistoryApplier listener;

    private Project project;

    private Stack<EditStep> undoStack;
    private Stack<EditStep> redoStack;
    /**
     * Steps recorded or redone since the last flush or clearRedo; flush decides from them what
     * stays on the undo stack.
     */
    private Stack<EditStep> pendingStack;


    private EditHistory() {
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        pendingStack = new Stack<>();
    }

    private String formatActionLabel(int actionRes, int typeRes) {
        return MyApplication.appContext.getString(actionRes) + ": " + MyApplication.appContext.getString(typeRes);
    }

    /**
     * Scans the undo stack from top to bottom and returns the most recent step for the given layer
     * and type, or null.
     */
    private EditStep findState(long layerId, int type) {
        for (int i = undoStack.size() - 1; i >= 0; i--) {
            EditStep state = undoStack.get(i);
            if (state.layerId == layerId && state.type == type) {
                return state;
            }
        }
        return null;
    }

    /**
     * Called after the current step has been popped or removed, so the match is the state that
     * layer and type had before that step.
     */
    private EditStep findMatchingState(EditStep step) {
        return findState(step.layerId, step.type);
    }

    /**
     * Eagerly created shared instance; the private constructor means every caller uses these same
     * stacks.
     */
    public static EditHistory instance = new EditHistory();

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        pendingStack.clear();
    }

    /**
     * 结束当前操作：needTimeSequence 为 true 时保留 pendingStack 中每个图层每种类型的最后一个状态，
     * 为 false 时丢弃 pendingStack 中的状态并恢复操作之前的状态
     */
    public void flush(boolean needTimeSequence) {
        List<EditStep> removeSteps = new ArrayList<>();
        // 倒序遍历，每个图层每种类型只取最后记录的状态
        if (pendingStack.size() > 0) {
            LongSparseArray<SparseArray<EditStep>> map = new LongSparseArray<>();
            // Walking from the top means the first step seen for a layer and type pair is the
            // latest, and older ones are skipped; for pending [A1, A2, A3] of one pair, only A3 is
            // kept.
            for (int i = pendingStack.size() - 1; i >= 0; i--) {
                EditStep step = pendingStack.get(i);
                SparseArray<EditStep> typeMap = map.get(step.layerId);
                if (typeMap == null) {
                    typeMap = new SparseArray<>();
                    typeMap.append(step.type, step);
                    map.append(step.layerId, typeMap);
                } else {
                    if (typeMap.get(step.type) == null) {
                        typeMap.append(step.type, step);
                    }
                }
            }
            for (int i = 0; i < map.size(); i++) {
                SparseArray<EditStep> typeMap = map.valueAt(i);
                for (int j = 0; j < typeMap.size(); j++) {
                    EditStep step = typeMap.valueAt(j);
                    removeSteps.add(step);
                }
            }
        }

        if (needTimeSequence) {
            // 移除最后一次操作的多余的状态
            pendingStack.removeAll(removeSteps);
            undoStack.removeAll(pendingStack);
            redoStack.removeAll(pendingStack);
        } else {
            // Pending steps are removed before the lookup below so findMatchingState returns the
            // state from before this operation, not one of its own steps.
            undoStack.removeAll(pendingStack);
            redoStack.removeAll(pendingStack);

            // 恢复到该操作之前的状态
            for (int i = 0; i < removeSteps.size(); i++) {
                EditStep state = removeSteps.get(i);
                switch (state.type) {

                    case 35:
                        EditExporter hslState;
                        EditStep step = findMatchingState(state);
                        // With no earlier state on the undo stack, a new EditExporter built from
                        // the pending step is handed to the listener instead.
                        if (step == null) {
                            hslState = new EditExporter((EditExporter) state);
                        } else {
                            hslState = (EditExporter) step;
                        }
                        hslState.applied = false;
                        listener.applyHsl(hslState);
                        break;

                    case 37:
                        EditMenuAction tintState;
                        EditStep matchStep = findMatchingState(state);
                        if (matchStep == null) {
                            tintState = new EditMenuAction((EditMenuAction) state);
                        } else {
                            tintState = (EditMenuAction) matchStep;
                        }
                        tintState.applied = false;
                        listener.applyHighlightShadow(tintState);
                        break;
                }
            }

        }

        redoStack.clear();
        pendingStack.clear();
    }


    /**
     * Returns without recording when there is no view or layer. A new change empties the redo
     * stack, and the step joins pendingStack so flush can thin or discard it.
     */
    public void recordHslChange(LayerView layerView) {
        if (layerView == null || layerView.getLayer() == null) return;

        Layer layer = layerView.getLayer();
        EditStep step = new EditExporter(layer);
        undoStack.add(step);
        redoStack.clear();
        pendingStack.add(step);
    }

    public void recordHighlightShadowChange(LayerView layerView) {
        if (layerView == null || layerView.getLayer() == null) return;

        Layer layer = layerView.getLayer();
        EditStep step = new EditMenuAction(layer);
        undoStack.add(step);
        redoStack.clear();
        pendingStack.add(step);
    }


    public void setProject(Project project) {
        this.project = project;
        clear();
    }

    /**
     * 重做
     */
    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.show(R.string.No_more_redos);
            return;
        }
        // The redone step goes back on undo and into pendingStack, so a later undo(true) or flush
        // treats it as part of the current operation.
        EditStep step = redoStack.pop();
        undoStack.push(step);
        pendingStack.add(step);
        step.applied = true;

        EditExporter hslState;

        // Steps of other types still move between stacks but nothing is applied; for types 35 and
        // 37 the listener must already be set.
        switch (step.type) {

            case 35:
                hslState = (EditExporter) step;
                ToastUtil.show(formatActionLabel(R.string.Redo, R.string.HSL));
                listener.applyHsl(hslState);
                break;

            case 37:
                EditMenuAction tintState = (EditMenuAction) step;
                ToastUtil.show(formatActionLabel(R.string.Redo, R.string.HighlightShadowTint));
                listener.applyHighlightShadow(tintState);
                break;
        }
    }

    public void clearRedo() {
        redoStack.clear();
        pendingStack.clear();
    }

    /**
     * 撤销
     * oneStep 为 true 时，pendingStack 为空则不撤销
     */
    public void undo(boolean oneStep) {
        if (undoStack.isEmpty()) {
            ToastUtil.show(R.string.No_more_undos);
            return;
        }

        // With oneStep, undo is limited to steps of the current operation still held in
        // pendingStack.
        if (oneStep && pendingStack.isEmpty()) {
            ToastUtil.show(R.string.No_more_undos);
            return;
        }

        EditStep step = undoStack.pop();
        redoStack.push(step);
        pendingStack.remove(step);

        EditExporter hslState;
        EditStep matchStep;

        switch (step.type) {

            case 35:
                ToastUtil.show(formatActionLabel(R.string.Undo, R.string.HSL));
                // The listener gets the previous state for this layer and type from the undo
                // stack, or a new EditExporter built from the popped step when none exists.
                matchStep = findMatchingState(step);
                if (matchStep == null) {
                    hslState = new EditExporter((EditExporter) step);
                } else {
                    hslState = (EditExporter) matchStep;
                }
                hslState.applied = false;
                listener.applyHsl(hslState);
                break;

            case 37:
                EditMenuAction tintState;
                ToastUtil.show(formatActionLabel(R.string.Undo, R.string.HighlightShadowTint));
                matchStep = findMatchingState(step);
                if (matchStep == null) {
                    tintState = new EditMenuAction((EditMenuAction) step);
                } else {
                    tintState = (EditMenuAction) matchStep;
                }
                tintState.applied = false;
                listener.applyHighlightShadow(tintState);
                break;
        }
    }

    /**
     * Callback that applies a history state to the editor; applied is true for redo and false when
     * undo or flush(false) restores an earlier state.
     */
    public interface HistoryApplier {

        void applyHsl(EditExporter editHsl);

        void applyHighlightShadow(EditMenuAction tintState);
    }

}
