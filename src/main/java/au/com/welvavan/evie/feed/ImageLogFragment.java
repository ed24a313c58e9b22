/*
 * Keeps a per-user log of images with descriptions, stored as a JSON array in preferences under
 * logKey and shown in a grid of square cells. onCreateView loads the array and calls refreshList,
 * which rebuilds the grid adapter and fades the empty view in or out. A new image arrives through
 * the picker's onUriSelected, which opens a description prompt. Saving goes through addItem, which
 * appends a new entry, or hands off to updateItem to replace an entry when editIndex points at
 * one. Each change writes the whole array back to preferences and refreshes the grid.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Core.TemplateInfo;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PromptDialog;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerListener;
import au.com.welberia.iag18.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLogFragment extends Fragment implements ModuleKey, ImagePickerListener, Serializable {

    private int moduleId;
    private TemplateInfo badgeInfo;
    private ProgressBar progressBar;
    private GridView imageGrid;
    private View rootView;
    private ImageButton cameraButton;
    private ImagePicker imagePicker;
    private int index;
    private Bundle savedState;
    LinearLayout emptyView;
    /**
     * Each entry is an object with "address" and "description" strings; refreshList throws on an
     * entry that lacks either one.
     */
    JSONArray images;
    String logKey = "_risk_image_log";
    /**
     * -1 means no entry is being edited; any other value is the array position that addItem will
     * overwrite.
     */
    int editIndex = -1;

    private void updateItem(ImageLogItem item) {

        if (editIndex == -1) return;

        int localEditIndex = editIndex;

        try {
            JSONObject current = images.getJSONObject(localEditIndex);
            current.put("address", item.getImageUri());
            current.put("description", item.getDescription());
            // Puts the object back at the same position, so the grid order is kept.
            images.put(localEditIndex, current);

            AppUtils.saveJsonArray(getActivity(), logKey, images);

            refreshList();

            savedState = null;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reset even after a JSONException, so the next addItem appends rather than retrying the
        // edit.
        editIndex = -1;

    }

    void showPicker(PickerMode mode) {

        // The picker is created once from the hosting activity, which must be a BaseActivity for
        // the cast to work. It is set up with cropping off and random file names.
        if (imagePicker == null) {
            imagePicker = ((BaseActivity) getActivity()).getResultHandler(this);
            imagePicker.setCropEnabled(false);
            imagePicker.setRandomizeFileName(true);
            imagePicker.setDialogTitle("Select Image");
        }

        imagePicker.startGalleryPick();

    }

    void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    // Saves the item, replacing the entry being edited if there is one
    void addItem(ImageLogItem item) {

        if (editIndex != -1) {
            updateItem(item);
            return;
        }

        try {
            JSONObject current = new JSONObject();
            current.put("address", item.getImageUri());
            current.put("description", item.getDescription());
            // Appends to the end, so a new image shows last in the grid.
            images.put(current);

            AppUtils.saveJsonArray(getActivity(), logKey, images);

            refreshList();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppSettings settings = AppSettings.getInstance(getActivity());
        // If setBadgeInfo has not been called, the template and module ids come from the
        // arguments, which must then be present.
        if (badgeInfo == null) {
            setBadgeInfo(ActionDispatcher.resolveTemplate(getActivity(), getArguments().getInt("templateId")), getArguments().getInt("moduleId"));
        }

        // The key prefix goes before the log's own name, so a view created again keeps the key.
        logKey = settings.keyPrefix+"_risk_image_log";
        rootView = inflater.inflate(R.layout.image_log_fragment, null, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.image_log_loading);
        setLoading(true);
        imageGrid = (GridView) rootView.findViewById(R.id.image_log_grid);
        cameraButton = (ImageButton) rootView.findViewById(R.id.image_log_camera);
        emptyView = (LinearLayout) rootView.findViewById(R.id.image_log_no_images);

        // Each column is a quarter of the root width less 16dp, and the holding view is two rows
        // tall plus 5dp. A 1080px root at 3x density gives (1080-48)/4 = 258px columns and
        // 2*258+15 = 531px of height.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    int size = (rootView.getWidth() - AppUtils.dpToPx(16, getActivity())) / 4;

                    View linearLayout = rootView.findViewById(R.id.image_log_complete_view);

                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
                        linearLayoutParams.height = 2*size + AppUtils.dpToPx(5, getActivity());
                        linearLayout.setLayoutParams(linearLayoutParams);
                    }

                    GridView grid = (GridView) rootView.findViewById(R.id.image_log_grid);
                    grid.setColumnWidth(size);
                } finally {
                    // The listener is removed in finally, so the sizing runs once even if a lookup
                    // throws.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(PickerMode.CAMERA);
            }
        });

        int pageTitleColor = settings.getColor(9);

        TextView pageNameTextView = (TextView) rootView.findViewById(R.id.image_page_name);
        pageNameTextView.setText(settings.getModuleString(this, 1));
        pageNameTextView.setTextColor(pageTitleColor);

        View imageDetails = rootView.findViewById(R.id.image_log_page_details);
        imageDetails.setBackgroundColor(settings.getColor(8));
        if (AppUtils.isTablet(getActivity())) {
            int padding = AppUtils.dpToPx(10, getActivity());
            int statusBarPadding = AppUtils.getStatusBarHeight(getActivity());
            imageDetails.setPadding(padding, padding+statusBarPadding, padding, padding);
        }

        try {
            String rawResult = AppUtils.getPreference(getActivity(), logKey, "");
            // When no log is stored yet the array starts empty, which refreshList shows as the
            // empty view.
            if (rawResult.equals("")) {
                images = new JSONArray();
            } else {
                images = new JSONArray(rawResult);
            }
            refreshList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether or not the stored JSON parsed.
        setLoading(false);

        return rootView;

    }

    /**
     * Rebuilds the item list from images on each call and sets a new adapter and new click
     * listeners, so a caller only changes images and then calls this.
     */
    final void refreshList() throws JSONException {

        ArrayList<ImageLogItem> data = new ArrayList<>();
        for (int i=0; i<images.length(); i++) {
            JSONObject current = (JSONObject) images.get(i);
            data.add(new ImageLogItem(this, current.getString("address"), current.getString("description")));
        }

        ViewPropertyAnimator anim;
        // With no items the empty view fades in from 0 to 1 over 300ms; otherwise it fades out and
        // HideOnAnimationEndListener gets the end of that animation.
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setAlpha(0);
            anim = emptyView.animate().alpha(1).setDuration(300);
        } else {
            emptyView.setAlpha(1);
            anim = emptyView.animate().alpha(0).setDuration(300).setListener(new HideOnAnimationEndListener(this));
        }
        anim.start();

        imageGrid.setAdapter(new ImageLogAdapter(this, getActivity(), data));

        imageGrid.setOnItemClickListener(new ImageItemClickListener(this));
        imageGrid.setOnItemLongClickListener(new ImageItemLongClickListener(this));

    }

    @Override
    public void onBitmapSelected(Bitmap image) {

    }

    @Override
    public void onUriSelected(Uri image) {

        // The dialog receives the chosen uri, and create() must run before show().
        PromptDialog prompt = new NewImagePromptDialog(this, getActivity(), R.string.description_prompt_title, R.string.description_prompt_msg, image);
        prompt.create();
        prompt.show();

    }

    public void setIndex(int position) {
        this.index = position;
    }

    public void setBadgeInfo(TemplateInfo badgeInfo, int moduleId) {
        this.badgeInfo = badgeInfo;
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int getTemplateId() {
        // badgeInfo must be set, by setBadgeInfo or by onCreateView, before this is called.
        return badgeInfo.id;
    }
}
