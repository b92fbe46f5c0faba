/*
 * Provides an image annotation screen. It decodes the image named by the DoodleParams extra, wraps
 * it in an EditDoodleView, and routes every toolbar tap (pens, shapes, color swatches, size, undo,
 * redo, save) through one click handler. The chosen color and pen are tracked as selected views:
 * the swatch's string tag is parsed into the paint color, and pen icons are scaled and tinted to
 * match it. A customized gesture listener re-edits tapped text, pinch-resizes text, and saves and
 * restores pen, color and size while an item is selected. Results go to the static
 * ImageEditBuilder.callback.
 */
package com.bratetia.module.media.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.library.media.doodle.DoodleColor;
import com.bratetia.library.media.doodle.DoodleOnTouchGestureListener;
import com.bratetia.library.media.doodle.DoodleParams;
import com.bratetia.library.media.doodle.DoodlePen;
import com.bratetia.library.media.doodle.DoodleShape;
import com.bratetia.library.media.doodle.DoodleText;
import com.bratetia.library.media.doodle.DoodleTouchDetector;
import com.bratetia.library.media.doodle.DoodleView;
import com.bratetia.library.media.doodle.IDoodleListener;
import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodlePen;
import com.bratetia.library.media.doodle.core.IDoodleSelectableItem;
import com.bratetia.library.media.doodle.util.ScaleGestureDetectorApi27;
import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.library.uikit.utils.DGResource;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import app.core.common.util.helper.BitmapUtil;
import app.core.lib.util.tools.FileUtils;
import com.app.module.media.R;
import app.filetype.ui.EditTextDialog;
import app.filetype.ui.ImageEditBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 涂鸦画板
     */
    public DoodleView doodleView;
    /**
     * 画板容器
     */
    public FrameLayout doodleContainer;

    /**
     * Its children are the color swatches. Each swatch's tag is a color string parsed with
     * Color.parseColor, and onClick treats any direct child of this container as a swatch.
     */
    public ViewGroup colorContainer;
    public DoodleParams doodleParams;
    public ImageView undoButton;
    public ImageView redoButton;

    public View sizePanel;
    /**
     * Created in initDoodle. Several EditDoodleView overrides and onClick read its selected item,
     * so those calls depend on initDoodle having run.
     */
    public DoodleOnTouchGestureListener gestureListener;
    /**
     * Holds the last size used by each pen. onReady seeds it at 4x or 8x the base size. setPen
     * stores the outgoing pen's size here and reloads the incoming pen's size, but only while
     * nothing is selected.
     */
    public final Map<IDoodlePen, Float> penSizes = new HashMap<IDoodlePen, Float>();
    /**
     * Read from the extras in initTitleBar, with a default of true. onSaved finishes the screen
     * after saving only when it is set.
     */
    public boolean autoFinish = true;
    public ImageView textToolView;
    /**
     * The currently enlarged color swatch. When it is null, getSelectedColor falls back to red.
     */
    public View selectedColorView;
    /**
     * The currently enlarged and tinted pen tool view.
     */
    public View selectedPenView;

    @Override
    public void onClick(View v) {
        // All toolbar views share this handler. Title-bar ids are checked first, then tool ids,
        // and swatches are matched last by their membership in colorContainer.
        int id = v.getId();
        if (id == R.id.vImageEditBack || id == R.id.tvTitleLeftText) {
            // 关闭页面
            onBackPressed();
        } else if (id == R.id.vImageEditSaveRight || id == R.id.tvTitleRightText) {
            // 保存
            if (gestureListener.getSelectedItem() != null) {
                // Saving while an item is selected works in steps. The item is deselected and edit
                // mode is left first. The button is then disabled so repeat taps are ignored, and
                // the save runs 300 ms later in enableAndSave, which re-enables it.
                gestureListener.setSelectedItem(null);
                doodleView.setEditMode(false);
                v.setEnabled(false);
                v.postDelayed(() -> enableAndSave(v), 300);
            } else {
                // 保存
                doodleView.save();
            }
        } else {
            // Every tool or swatch tap leaves edit mode first. Through EditDoodleView.setEditMode,
            // this recenters the view and clears the selection.
            doodleView.setEditMode(false);
            if (id == R.id.rbImageEditHandWrite) {
                // 选中手写画笔
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setShape(DoodleShape.HAND_WRITE);
                selectPenView(v);
            } else if (id == R.id.vImageEditTextTool) {
                // 选中文字画笔
                doodleView.setPen(DoodlePen.TEXT);
                selectPenView(v);
            } else if (id == R.id.rbImageEditArrow) {
                // 画箭头
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setShape(DoodleShape.ARROW);
                selectPenView(v);
            } else if (id == R.id.rbImageEditRect) {
                // 画矩形
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setShape(DoodleShape.HOLLOW_RECT);
                selectPenView(v);
            } else if (id == R.id.rbImageEditCircle) {
                // 画椭圆
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setShape(DoodleShape.HOLLOW_CIRCLE);
                selectPenView(v);
            } else if (id == R.id.rbImageEditErase) {
                // 橡皮擦
                doodleView.setPen(DoodlePen.ERASER);
                doodleView.setShape(DoodleShape.HAND_WRITE);
                selectPenView(v);
            } else if (id == R.id.vImageEditSizeTool) {
                // 大小
                selectPenView(v);
            } else if (id == R.id.vImageEditUndo) {
                doodleView.undo();
            } else if (id == R.id.vImageEditRedo) {
                doodleView.redo(1);
            } else if (colorContainer.indexOfChild(v) >= 0) {
                selectColorView(v);
            }
        }
    }

    /**
     * 获取画笔颜色
     */
    public final int getSelectedColor() {
        // Red is returned when no swatch is selected, when its tag is null, or when the tag does
        // not parse. For example, a tag of "#00FF00" yields 0xFF00FF00.
        if (selectedColorView == null || selectedColorView.getTag() == null) {
            return Color.RED;
        }
        try {
            return Color.parseColor((String) selectedColorView.getTag());
        } catch (Exception e) {
            e.printStackTrace();
            return Color.RED;
        }
    }

    /**
     * 显示编辑文本对话框
     *
     * @param textItem 传入原文本对象。none 代表新建
     * @param touchX   未平移缩放前原始的触点X坐标
     * @param touchY   未平移缩放前原始的触点Y坐标
     */
    public final void showTextInputDialog(final DoodleText textItem, final float touchX, final float touchY) {
        // No dialog is opened while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // An existing item's text pre-fills the dialog. The result view passed to the lambda
        // carries the entered text in its tag.
        EditTextDialog.show(this, textItem == null ? null : textItem.getText(), (v) -> {
            saveTextItem(textItem, touchX, touchY, v);
        }, null);
    }

    private void saveTextItem(DoodleText textItem, float touchX, float touchY, View v) {
        // String concatenation turns the tag object into text before it is trimmed.
        String text = "" + v.getTag();
        text = text.trim();
        // Text that is blank after trimming deletes the item instead of saving it.
        if (TextUtils.isEmpty(text)) {
            // 删除
            doodleView.removeItem(textItem);
            return;
        }
        if (textItem == null) {
            // 创建文字
            textItem = new DoodleText(doodleView, text, doodleView.getSize(), doodleView.getColor().copy(), touchX, touchY);
            doodleView.addItem(textItem);
            gestureListener.setSelectedItem(textItem);
        } else {
            // 修改文字
            doodleView.removeItem(textItem);
            textItem.setText(text);
            doodleView.addItem(textItem);
            gestureListener.setSelectedItem(textItem);
        }
        doodleView.refresh();
    }

    private void enableAndSave(View v) {
        v.setEnabled(true);
        doodleView.save();
    }

    /**
     * Gives the doodle view a white background with 4 dp rounded corners and a 3 dp rounded
     * foreground. With a palette, the foreground gets a 2 dp stroke in the dominant color (black
     * if none is found) and the container gets the muted color (gray if none is found). With a
     * null palette, the foreground has no stroke and the container is left unchanged.
     */
    private void applyPaletteTheme(Palette palette) {
        GradientDrawable fgDrawable = new GradientDrawable();
        fgDrawable.setCornerRadius(DGResource.dip2px(this, 3));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DGResource.dip2px(MediaImageEditActivity.this, 4));
        drawable.setColor(Color.WHITE);
        if (palette != null) {
            int color1 = palette.getDominantColor(Color.BLACK);
            fgDrawable.setStroke(DGResource.dip2px(this, 2), ColorStateList.valueOf(color1));
            int color2 = palette.getMutedColor(Color.GRAY);
            doodleContainer.setBackgroundColor(color2);
        }
        doodleView.setBackground(drawable);
        doodleView.setForeground(fgDrawable);
    }

    public final void initDoodle(Bitmap bitmap) {
        // The listener's onReady sets up the initial tools and sizes, and onSaved writes the
        // rendered bitmap and reports the result.
        doodleView = new EditDoodleView(this, bitmap, doodleParams.mOptimizeDrawing, new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {
                // The base size is paint units times the view's unit size. If that is not
                // positive, the explicit pixel size is used, and failing that the view's own size.
                // For example, 2 units times a unit size of 3 gives 6.
                float pixelSize = doodleParams.mPaintUnitSize * doodleView.getUnitSize();
                if (pixelSize <= 0) {
                    if (doodleParams.mPaintPixelSize > 0) {
                        pixelSize = doodleParams.mPaintPixelSize;
                    } else {
                        pixelSize = doodleView.getSize();
                    }
                }
                doodleView.setSize(pixelSize);

                // Drawing starts as a freehand brush in the configured paint color.
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setShape(DoodleShape.HAND_WRITE);
                doodleView.setColor(new DoodleColor(doodleParams.mPaintColor));
                doodleView.setZoomerScale(doodleParams.mZoomerScale);
                gestureListener.setSupportScaleItem(doodleParams.mSupportScaleItem);

                // Per-pen starting sizes. With a base of 6, the brush gets 24 and both the eraser
                // and text get 48.
                penSizes.put(DoodlePen.BRUSH, pixelSize * 4);
                penSizes.put(DoodlePen.ERASER, pixelSize * 8);
                penSizes.put(DoodlePen.TEXT, pixelSize * 8);
            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                // 保存图片的路径
                String savePath = doodleParams.mSavePath;
                // The output format follows the source image. Only a detected PNG is saved as PNG;
                // every other type is saved as JPEG.
                BitmapUtil.ImageType imageType = BitmapUtil.detectType(doodleParams.mImagePath);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                String suffix = "jpg";
                if (imageType == BitmapUtil.ImageType.TYPE_PNG) {
                    format = Bitmap.CompressFormat.PNG;
                    suffix = "png";
                }
                // With no configured path, the "Doodle" folder goes under the app's external files
                // directory if external storage is mounted, and under internal files otherwise.
                if (TextUtils.isEmpty(savePath)) {
                    if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                        savePath = getExternalFilesDir(null) + File.separator + "Doodle";
                    } else {
                        savePath = getFilesDir() + File.separator + "Doodle";
                    }
                }
                // A millisecond timestamp makes each save a new file, for example
                // Doodle_<millis>.png in that folder.
                savePath = savePath + File.separator + "Doodle_" + System.currentTimeMillis() + "." + suffix;
                // The album copy is written independently of the file save, so it happens even if
                // the later saveBitmap fails.
                if (doodleParams.mNeedSaveToAlbum) {
                    BitmapUtil.saveToAlbum(bitmap, doodleParams.mSaveToAlbumDir, format);
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // On success, a LocalMedia is built from the saved file and the bitmap's
                // dimensions and passed to onResult. On failure, onError is called instead.
                if (BitmapUtil.saveBitmap(bitmap, savePath, format, true)) {
                    File file = FileUtils.getFileFromPath(savePath);
                    LocalMedia media = new LocalMedia();
                    media.setWidth(width);
                    media.setHeight(height);
                    media.setFileName(file.getName());
                    media.setSize(file.length());
                    media.setPath(file.getAbsolutePath());
                    if (ImageEditBuilder.callback != null) {
                        ImageEditBuilder.callback.onResult(media);
                    }
                } else {
                    if (ImageEditBuilder.callback != null) {
                        ImageEditBuilder.callback.onError("保存图片失败");
                    }
                }
                // The done callback still runs after finish() is requested.
                if (autoFinish) {
                    finish();
                }
                callback.run();
            }
        });
        gestureListener = new DoodleOnTouchGestureListener(doodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            // These hold the pen, color and size in effect before an item was selected. A null
            // value means nothing is stored.
            public IDoodlePen savedPen = null;
            public IDoodleColor savedColor = null;
            public Float savedSize = null;

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float touchX, float touchY) {
                if (doodleView.getPen() == DoodlePen.TEXT) {
                    showTextInputDialog(null, touchX, touchY); // 添加文本
                }
            }

            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {
                if (selected) {
                    // Only the first selection captures the tools. Moving the selection from one
                    // item to another therefore keeps the original drawing tools for later
                    // restoration.
                    if (savedPen == null) {
                        savedPen = doodleView.getPen();
                    }
                    if (savedColor == null) {
                        savedColor = doodleView.getColor();
                    }
                    if (savedSize == null) {
                        savedSize = doodleView.getSize();
                    }
                    // 进入编辑模式
                    doodleView.setEditMode(true);
                    doodleView.setPen(selectableItem.getPen());
                    doodleView.setColor(selectableItem.getColor());
                    doodleView.setSize(selectableItem.getSize());
                } else {
                    // 退出编辑模式
                    if (gestureListener.getSelectedItem() == null) {
                        if (savedPen != null) {
                            doodleView.setPen(savedPen); // 退出选中后恢复画笔，颜色和大小
                            savedPen = null;
                        }
                        if (savedColor != null) {
                            doodleView.setColor(savedColor);
                            savedColor = null;
                        }
                        if (savedSize != null) {
                            doodleView.setSize(savedSize);
                            savedSize = null;
                        }
                    }
                }
            }
        }) {
            @Override
            public boolean onScale(ScaleGestureDetectorApi27 detector) {
                IDoodleSelectableItem selectableItem = getSelectedItem();
                float scaleFactor = detector.getScaleFactor(); // 触屏缩放倍数
                // Pinching a selected text item scales its font size. For example, size 40 with a
                // factor of 1.1 becomes 44. Other items fall back to the default scaling.
                if (selectableItem instanceof DoodleText) { // 文本缩放时改变文字大小
                    selectableItem.setSize(selectableItem.getSize() * scaleFactor);
                    return true;
                } else {
                    return super.onScale(detector);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Items are scanned from last to first so the topmost text under the tap wins. The
                // touch point is first converted from screen to doodle coordinates.
                List<IDoodleItem> items = doodleView.getAllItem();
                float touchX = doodleView.toX(e.getX());
                float touchY = doodleView.toY(e.getY());
                for (int i = items.size() - 1; i >= 0; --i) {
                    IDoodleItem item = items.get(i);
                    if (item.isDoodleEditable() && item instanceof DoodleText) { // 可以被编辑的
                        DoodleText textItem = (DoodleText) item;
                        if (textItem.contains(touchX, touchY)) {
                            // The swatch matching the text's color is selected. If no swatch
                            // matches, findColorView returns null and selectColorView ignores it.
                            DoodleColor doodleColor = (DoodleColor) textItem.getColor();
                            setSelectedItem(textItem);
                            // 选中点中的文字,修改文字颜色
                            View colorView = findColorView(doodleColor.getColor());
                            selectColorView(colorView);
                            // 切换到文本画笔
                            selectPenView(textToolView);
                            // 修改文本
                            showTextInputDialog(textItem, touchX, touchY);
                            return true;
                        }
                    }
                }
                // 没有点中文字
                if (doodleView.getPen() == DoodlePen.TEXT) {
                    if (doodleView.isEditMode()) { // 退出文本编辑
                        setSelectedItem(null);
                        doodleView.setEditMode(false);
                    } else {
                        // 添加文本
                        showTextInputDialog(null, touchX, touchY);
                    }
                    return true;
                }

                // With any other pen, edit mode is left before the default tap handling.
                doodleView.setEditMode(false);
                return super.onSingleTapUp(e);
            }
        };
        // 触摸事件处理器
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), gestureListener);
        // 设置默认触摸事件处理器
        doodleView.setDefaultTouchDetector(detector);
        // 设置是否画出边界外的内容
        doodleView.setIsDrawableOutside(doodleParams.mIsDrawableOutside);
        // The view is centered, wraps its width and fills the container's height, with 1 dp
        // padding on each side.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        int margin = DGResource.dip2px(this, 1);
        doodleView.setPadding(margin, margin, margin, margin);
        doodleContainer.addView(doodleView, params);
        // 设置最小最大缩放比例
        doodleView.setDoodleMinScale(doodleParams.mMinScale);
        doodleView.setDoodleMaxScale(doodleParams.mMaxScale);
    }

    public final void initTitleBar() {
        // The extras are expected to be non-null here, since every read goes through the bundle.
        Bundle bundle = getIntent().getExtras();

        View leftBack = findViewById(R.id.vImageEditBack);
        TextView leftTextView = findViewById(R.id.tvTitleLeftText);
        View rightDone = findViewById(R.id.vImageEditSaveRight);
        TextView rightTextView = findViewById(R.id.tvTitleRightText);
        leftBack.setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        rightDone.setOnClickListener(this);
        rightTextView.setOnClickListener(this);

        String leftTitle = bundle.getString("key_doodle_title_left");
        String rightTitle = bundle.getString("key_doodle_title_right");
        this.autoFinish = bundle.getBoolean("key_auto_finish", true);
        // A custom left title replaces the back icon with text. The right title works the same way
        // for the done icon.
        if (!TextUtils.isEmpty(leftTitle)) {
            // 自定义左标题
            leftTextView.setText(leftTitle);
            leftBack.setVisibility(View.GONE);
            leftTextView.setVisibility(View.VISIBLE);
        } else {
            leftBack.setVisibility(View.VISIBLE);
            leftTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            // 自定义右标题
            rightTextView.setText(rightTitle);
            rightTextView.setVisibility(View.VISIBLE);
            rightDone.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.GONE);
            rightDone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选中颜色
     *
     * @param colorView 颜色对应的视图
     */
    public final void selectColorView(View colorView) {
        // Passing null or the already selected swatch does nothing.
        if (colorView == null || colorView.equals(selectedColorView)) {
            return;
        }
        if (selectedColorView != null) {
            selectedColorView.setScaleX(1.0f);
            selectedColorView.setScaleY(1.0f);
        }
        selectedColorView = colorView;
        // The selected swatch is enlarged to 1.3x, and the previous one is reset to 1x.
        selectedColorView.setScaleX(1.3f);
        selectedColorView.setScaleY(1.3f);

        int color = getSelectedColor();
        // This goes through EditDoodleView.setColor, which also recolors a selected item when the
        // current pen supports color.
        doodleView.setColor(new DoodleColor(color)); // 设置颜色
        // The active pen icon takes the new color, except the eraser and the size tool, which keep
        // their own tint.
        if (selectedPenView != null) {
            // 更新 画笔、文字 颜色
            if (selectedPenView.getId() != R.id.rbImageEditErase
                && selectedPenView.getId() != R.id.vImageEditSizeTool) {
                ((ImageView) selectedPenView).setImageTintList(ColorStateList.valueOf(color));
            }
        }
    }

    /**
     * 选中画笔
     *
     * @param penView 画笔对应的视图
     */
    public final void selectPenView(View penView) {
        // penView must not be null. Selecting the current pen again does nothing.
        if (penView.equals(selectedPenView)) {
            return;
        }
        // The previous pen icon is shrunk back to 1x and tinted with perfectBlack.
        if (selectedPenView != null) {
            selectedPenView.setScaleX(1.0f);
            selectedPenView.setScaleY(1.0f);
            ((ImageView) selectedPenView).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.perfectBlack)));
        }
        selectedPenView = penView;
        selectedPenView.setScaleX(1.2f);
        selectedPenView.setScaleY(1.2f);
        IDoodleColor color = doodleView.getColor();
        // The eraser and the size tool are tinted black. Other pens take the current paint color,
        // which is assumed to be a DoodleColor.
        int colorInt = Color.BLACK;
        if (penView.getId() == R.id.rbImageEditErase
            || penView.getId() == R.id.vImageEditSizeTool) {
            // no need to change
        } else {
            colorInt = ((DoodleColor) color).getColor();
        }
        ((ImageView) selectedPenView).setImageTintList(ColorStateList.valueOf(colorInt));
        // 仅橡皮擦显示大小面板
        sizePanel.setVisibility(penView.getId() == R.id.rbImageEditErase ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The callback is told about the cancel after the default back handling runs.
        super.onBackPressed();
        if (ImageEditBuilder.callback != null) {
            ImageEditBuilder.callback.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_image_edit);
        // The parameters arrive as a Parcelable under "key_doodle_params". onSaveInstanceState
        // writes them back under the same key.
        doodleParams = getIntent().getExtras().getParcelable("key_doodle_params");
        undoButton = findViewById(R.id.vImageEditUndo);
        redoButton = findViewById(R.id.vImageEditRedo);
        sizePanel = findViewById(R.id.llSizeRoot);
        colorContainer = findViewById(R.id.rgImageEditColorContainer);
        doodleContainer = findViewById(R.id.flImageEditPad);
        textToolView = findViewById(R.id.vImageEditTextTool);
        ViewGroup menuGroup = findViewById(R.id.llToolMenuContainer);
        ViewGroup penTools = findViewById(R.id.rgImageEditPenTools);

        sizePanel.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        // Every swatch and every pen tool is wired to onClick, which tells them apart by id or by
        // container membership.
        int colorCount = colorContainer.getChildCount();
        for (int i = 0; i < colorCount; ++i) {
            colorContainer.getChildAt(i).setOnClickListener(this);
        }
        int penCount = penTools.getChildCount();
        for (int i = 0; i < penCount; ++i) {
            penTools.getChildAt(i).setOnClickListener(this);
        }

        // 初始化涂鸦笔
        Bitmap bitmap = BitmapUtil.decodeBitmap(doodleParams.mImagePath);
        // If the image cannot be decoded, onError is reported and the screen closes before any
        // doodle setup.
        if (bitmap == null) {
            if (ImageEditBuilder.callback != null) {
                ImageEditBuilder.callback.onError("图片资源不存在");
            }
            finish();
            return;
        }
        // initDoodle must come before the selection calls, because selectColorView and
        // selectPenView use doodleView.
        initDoodle(bitmap);
        initTitleBar();
        // The default choice is the second swatch and the first pen tool, so both containers need
        // at least that many children.
        selectColorView(colorContainer.getChildAt(1));
        selectPenView(penTools.getChildAt(0));

        // The palette is generated asynchronously, and the theme is applied when it completes.
        Palette.from(bitmap).generate(palette -> applyPaletteTheme(palette));
    }

    /**
     * Returns the first swatch whose parsed tag equals the color. It returns null when nothing
     * matches, and also when any tag fails to parse, because the exception ends the loop.
     */
    public View findColorView(int color) {
        int childCount = colorContainer.getChildCount();
        try {

            for (int i = 0; i < childCount; ++i) {
                View childAt = colorContainer.getChildAt(i);
                if (childAt != null) {
                    Object tag = childAt.getTag();
                    if (tag != null && color == Color.parseColor((String) tag)) {
                        return childAt;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared callback is cleared once the page finishes, so every launch must set it
        // again; a page recreated for a configuration change keeps it.
        if (isFinishing()) {
            ImageEditBuilder.callback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode only leaves edit mode. Otherwise the key follows default handling,
        // which reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && doodleView.isEditMode()) {
            doodleView.setEditMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        DoodleParams doodleParams = savedInstanceState.getParcelable("key_doodle_params");
        this.doodleParams = doodleParams;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the parameters across recreation under the same key that onCreate reads.
        outState.putParcelable("key_doodle_params", doodleParams);
    }

    /**
     * Keeps the undo and redo icon tints in step with the item and redo counts: blue5 when an
     * action is available and lightGray1 otherwise. It also makes the selected item follow changes
     * to color, size and pen.
     */
    public class EditDoodleView extends DoodleView {

        public EditDoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
            super(context, bitmap, optimizeDrawing, listener);
        }

        /**
         * 是否支持设置颜色
         *
         * @param pen 当前画笔
         */
        public final boolean supportsColor(IDoodlePen pen) {
            // The eraser, bitmap, copy and mosaic pens do not take a paint color.
            return pen != DoodlePen.ERASER
                    && pen != DoodlePen.BITMAP
                    && pen != DoodlePen.COPY
                    && pen != DoodlePen.MOSAIC;
        }

        @Override
        public void addItem(IDoodleItem item) {
            super.addItem(item);
            // Only text items are marked editable, which is what the single-tap handler checks
            // before re-opening text.
            item.setDoodleEditable(item instanceof DoodleText);
            redoButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getRedoItemCount() > 0 ? R.color.blue5 : R.color.lightGray1)));
            undoButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getItemCount() > 0 ? R.color.blue5 : R.color.lightGray1)));
        }

        @Override
        public boolean redo(int count) {
            boolean ret = super.redo(count);
            redoButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getRedoItemCount() > 0 ? R.color.blue5 : R.color.lightGray1)));
            undoButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getItemCount() > 0 ? R.color.blue5 : R.color.lightGray1)));
            return ret;
        }

        @Override
        public boolean undo() {
            // The selection is cleared before undoing, so no removed item stays selected.
            gestureListener.setSelectedItem(null);
            boolean ret = super.undo();
            redoButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getRedoItemCount() > 0 ? R.color.blue5 : R.color.lightGray1)));
            undoButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getItemCount() > 0 ? R.color.blue5 : R.color.lightGray1)));
            return ret;
        }

        @Override
        public void setColor(IDoodleColor color) {
            // The pen is read before super.setColor. A selected item receives a copy of the new
            // color only when that pen supports color and the color is a DoodleColor.
            IDoodlePen pen = getPen();
            super.setColor(color);
            DoodleColor doodleColor = null;
            if (color instanceof DoodleColor) {
                doodleColor = ((DoodleColor) color);
            }
            if (doodleColor != null) { // 改变颜色
                if (supportsColor(pen)) {
                    if (gestureListener.getSelectedItem() != null) {
                        gestureListener.getSelectedItem().setColor(this.getColor().copy());
                    }
                }
            }
        }

        @Override
        public void setEditMode(boolean editMode) {
            // Skipping unchanged states avoids recentering or clearing the selection needlessly.
            if (editMode == isEditMode()) { // 没有编辑状态改变
                return;
            }
            super.setEditMode(editMode);
            if (!editMode) { // false
                // reset
                gestureListener.center();
                if (gestureListener.getSelectedItem() == null) {
                    // With nothing selected, setting the same pen again reloads that pen's stored
                    // size and, for the brush or text pen, reapplies the swatch color.
                    setPen(getPen()); // 退出编辑状态时这么设置一次
                }
                // The selection is cleared after that check, so the check sees the state from
                // before the exit.
                gestureListener.setSelectedItem(null);
            }
        }

        @Override
        public void setPen(IDoodlePen pen) {
            IDoodlePen prePen = getPen();
            super.setPen(pen);
            if (gestureListener.getSelectedItem() == null) { // 设置画笔和相应的缩放级别
                // With nothing selected, the outgoing pen's size is stored and the incoming pen's
                // size is loaded. For example, going from a brush at 24 to the eraser stores 24
                // for the brush and loads 48.
                penSizes.put(prePen, getSize());
                Float size = penSizes.get(pen);
                if (size != null) {
                    doodleView.setSize(size);
                }
            }

            // The brush and text pens always take the color of the selected swatch, whatever color
            // was set before.
            if (pen == DoodlePen.BRUSH || pen == DoodlePen.TEXT) {
                doodleView.setColor(new DoodleColor(MediaImageEditActivity.this.getSelectedColor()));
            }
        }

        @Override
        public void setSize(float size) {
            super.setSize(size);

            // A selected item follows the new size.
            if (gestureListener.getSelectedItem() != null) {
                gestureListener.getSelectedItem().setSize(getSize());
            }
        }

        @Override
        public void clear() {
            super.clear();
            // After clearing, the selection is dropped and both undo and redo are shown in the
            // unavailable gray tint.
            gestureListener.setSelectedItem(null);
            ColorStateList stateList = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.lightGray1));
            undoButton.setImageTintList(stateList);
            redoButton.setImageTintList(stateList);
        }

    }

}
