package prilaren.com.pack.activity;
import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import java.text.DecimalFormat;
import java.util.List;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectGroupAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FileKindAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.HSLColorAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.command.EditMenuAction;
import prilaren.com.pack.command.EditMenuState;
import prilaren.com.pack.command.LayerIndexState;
import prilaren.com.pack.command.LayerOpacityState;
import prilaren.com.pack.command.AdjustState;
import prilaren.com.pack.edit.command.LayerReplaceState;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.edit.command.LayerMoveState;
import prilaren.com.pack.command.ArtStyleState;
import prilaren.com.pack.command.LayerCommand;
import prilaren.com.pack.command.LayerCopyState;
import prilaren.com.pack.edit.command.LayerTransformState;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.EditTaskStep;
import prilaren.com.pack.command.BlendState;
import prilaren.com.pack.edit.command.LayerImageState;
import prilaren.com.pack.edit.command.LayerSwapState;
import prilaren.com.pack.command.EditUndoRecord;
import prilaren.com.pack.command.CanvasSizeState;
import prilaren.com.pack.command.RotationFlipState;
import prilaren.com.pack.edit.command.LayerTextState;
import prilaren.com.pack.command.LayerPairState;
import prilaren.com.pack.command.EditLayerState;
import prilaren.com.pack.command.MaterialCommand;
import prilaren.com.pack.command.SkyFilterState;
import prilaren.com.pack.command.OpacityCommand;
import prilaren.com.pack.command.CanvasCommand;
import prilaren.com.pack.edit.command.LayerListState;
import prilaren.com.pack.command.OperationPatch;
import prilaren.com.pack.command.EditCommand;
import prilaren.com.pack.command.WatercolorState;
import prilaren.com.pack.command.LayerDepthState;
import prilaren.com.pack.command.CropCommand;
import prilaren.com.pack.command.ExposureState;
import prilaren.com.pack.command.TransformCommand;
import prilaren.com.pack.command.OperationBuilder;
import prilaren.com.pack.command.EditSession;
import prilaren.com.pack.command.FilterState;
import prilaren.com.pack.command.GlitchState;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.EditExporter;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

