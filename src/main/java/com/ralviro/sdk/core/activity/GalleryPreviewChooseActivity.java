/*
 * Lets the user page through a list of images, pick or unpick each one up to a limit, open the
 * current image in an editor, and return the picks to the caller. The shared TransData is read
 * from Global.trans on creation and written back there before finishing. The intent carries only
 * the limit in, and the finish reason and original-size flag out. A ViewPager shows every image in
 * models, and a RecyclerView strip shows only chooseImages. The two are kept in step through
 * TransData.index, which after the first sync holds the current image's position in chooseImages,
 * or -1. Selection changes go through the Uri-based add, remove and indexOf helpers. After
 * editing, a pair of one-shot flags makes each view reload the edited file past Picasso's caches.
 */
package com.ralviro.sdk.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.ui.ImageViewModel;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.other.kareluo.imaging.IMGEditActivity;

import foo.android.app.Activity_F;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryPreviewChooseActivity extends Activity_F {
    /**
     * Built once in onCreate_F and shared by the pager and the strip for every image load.
     */
    private Picasso picasso;

    public static final String TRANS_DATA = "TRANS_DATA";
    public static final String MAX_PIC_KEY = "MAX_PIC_KEY";
    public static final String CHOOSE_IMAGE = "CHOOSE_IMAGE";
    public static final String IS_ORIGINAL_KEY = "IS_ORIGINAL_KEY";
    public static final String ON_FINISH_KEY = "ON_FINISH_KEY";
    private PreviewImagesLargeAdapter previewImagesLargeAdapter = new PreviewImagesLargeAdapter();
    private TextView title;
    private ImageView back;
    private TextView success;
    private ViewPager previewImagesLarge;
    private RecyclerView previewImageSmall;
    private PreviewImageSmallAdapter previewImageSmallAdapter;
    private CheckBox chooseCheckbox;
    private RelativeLayout chooseLayout;
    private CheckBox originalCheckbox;
    private RelativeLayout originalChooseLayout;
    // 传输过来的数据
    private TransData transData;
    /**
     * Values sent under ON_FINISH_KEY: ON_SUBMIT when the finish button ends the screen, ON_BACK
     * when the back key, the title or the back arrow does.
     */
    public static final int ON_SUBMIT = 10;
    public static final int ON_BACK = 20;
    private TextView edit;
    /**
     * Canonical file path of the image last sent to the editor; it is turned into a file Uri and
     * compared with model Uris to find the edited image.
     */
    private String lastSrc;
    /**
     * One-shot flags raised when the editor starts; each is cleared the first time its view
     * reloads the edited image without cache.
     */
    private boolean isSmallChange = false;
    private boolean isLargeChange = false;
    /**
     * Request code for the editor; onActivityResult_F reacts only to this value.
     */
    final int RESULT_WITH_DRAW = 0;
    // 选择图片最大数目
    private int maxPic = 9;

    /**
     * Parcelable bundle of all images, the chosen subset and an index. On entry the index is used
     * as the pager position; once synced it holds the current image's position in chooseImages, or
     * -1 when that image is not chosen.
     */
    public static class TransData implements Parcelable{
        // 数据源
        private List<ImageViewModel> models;

        /**
         * Keeps the given lists by reference, so the screen's add and remove calls change them
         * directly.
         */
        public TransData(List<ImageViewModel> models, List<ImageViewModel> chooseImages, int index) {
            try {
                this.models = models;
                this.chooseImages = chooseImages;
                this.index = index;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // 当前索引
        private int index;
        // 已选图片
        private List<ImageViewModel> chooseImages;

        /**
         * Both methods return null if construction throws.
         */
        public static final Creator<TransData> CREATOR = new Creator<TransData>() {
            @Override
            public TransData createFromParcel(Parcel in) {
                try {
                    return new TransData(in);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public TransData[] newArray(int size) {
                try {
                    return new TransData[size];
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        };

        /**
         * Reads fields in the same order writeToParcel writes them: models, chooseImages, then
         * index; changing one order without the other mixes up the fields.
         */
        protected TransData(Parcel in) {
            try {
                models = in.createTypedArrayList(ImageViewModel.CREATOR);
                chooseImages = in.createTypedArrayList(ImageViewModel.CREATOR);
                index = in.readInt();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public List<ImageViewModel> getModels() {
            return models;
        }

        public void setModels(List<ImageViewModel> models) {
            this.models = models;
        }

        public void setChooseImages(List<ImageViewModel> chooseImages) {
            this.chooseImages = chooseImages;
        }

        public List<ImageViewModel> getChooseImages() {
            return chooseImages;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            try {
                // Order must match TransData(Parcel).
                dest.writeTypedList(models);
                dest.writeTypedList(chooseImages);
                dest.writeInt(index);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // 按 Uri 查找图片在列表中的位置
    private int indexOf(List<ImageViewModel> models, ImageViewModel model){
        // Matches by Uri string rather than object identity, so a separate object for the same
        // image is found; returns the first match, or -1 when none, and finishes the activity if a
        // comparison throws, e.g. on a null Uri.
        try {
            for (int i = 0; i < models.size(); i++) {
                ImageViewModel imageViewModel = models.get(i);
                if (imageViewModel.getUri().toString().equals(model.getUri().toString())) {
                    return i;
                }
            }
            return -1;
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        return -1;
    }

    // 根据图片数量限制添加图片
    private boolean add(List<ImageViewModel> models, ImageViewModel model){
        // Refuses once the list holds maxPic items and shows a toast: with maxPic 9 and 9 chosen,
        // a tenth image returns false. An image whose Uri is already present also returns false,
        // but without a toast, so the return value alone does not tell the two cases apart.
        try {
            if (models.size() >= maxPic) {
                Toast.makeText(this, String.format("选择图片数量超出%s张", maxPic), Toast.LENGTH_LONG).show();
                return false;
            }
            boolean isAdd = false;
            for (int i = 0; i < models.size(); i++) {
                ImageViewModel imageViewModel = models.get(i);
                if (imageViewModel.getUri().toString().equals(model.getUri().toString())) {
                    isAdd = true;
                }
            }
            if (!isAdd) {
                return models.add(model);
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        return false;
    }

    // 按 Uri 移除图片，返回被移除的项
    private ImageViewModel remove(List<ImageViewModel> models, ImageViewModel model){
        // Scans the whole list, so the last Uri match wins; returns that entry, which may be a
        // different object from the argument, or null if none matched.
        try {
            ImageViewModel e = null;
            for (ImageViewModel imageViewModel : models) {
                if (imageViewModel.getUri().toString().equals(model.getUri().toString())) {
                    e = imageViewModel;
                }
            }
            if (e != null ) {
                models.remove(e);
            }
            return e;
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        return null;
    }

    // 大图预览滑动变化事件
    private void onLargePrevChange(){
        // Called from all three pager callbacks, so it also runs on every scroll frame; it
        // re-reads the current item each time rather than using the callback's position.
        try {
            // 同步选中状态和标题
            chooseCheckbox.setChecked(transData.getModels().get(previewImagesLarge.getCurrentItem()).isSelected());
            ImageViewModel model = transData.getModels().get(previewImagesLarge.getCurrentItem());
            // -1 when the current image is not chosen, which leaves no thumbnail highlighted in
            // update.
            int i = indexOf(transData.getChooseImages(), model);
            transData.setIndex(i);
            previewImageSmallAdapter.notifyDataSetChanged();
            title.setText(getTitleString());
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    private void init() {
        try {
            // 定位当前图片并更新完成按钮
            if (transData.getModels().size() > 0) {
                ImageViewModel model = transData.getModels().get(previewImagesLarge.getCurrentItem());
                int i = indexOf(transData.getChooseImages(), model);
                transData.setIndex(i);
                //滚动到具体的item
                previewImageSmall.scrollToPosition(i);
                success.setText(getSuccessString());
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    // 点击选择事件
    private void clickChooseLayout(){
        // Toggles the box first and then acts on its new state. If add refuses, the box is flipped
        // back and the model is left unselected; e.g. with 9 of 9 chosen, tapping an unchosen
        // image briefly checks the box, shows the toast and unchecks it.
        try {
            chooseCheckbox.setChecked(!chooseCheckbox.isChecked());
            ImageViewModel model = transData.getModels().get(previewImagesLarge.getCurrentItem());
            if (chooseCheckbox.isChecked()) {
                if (!add(transData.getChooseImages(), model)) {
                    model.setSelected(false);
                    chooseCheckbox.setChecked(!chooseCheckbox.isChecked());
                } else {
                    model.setSelected(true);
                }
            } else {
                // Clears the flag on both the removed entry and the pager's model, since they can
                // be different objects sharing a Uri.
                ImageViewModel remove = remove(transData.getChooseImages(), model);
                if (remove != null) {
                    remove.setSelected(false);

                }
                model.setSelected(false);
            }
            // Only scrolls when the image is still chosen; after an unpick the index keeps its
            // previous value.
            int index = indexOf(transData.getChooseImages(), model);
            if (index != -1) {
                transData.setIndex(index);
                previewImageSmall.scrollToPosition(index);
            }
            previewImageSmallAdapter.notifyDataSetChanged();
            success.setText(getSuccessString());
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onKeyDown_F(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the base handling does not run for it;
        // other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                back();
                return true;
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
        return super.onKeyDown_F(keyCode, event);
    }

    private void back(){
        try {
            // With nothing chosen, the image on screen is picked automatically, so leaving with an
            // empty selection still hands that image back.
            if (transData.getChooseImages().size() == 0) {
                ImageViewModel model = transData.getModels().get(previewImagesLarge.getCurrentItem());
                model.setSelected(true);
                add(transData.getChooseImages(), model);
            }
            Intent intent = new Intent();
            // The result data travels through this static field, not the intent; the intent only
            // says how the screen ended.
            Global.trans = transData;
            intent.putExtra(ON_FINISH_KEY, ON_BACK);
            setResult(RESULT_OK, intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate_F(Bundle savedInstanceState) {
        try {
            // 解析传值
            setContentView(R.layout.gallery_preview_choose);
            picasso = new Picasso.Builder(this).build();
            // Must be set before any adapter or label below reads it.
            transData = Global.trans;
            // The limit stays at 9 when the caller passes none.
            maxPic = getIntent().getIntExtra(MAX_PIC_KEY, maxPic);
            //previewImageSmall
            previewImageSmall = findViewById(R.id.previewimages_small);
            previewImageSmallAdapter = new PreviewImageSmallAdapter();
            previewImageSmall.setAdapter(previewImageSmallAdapter);
            HashMap<String, Integer> space = new HashMap<>();
            // Strip items get 13dp above and below and 6dp on each side, converted to pixels for
            // the decoration.
            int smallSpace = Utils.dip2px(this, 6f);
            int bigSpace = Utils.dip2px(this, 13f);
            space.put(PreviewImageSmallAdapterDecoration.TOP_DECORATION, bigSpace);
            space.put(PreviewImageSmallAdapterDecoration.BOTTOM_DECORATION, bigSpace);
            space.put(PreviewImageSmallAdapterDecoration.LEFT_DECORATION, smallSpace);
            space.put(PreviewImageSmallAdapterDecoration.RIGHT_DECORATION, smallSpace);
            previewImageSmall.addItemDecoration(new PreviewImageSmallAdapterDecoration(space));
            //previewImagesLarge
            previewImagesLarge = findViewById(R.id.previewimages_large);
            previewImagesLarge.setAdapter(previewImagesLargeAdapter);
            // All three callbacks run the same resync; see onLargePrevChange.
            previewImagesLarge.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    onLargePrevChange();
                }

                @Override
                public void onPageSelected(int position) {
                    onLargePrevChange();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    onLargePrevChange();
                }
            });
            //choose_layout
            chooseCheckbox = findViewById(R.id.choose_checkbox);
            chooseLayout = findViewById(R.id.choose_layout);
            View.OnClickListener chooseLayoutOnClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Example: tapping an unchecked box checks it, this line unchecks it, and
                    // clickChooseLayout checks it again, so box and layout taps each toggle
                    // exactly once.
                    if (v == chooseCheckbox) {
                        // 复选框自身点击时已切换状态，先还原再统一处理
                        chooseCheckbox.setChecked(!chooseCheckbox.isChecked());
                    }
                    clickChooseLayout();
                }
            };
            chooseCheckbox.setOnClickListener(chooseLayoutOnClickListener);
            chooseLayout.setOnClickListener(chooseLayoutOnClickListener);
            //original_choose_layout
            originalCheckbox = findViewById(R.id.original_checkbox);
            originalChooseLayout = findViewById(R.id.original_choose_layout);
            // The original-size box is only toggled here; its state is read once, when the finish
            // button builds the result.
            originalChooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    originalCheckbox.setChecked(!originalCheckbox.isChecked());
                }
            });
            //title
            View.OnClickListener backOnClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    back();
                }
            };
            back = findViewById(R.id.back);
            title = findViewById(R.id.title);
            title.setText(getTitleString());
            title.setOnClickListener(backOnClickListener);
            back.setOnClickListener(backOnClickListener);
            success = findViewById(R.id.success);
            success.setText(getSuccessString());
            success.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The same auto-pick as back(), but guarded so an empty model list is returned
                    // as is.
                    if (transData.getChooseImages().size() == 0 && transData.getModels().size() > 0) {
                        ImageViewModel model = transData.getModels().get(previewImagesLarge.getCurrentItem());
                        model.setSelected(true);
                        add(transData.getChooseImages(), model);
                    }
                    Intent intent = new Intent();
                    Global.trans = transData;
                    // Only this path sends IS_ORIGINAL_KEY; ON_BACK results carry no such flag.
                    intent.putExtra(IS_ORIGINAL_KEY, originalCheckbox.isChecked());
                    intent.putExtra(ON_FINISH_KEY, ON_SUBMIT);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            //编辑
            edit = findViewById(R.id.edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // 启动图片编辑器
                    if (transData.getModels().size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(GalleryPreviewChooseActivity.this, IMGEditActivity.class);
                    ImageViewModel model = transData.getModels().get(previewImagesLarge.getCurrentItem());
                    intent.putExtra("IMAGE_URI", model.getUri());
                    String path = model.getUri().toString();
                    path = Utils.delSchema(path);
                    // If canonicalizing fails, the path is kept as delSchema returned it.
                    try {
                        path = new File(path).getCanonicalPath();
                    }catch (IOException i){
                        i.printStackTrace();
                    }
                    // Remembering the path and raising both flags lets the pager and the strip
                    // each reload this file once without cache when they are refreshed after
                    // editing.
                    lastSrc = path;
                    isSmallChange = true;
                    isLargeChange = true;
                    intent.putExtra("IMAGE_SAVE_PATH", path);
                    // The result arrives in onActivityResult_F whatever resultCode the editor
                    // sets.
                    startActivityForResult(intent, RESULT_WITH_DRAW);
                }
            });
            // 初始化
            previewImagesLarge.setCurrentItem(this.transData.getIndex());
            init();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult_F(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled edit also triggers a full refresh.
        if (requestCode == RESULT_WITH_DRAW) {
            try {
                previewImageSmallAdapter.notifyDataSetChanged();
                previewImageSmallAdapter.notifyItemRangeChanged(0, transData.getChooseImages().size());
                // Because getItemPosition returns POSITION_NONE, this rebuilds every pager page,
                // letting instantiateItem reload the edited image.
                previewImagesLargeAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * E.g. 3 chosen with maxPic 9 gives the label followed by "(3/9)"; with none chosen, only the
     * bare label is shown.
     */
    private String getSuccessString() {
        try {
            if (transData.getChooseImages().size() == 0) {
                return "完成";
            } else {
                return "完成(" + transData.getChooseImages().size() + "/" + maxPic + ")";
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        return "";
    }

    /**
     * The pager position is 0-based, so the first of 5 images reads "1/5".
     */
    private String getTitleString() {
        try {
            return previewImagesLarge.getCurrentItem() + 1 + "/" + transData.getModels().size();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        return "";
    }

    /**
     * Pager over every image in models; each page is a PhotoView created on demand and removed in
     * destroyItem.
     */
    class PreviewImagesLargeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            try {
                return transData.getModels().size();
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            try {
                LogWriter.D("ppp", position + "");
                PhotoView photoView = new PhotoView(container.getContext());
                // Matches only when the model's Uri string equals the file Uri built from lastSrc,
                // so the model must hold a file Uri of that same canonical path for the cache
                // bypass to apply.
                if (isLargeChange && lastSrc != null && Uri.fromFile(new File(lastSrc)).toString().equals(transData.getModels().get(position).getUri().toString())) {
                    // 编辑过的图片跳过缓存重新加载
                    picasso
                            .load(transData.getModels().get(position).getUri())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .into(photoView);
                    // Cleared after the first match, so later rebuilds of that page use the cache
                    // again.
                    isLargeChange = false;
                } else {
                    picasso.load(transData.getModels().get(position).getUri()).into(photoView);
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and recreate every page on notifyDataSetChanged instead of
            // reusing it.
            return POSITION_NONE;
        }
    }

    /**
     * Lets a strip view holder hand its clicks to the adapter, which owns the selection logic.
     */
    public interface ImageClickListener{
        public void onImageClick(PreviewImageSmallViewHolder viewHolder);
    }

    /**
     * Strip adapter over chooseImages only; it also receives thumbnail clicks and moves the pager
     * to match.
     */
    private class PreviewImageSmallAdapter extends RecyclerView.Adapter<PreviewImageSmallViewHolder> implements ImageClickListener{
        @Override
        public PreviewImageSmallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                return new PreviewImageSmallViewHolder(getLayoutInflater().inflate(R.layout.gallery_preview_choose_item, parent, false), this);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(PreviewImageSmallViewHolder holder, int position) {
            try {
                holder.update(transData.getChooseImages().get(position), position);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public int getItemCount() {
            try {
                int c = 0;
                // A null chosen list yields an empty strip instead of an exception.
                if(transData.getChooseImages() != null){
                    c = transData.getChooseImages().size();
                }
                return c;
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
            return 0;
        }


        @Override
        public void onImageClick(PreviewImageSmallViewHolder viewHolder) {
            try {
                // Highlights the tapped thumbnail first, then finds the same image in models by
                // Uri and moves the pager there, falling back to page 0 when it is not found. If
                // the page changes, the pager callbacks run onLargePrevChange, which recomputes
                // the index from the page shown.
                transData.setIndex(viewHolder.getAdapterPosition());
                notifyDataSetChanged();
                ImageViewModel model = transData.getChooseImages().get(transData.getIndex());
                int i1 = indexOf(transData.getModels(), model);
                if (i1 == -1) {
                    i1 = 0;
                }
                previewImagesLarge.setCurrentItem(i1);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Gives every strip item the same margins, read from a map keyed by the four side constants; a
     * missing key leaves that side as passed in.
     */
    public static class PreviewImageSmallAdapterDecoration extends RecyclerView.ItemDecoration{
        public static final String TOP_DECORATION = "TOP_DECORATION";
        public static final String BOTTOM_DECORATION = "BOTTOM_DECORATION";
        public static final String LEFT_DECORATION = "LEFT_DECORATION";
        public static final String RIGHT_DECORATION = "RIGHT_DECORATION";
        private HashMap<String, Integer> spaceValueMap;

        public PreviewImageSmallAdapterDecoration(HashMap<String, Integer> spaceValueMap){
            this.spaceValueMap = spaceValueMap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            try {
                if (spaceValueMap.get(TOP_DECORATION) != null) {
                    outRect.top = spaceValueMap.get(TOP_DECORATION).intValue();
                }
                if (spaceValueMap.get(LEFT_DECORATION) != null) {
                    outRect.left = spaceValueMap.get(LEFT_DECORATION).intValue();
                }
                if (spaceValueMap.get(RIGHT_DECORATION) != null) {
                    outRect.right = spaceValueMap.get(RIGHT_DECORATION).intValue();
                }
                if (spaceValueMap.get(BOTTOM_DECORATION) != null) {
                    outRect.bottom = spaceValueMap.get(BOTTOM_DECORATION).intValue();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Thumbnail in the strip; choosee is an overlay shown only on the item whose position equals
     * TransData.index.
     */
    class PreviewImageSmallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView imageView;
        private View choosee;
        private Context context;
        private ImageClickListener imageClickListener;

        public PreviewImageSmallViewHolder(View itemView, ImageClickListener imageClickListener) {
            super(itemView);
            try {
                imageView = itemView.findViewById(R.id.image);
                imageView.setOnClickListener(this);
                choosee = itemView.findViewById(R.id.choosee);
                // Hidden until update decides, so a new holder starts without a highlight.
                choosee.setVisibility(View.GONE);
                context = imageView.getContext();
                this.imageClickListener = imageClickListener;
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            try {
                // Only the image view is given this listener, so clicks on it are the ones
                // forwarded.
                if (v.getId() == R.id.image) {
                    imageClickListener.onImageClick(this);
                }
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }

        private void update(ImageViewModel model, int index) {
            try {
                // The same one-shot cache bypass the pager uses, driven here by isSmallChange.
                if (isSmallChange && lastSrc != null && Uri.fromFile(new File(lastSrc)).toString().equals(model.getUri().toString())) {
                    // 编辑过的图片跳过缓存重新加载
                    picasso
                            .load(model.getUri())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .into(imageView);
                    isSmallChange = false;
                } else {
                    picasso.load(model.getUri()).into(imageView);
                }
                // An index of -1 (current image not chosen) highlights no item.
                if (transData.getIndex() == index) {
                    choosee.setVisibility(View.VISIBLE);
                } else {
                    choosee.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
    }
}
