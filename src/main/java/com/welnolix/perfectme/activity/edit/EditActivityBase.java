package com.welnolix.perfectme.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.pic.master.R;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.TargetMeshView;

import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;

/**
 * The frame of the body editors: a top bar of back, undo, redo and done over the picture, and the
 * untouched picture (pic_origin) to compare with. The buttons call clickBack/clickDone/clickUndo/
 * clickRedo, which by default go on to onCancel/onDone/onUndo/onRedo, so an editor overrides
 * either set. An editor puts its result into {@link EditManager} and finishes; after done the
 * result goes back saved as "imagePath", with its width / height as "aspect".
 */
public class EditActivityBase extends Activity {
    protected TargetMeshView originMeshView;
    protected LoadingDialog saveDialog;
    /** Counts touches on the picture, so a delayed step can tell whether another touch came since. */
    protected int touchCounter;
    private View undoButton;
    private View redoButton;
    private boolean done;

    /** The top bar is wired as soon as the layout is set, as editors refresh undo and redo while they set up. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        findViewById(R.id.btn_back).setOnClickListener(v -> clickBack());
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            done = true;
            clickDone();
        });
        undoButton.setOnClickListener(v -> clickUndo());
        redoButton.setOnClickListener(v -> clickRedo());
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    void initBaseViews() {
        saveDialog = new LoadingDialog(this);
        originMeshView = findViewById(R.id.pic_origin);
        originMeshView.setBitmap(EditManager.getInstance().getCurBitmap());
    }

    void initCommonViews() {
        initBaseViews();
    }

    /** Shows whether there is a step to undo; the button stays clickable, as editors tell only at times. */
    public void setUndoEnabled(boolean enabled) {
        undoButton.setAlpha(enabled ? 1f : 0.3f);
    }

    public void setRedoEnabled(boolean enabled) {
        redoButton.setAlpha(enabled ? 1f : 0.3f);
    }

    public void clickBack() {
        onCancel();
    }

    public void clickDone() {
        onDone();
    }

    protected void clickUndo() {
        onUndo();
    }

    protected void clickRedo() {
        onRedo();
    }

    /** Leaves without a result. */
    public void onCancel() {
        finish();
    }

    /** Returns the current picture unchanged. */
    public void onDone() {
        finish();
    }

    protected void onUndo() {
    }

    protected void onRedo() {
    }

    /** Shows the edit bar again a while after the last touch; the tattoo editor has one. */
    public void delayShowEditBar() {
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void finish() {
        Bitmap result = EditManager.getInstance().getCurBitmap();
        if (done && result != null) {
            String path = FileUtil.newImagePath();
            BitmapUtil.saveBitmap(result, path);
            setResult(RESULT_OK, new Intent().putExtra("imagePath", path)
                    .putExtra("aspect", result.getWidth() / (float) result.getHeight()));
        }
        super.finish();
    }
}