/**
 * Editing screen. Undo and redo states are applied to the selected layer view, snapshot files are
 * copied into the paths the layer reports for project.id, and layers are rebuilt against
 * canvasSize.
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private CanvasSizeAdapter canvasSizeAdapter;
    private BlendListAdapter blendListAdapter;
    private FilterListAdapter filterListAdapter;
    private HSLColorAdapter hslColorAdapter;
    private ColorIconAdapter colorIconAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;
    private FilterGroupAdapter filterGroupAdapter;
    private Runnable pendingTask;
    private EffectListAdapter effectListAdapter;
    private EffectGroupAdapter effectGroupAdapter;
    private ExposureAdapter exposureAdapter;
    private List<FilterGroup> filterGroups;

    private boolean useSelfPic;

    private Feature feature;

    private TemplateProject templateProject;

    private InteractiveDialog interactiveDialog;
    private int currentIndex;
    private EditStep[] editSteps;

    private boolean hasJustDownTemplate;

    private Project project;

    private VideoPlayer videoPlayer;

    @BindView(com.pic.master.R.id.ruler)
    ScrollRulerLayout ruler;

    /**
     * Width and height passed to initLayer, initCopiedLayer and layer.init by every restore. It
     * must be set before any undo or redo is replayed, or those calls throw.
     */
    private RectUtils.CanvasSize2 canvasSize;

    @BindView(com.pic.master.R.id.skewNumber)
    TextView skewNumber;

    private LayerView layerView;
    private FileItemAdapter fileItemAdapter;
    private FileKindAdapter fileKindAdapter;
    /**
     * Reference angle for the rotation ruler. Restored rotations are shown and compared relative
     * to it.
     */
    private float baseRotation;
    private SimpleItemTouchHelperCallback itemTouchHelperCallback;

    private int layerGroup = 0;

    private InteractiveFinishDialog.Callback finishListener = () -> onInteractiveFinished();

    // Connects both undo/redo managers to this screen so restored states are applied to the canvas.
    private void initEditListeners() {
        // The project is attached before the callbacks are set. The callbacks read this screen's
        // project field when they run, not the value attached here.
        ImageSwapper.instance.attachProject(project);
        // Assigning listener replaces any earlier one on the singleton. Only the screen that last
        // ran this method receives restore callbacks.
        ImageSwapper.instance.listener = new ImageSwapper.FilterCanvasSize() {
            @Override
            public void restoreLayerPair(LayerPairState state) {
                // On redo (isAfter) the layer is found by layerBefore's id, on undo by layerId.
                // layerBefore must be non-null whenever isAfter is set, or this line throws. Every
                // restore below that holds before and after layers selects the same way.
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                // If selection leaves no view, or a view without a layer, the restore ends here
                // and no file is touched.
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // These deletes use the paths the layer reports before copyFromLayer overwrites
                // its state. Moved below the copy, they would use paths from the restored state
                // instead. The same two paths are asked for again further down as copy targets.
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                // A null or empty handle path counts as no handle, and the layer's handle file is
                // deleted instead of copied. The other restores below with the same check behave
                // the same way.
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreAdjust(AdjustState state) {
                // Parameter restores select by layerId in both directions, apply the value,
                // refresh the matching control and start a background preload. They touch no
                // files.
                selectLayerById(state.layerId);
                applyAdjust(state.adjust);
                refreshAdjustSeekBar();
                preloadInBackground();
            }

            @Override
            public void restoreLayerReplace(LayerReplaceState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreCanvas(CanvasCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }

                // Only on undo is the restored combined image also written as the art-style
                // original (second argument false). On redo that file is left as it is.
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreLayerMove(LayerMoveState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);

                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreEditLayer(EditLayerState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreLayerIndex(LayerIndexState state) {
                // A null layer in the state is restored by removing the view that has layerId. A
                // non-null layer is put back at the saved index and set up with initCopiedLayer
                // instead of initLayer.
                if (state.layer == null) {
                    LayerView view = findLayerView(state.layerId);
                    removeSticker(view);
                } else {
                    project.addLayer(state.layer, state.index);
                    initCopiedLayer(state.layer, canvasSize.width, canvasSize.height, null, true);
                }
            }

            @Override
            public void restoreEditCommand(EditCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreBlend(BlendState state) {
                selectLayerById(state.layerId);
                // Restores that replay one stored parameter pass 2 to their apply method; the
                // exposure, filter, glitch, watercolor and sky restores do the same.
                applyBlend(state.blend, 2);
                preloadInBackground();
            }

            @Override
            public void restoreLayerDepth(LayerDepthState state) {
                if (state.layer == null) {
                    LayerView view = findLayerView(state.layerId);
                    removeSticker(view);
                } else {
                    // Same rule as the index restore, with depth as the insert position.
                    project.addLayer(state.layer, state.depth);
                    initCopiedLayer(state.layer, canvasSize.width, canvasSize.height, null, true);
                }
            }

            @Override
            public void restoreOpacity(LayerOpacityState state) {
                selectLayerById(state.layerId);
                setOpacity(state.opacity);
                updateOpacitySeekBar();
                preloadInBackground();
            }

            @Override
            public void restoreLayerCommand(LayerCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // This restore does not delete the old crop and eraser files first. Only a null
                // handle path deletes the handle; an empty string is passed to copyFile. All files
                // are written before initLayer runs.
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                if (image.eraserHandlerImage != null) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }

                // initLayer runs last here, after every file, including the handle and the
                // art-style original, is written.
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
            }

            @Override
            public void restoreLayerImage(LayerImageState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // Same order and null-only handle check as restoreLayerCommand, with no deletes
                // first.
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                if (image.eraserHandlerImage != null) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }

                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
            }

            @Override
            public void restoreExposure(ExposureState state) {
                selectLayerById(state.layerId);
                applyExposure(state.exposure, 2);
                preloadInBackground();
            }

            @Override
            public void restoreEditTask(EditTaskStep state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }

                // When reapplyArtStyle is set, redo applies the shop item with id 100003 and undo
                // passes null. This runs after the files and initLayer, so it acts on the restored
                // layer.
                if (state.reapplyArtStyle) {
                    applyArtStyle(state.isAfter ? ShopManager.getInstance().findById(100003) : null);
                }
            }

            @Override
            public void restoreUndoRecord(EditUndoRecord state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreOpacityCommand(OpacityCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreFilter(FilterState state) {
                selectLayerById(state.layerId);
                applyFilter(state.filter, 2);
                preloadInBackground();
            }

            @Override
            public void restoreLayerList(LayerListState state, boolean isBefore) {
                // The isBefore argument, not a field on the state, picks the list: true gives
                // layersBefore, false gives layersAfter. The whole layer list is replaced through
                // setLayers.
                setLayers(isBefore ? state.layersBefore : state.layersAfter, true);
            }

            @Override
            public void restoreEditSession(EditSession state) {
                // A null state and a state without a filter both clear the adapt-all filter. The
                // filter lists are rebuilt in both cases.
                if (state != null && state.filter != null) {
                    setAdaptAllFilter(state.filter);
                } else {
                    setAdaptAllFilter(null);
                }
                initFilterLists();
            }

            @Override
            public void restoreTransform(TransformCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreLayerStyle(ArtStyleState state) {
                selectLayerById(state.layerId);
                applyArtStyleOptions(state.artStyle, true, false, false);
                preloadInBackground();
            }

            @Override
            public void restoreRotationFlip(RotationFlipState state) {
                // The catch only covers null dereferences, for example from the ruler, skewNumber
                // or layer view. A throw partway through keeps what was already applied, such as
                // the rotation.
                try{
                    // This checks the view that was selected before this call, not the one for
                    // state.layerId. If nothing is selected yet, the restore is skipped even when
                    // the target layer exists.
                    if (layerView == null || layerView.getLayer() == null) {
                        return;
                    }
                    if(state == null){
                        return;
                    }
                    selectLayerById(state.layerId);
                    layerView.setLayerRotation(state.rotation);
                    // Moving more than 45 degrees away from baseRotation, in either direction,
                    // turns skew mode off; exactly 45 leaves it as it is. With base 10, a restored
                    // 60 gives 50 and turns it off, while a restored -30 gives -40 and also turns
                    // it off.
                    if (Math.abs(state.rotation - baseRotation) > 45.0F) {
                        setRotateSkewMode(false);
                    }
                    // The ruler and the number show the angle relative to baseRotation with one
                    // decimal place. Base 10 with rotation 32.5 gives "22.5"; rotation 10 gives
                    // "0.0".
                    float degree = state.rotation - baseRotation;
                    DecimalFormat df = new DecimalFormat("0.0");
                    String str = df.format(degree);
                    ruler.setCurrentItem(str);
                    skewNumber.setText(str);
                    // The flips are set after the ruler update, so if the ruler or skewNumber is
                    // null the catch skips them and only the rotation is restored.
                    layerView.setFlipHorizontal(state.flipHorizontal);
                    layerView.setFlipVertical(state.flipVertical);
                } catch (NullPointerException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void restoreGlitch(GlitchState state) {
                selectLayerById(state.layerId);
                applyGlitchEffect(state.glitch, 2);
                preloadInBackground();
            }

            @Override
            public void restoreWatercolor(WatercolorState state) {
                selectLayerById(state.layerId);
                applyWatercolor(state.watercolor, 2);
                preloadInBackground();
            }

            @Override
            public void restoreMaterial(MaterialCommand state) {
                selectLayerById(state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                // The layer is cast to TextLayer without a check, so this state must only name
                // text layers; any other layer type throws ClassCastException here. The
                // one-argument copyFromTextLayer is used here, unlike the two-argument form in the
                // other restores.
                Layer layer = layerView.getLayer();
                ((TextLayer) layer).copyFromTextLayer(state.textLayer);

                layer.changeImageOperate(state.showImage, project.id);
                // The same combined crop image is written to both the combine-crop and the eraser
                // original paths, and nothing is deleted before.
                FileUtils.copyFile(state.combineCropImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(state.combineCropImage, layer.getEraserOriginalImage(project.id));

                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (state.eraserHandlerImage != null && state.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(state.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreOperationBuilder(OperationBuilder state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreOperationPatch(OperationPatch state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // This restore also deletes the eraser handle file at the start, before the usual
                // crop and eraser deletes. The handle is then either copied again or deleted again
                // below.
                FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreSkyFilter(SkyFilterState state) {
                selectLayerById(state.layerId);
                applySkyFilter(state.skyFilter, 2);
                preloadInBackground();
            }

            @Override
            public void restoreLayerText(LayerTextState state) {
                // The layer is selected by layerId in both directions, unlike the before/after
                // lookup elsewhere. No eraser original is copied and nothing is deleted
                // beforehand. initLayer runs last, after the handle and art-style files are in
                // place.
                selectLayerById(state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                boolean isAfter = state.isAfter;
                OperateImageBean image = isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }

                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
            }

            @Override
            public void restoreLayerCopy(LayerCopyState state) {
                boolean isAfter = state.isAfter;
                selectLayerById(isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreLayerTransform(LayerTransformState state) {
                selectLayerById(state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                Layer layer = layerView.getLayer();
                // An initialized layer takes the saved position, rotation and size directly. An
                // uninitialized layer is only initialized against the canvas, and the saved
                // geometry in the state is not applied.
                if (layer.isInitialized) {
                    layer.x = state.x;
                    layer.y = state.y;
                    layer.rotation = state.rotation;
                    layer.width = state.width;
                    layer.height = state.height;
                } else {
                    layer.init(canvasSize.width, canvasSize.height);
                }
                // updateLayer pushes the layer to the view on both paths, using the canvas size
                // held by this screen.
                layerView.updateLayer(layer, canvasSize.width, canvasSize.height);
            }

            @Override
            public void restoreLayerSwap(LayerSwapState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);

                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreCrop(CropCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreCanvasSize(CanvasSizeState state) {
                // Redo passes 2 and undo passes 1 as the second argument. The size comes from the
                // state, not from the current canvas.
                applyCanvasSize(state.canvasSize, state.isAfter ? 2 : 1);
            }

            @Override
            public void restoreEditMenu(EditMenuState state) {
                // Whether state.layer is still in the project decides the direction. When it is
                // present, it is removed and its saved sub-layers are put back. When it is absent,
                // it is put back at state.index and the saved sub-layers are removed. Replaying
                // the same state therefore switches between the two layouts.
                if(project.layers.contains(state.layer)){
                    LayerView view = findLayerView(state.layer.id);
                    removeSticker(view);
                    // layers and indexes are paired by position, so indexes must have at least as
                    // many entries as layers. Each value in indexes is unboxed, so a null entry
                    // throws. Each insert lands in the list as changed by the insert before it, so
                    // the saved indexes only work in the order they were recorded.
                    for(int i = 0; i < state.layers.size(); ++i){
                        Layer layer = state.layers.get(i);
                        project.addLayer(layer, (int)state.indexes.get(i));
                        initCopiedLayer(layer, canvasSize.width, canvasSize.height, null, true);
                    }
                } else {
                    project.addLayer(state.layer, state.index);
                    initCopiedLayer(state.layer, canvasSize.width, canvasSize.height, null, true);
                    for (Layer layer : state.layers) {
                        LayerView view = findLayerView(layer.id);
                        removeSticker(view);
                    }
                }
            }
        };

        // EditHistory gets the same project as ImageSwapper.
        EditHistory.instance.setProject(project);
        // This also replaces any earlier listener on the singleton. Both callbacks go through
        // applyAdjust and refresh the adjust seek bar, like restoreAdjust.
        EditHistory.instance.listener = new EditHistory.HistoryApplier() {
            @Override
            public void applyHighlightShadow(EditMenuAction action) {
                selectLayerById(action.layerId);
                applyAdjust(action.adjust);
                refreshAdjustSeekBar();
                preloadInBackground();
            }

            @Override
            public void applyHsl(EditExporter exporter) {
                selectLayerById(exporter.layerId);
                applyAdjust(exporter.adjust);
                refreshAdjustSeekBar();
                preloadInBackground();
            }
        };
    }
}
