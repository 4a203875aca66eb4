/*
 * Screen for creating or editing a fish tool record with a name, a count and an image. init sets
 * the title and the top-bar buttons, reads an optional FishTool extra to prefill the fields, and
 * registers the media picker. A picked image updates imagePath and the preview. saveTool checks
 * the inputs, writes them onto the existing or a new FishTool, saves it, posts a RefreshEvent and
 * closes the screen.
 */
package com.caldalix.jckl.activity;

import androidx.activity.result.ActivityResultLauncher;
import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.caldalix.jckl.R;
import com.caldalix.jckl.ad.AdActivity;
import com.caldalix.jckl.entity.FishTool;
import com.caldalix.jckl.entity.RefreshEvent;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import app.image.core.ImageLoader;

public class AddFishToolActivity extends AdActivity {

    @BindView(R.id.topBar)
    public QMUITopBarLayout topBar;
    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.et_count)
    public EditText et_count;
    @BindView(R.id.imgView)
    public QMUIRadiusImageView2 imgView;

    public ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Path of the chosen image, seeded from the edited record; saving is refused while it is
     * empty.
     */
    public String imagePath;
    /**
     * Null while creating a new record; set from the intent extra when editing, or created in
     * saveTool.
     */
    public FishTool fishTool;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_fish_tool;
    }

    @Override
    public void init() {
        topBar.setTitle("添加渔具");

        // Back button click listener
        topBar.addLeftImageButton(R.mipmap.ic_back_white, R.id.top_back)
                .setOnClickListener(this::onBackClick);

        // Save button click listener
        topBar.addRightTextButton("保存", R.id.top_save)
                .setOnClickListener(this::onSaveClick);

        // Get Fish tool from intent if editing
        Intent intent = getIntent();
        fishTool = (FishTool) intent.getSerializableExtra("fishTool");
        if (fishTool != null) {
            populateFields();
        }

        // The launcher must exist before the select-image button is used, because onClick calls
        // launch on it.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), this::onImagePicked);
    }

    public final void populateFields() {
        et_name.setText(fishTool.name);
        // Appending an empty string turns the int count into text, so 5 shows as "5".
        et_count.setText(fishTool.count + "");
        ImageLoader.with(context).load(fishTool.imgPath).into(imgView);
        imagePath = fishTool.imgPath;
    }

    @OnClick(R.id.btn_select_image)
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_select_image:
                pickerLauncher.launch(new MediaPickerParameter()
                        .image()
                        .titleColorRes(R.color.colorAccent)
                        .sureTextColorRes(R.color.colorAccent));
                break;
        }
    }

    private void onImagePicked(MediaPickerResult result) {
        // Only a result that reports a pick replaces the path, so otherwise the previous image and
        // path stay.
        if (result.isPicker()) {
            imagePath = result.getFirstPath();
            ImageLoader.with(context).load(imagePath).into(imgView);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        saveTool();
    }

    public final void saveTool() {
        String name = et_name.getText().toString();
        String count = et_count.getText().toString();

        // Both fields must be non-empty before the image and count are checked.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(count)) {
            Toast.makeText(context, "请填写名称和数量以及种类", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // Save or update the tool
        if (fishTool == null) {
            fishTool = new FishTool();
        }
        // These are written before the count is parsed, so a bad count leaves them changed on the
        // in-memory object even though save is not called.
        fishTool.name = name;
        fishTool.imgPath = imagePath;
        try {
            // For example "12" gives 12, while "1.5", "abc" or a number beyond int range throws
            // and stops the save with a message.
            fishTool.count = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "请填写正确的数量", Toast.LENGTH_SHORT).show();
            return;
        }
        fishTool.save();
        // Posted after save so subscribers that reload the list see the stored record.
        EventBus.getDefault().post(new RefreshEvent());
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
