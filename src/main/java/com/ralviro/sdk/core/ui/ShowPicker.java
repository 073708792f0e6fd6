/*
 * Builds and shows picker dialogs: a date picker at year, month or day granularity, an
 * hour-and-minute picker, a single-column selector, a selector of one to three independent
 * columns, and a three-level province, city and county picker. Each show method turns a request
 * object into picker columns and an initial selection, then reports the user's choice, a cancel or
 * an error through the listener interface it was given. Date and time results are clamped into the
 * request's start and end bounds before they are reported. Region data is parsed once from the
 * "address" asset into the static head tree. The region picker then flattens that tree into linked
 * column lists, and looks up the request values in those lists to find the starting selection.
 */
package com.ralviro.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.weiget.picker.DateReq;
import com.ralviro.sdk.core.entity.weiget.picker.MultiSelectorReq;
import com.ralviro.sdk.core.entity.weiget.picker.RegionReq;
import com.ralviro.sdk.core.entity.weiget.picker.SelectorReq;
import com.ralviro.sdk.core.entity.weiget.picker.TimeReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.view.pickerview.builder.OptionsPickerBuilder;
import com.ralviro.sdk.view.pickerview.builder.TimePickerBuilder;
import com.ralviro.sdk.view.pickerview.listener.OnDismissListener;
import com.ralviro.sdk.view.pickerview.listener.OnOptionsSelectChangeListener;
import com.ralviro.sdk.view.pickerview.listener.OnOptionsSelectListener;
import com.ralviro.sdk.view.pickerview.listener.OnTimeSelectChangeListener;
import com.ralviro.sdk.view.pickerview.listener.OnTimeSelectListener;
import com.ralviro.sdk.view.pickerview.view.OptionsPickerView;
import com.ralviro.sdk.view.pickerview.view.TimePickerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowPicker {
    private Context context;
    public static final String SELECTOR = "selector";
    public static final String TIME = "time";
    public static final String DATA = "date";
    public static final String MULTI_SELECTOR = "multiSelector";

    /**
     * Province tree shared by every instance: keys are province names in file order, each Item
     * holding its cities and each city its counties; initRegionData fills it once and
     * disposeRegion only reads it.
     */
    private static Map<String, Item> head = new LinkedHashMap<>();
    public static final String REGION = "region";

    /**
     * The three granularities showDate recognises in params.getFields(); each one picks both the
     * display columns and the pattern used to parse and format values.
     */
    private final String DAY = "day";
    private final String MONTH = "month";
    private final String YEAR = "year";

    /**
     * Column counts used as switch labels by the multi-column selector, whose range may hold one
     * to three columns.
     */
    private final int SIZE_1 = 1;
    private final int SIZE_2 = 2;
    private final int SIZE_3 = 3;

    /**
     * Created when the instance is constructed, so it posts to the looper of the constructing
     * thread; showRegion uses it to bring region results back to that thread.
     */
    Handler handler = new Handler();

    public ShowPicker(Context context) {
        this.context = context;
    }

    /**
     * The request value, start and end are strings in the pattern chosen by fields, for example a
     * month value is a year and month joined by "-". A malformed value fails here, before the
     * picker is built, and the exception reaches the caller rather than listener.onError.
     */
    public void showDate(DateReq params, final OnShowDateListener listener) throws Exception {
        OnTimeSelectChangeListener cLsn = new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        };

        OnTimeSelectListener lsn = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Runs when the user confirms. Any parse failure, including a start or end in the
                // wrong pattern, is caught and sent to listener.onError, so nothing is reported
                // through onBindChange for that confirm.
                try {
                    SimpleDateFormat sdf;
                    switch (params.getFields()) {
                        case YEAR:
                            sdf = new SimpleDateFormat("yyyy");
                            break;
                        case MONTH:
                            sdf = new SimpleDateFormat("yyyy-MM");
                            break;
                        case DAY:
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                            break;
                        default:
                            sdf = null;
                            break;
                    }

                    // Formatting and parsing again drops every field finer than the granularity;
                    // for month granularity a day picked mid-month becomes the first of that month
                    // at midnight, which lets it be compared with start and end parsed in the same
                    // pattern.
                    Date dt = sdf.parse(sdf.format(date));
                    Date dtStart = sdf.parse(params.getStart());
                    Date dtEnd = sdf.parse(params.getEnd());

                    // Clamps into the inclusive range: a pick before start is replaced by start, a
                    // pick after end by end. Start is checked first, so when start lies after end
                    // the result is end.
                    if (dt.getTime() < dtStart.getTime()) {
                        dt = (Date) dtStart.clone();
                    }

                    if (dt.getTime() > dtEnd.getTime()) {
                        dt = (Date) dtEnd.clone();
                    }

                    // The reported string uses the same pattern as the request, so callers get
                    // back text in the form they sent.
                    String dtStr = sdf.format(dt);
                    listener.onBindChange(dtStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(e);
                }
            }
        };
        // The change listener has an empty body; only the confirm listener above produces results.
        TimePickerBuilder bul = new TimePickerBuilder(context, lsn).setTimeSelectChangeListener(cLsn);

        // Starts from the current moment and overwrites only the fields the granularity needs, so
        // with year granularity the month and day stay at today's values; an unrecognised fields
        // value leaves the whole calendar at now.
        Calendar calendar = Calendar.getInstance();
        switch (params.getFields()) {
            case YEAR:
                calendar.set(Calendar.YEAR, Integer.valueOf(params.getValue()));
                // The flag array turns on one more leading column per granularity: one for year,
                // two for month, three for day.
                bul.setType(new boolean[]{true, false, false, false, false, false});
                break;
            case MONTH:
                String[] strArray = params.getValue().split("-");
                calendar.set(Calendar.YEAR, Integer.valueOf(strArray[0]));
                // Calendar.MONTH counts from zero, so a value whose month part is 3 is stored as
                // 2.
                calendar.set(Calendar.MONTH, Integer.valueOf(strArray[1]) - 1);
                bul.setType(new boolean[]{true, true, false, false, false, false});
                break;
            case DAY:
                strArray = params.getValue().split("-");
                calendar.set(Calendar.YEAR, Integer.valueOf(strArray[0]));
                calendar.set(Calendar.MONTH, Integer.valueOf(strArray[1]) - 1);
                calendar.set(Calendar.DATE, Integer.valueOf(strArray[2]));
                bul.setType(new boolean[]{true, true, true, false, false, false});
                break;
        }
        bul.setDate(calendar);

        bul.setSubmitColor(Color.parseColor("#09BB07")).setCancelColor(Color.parseColor("#09BB07"));

        TimePickerView pvCustomTime = bul.build();

        // onCancel is sent only when the picker passes true as the second argument of the dismiss
        // callback; a false dismissal produces no callback here.
        pvCustomTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o, boolean success) {
                if (success) {
                    listener.onCancel();
                }
            }
        });

        pvCustomTime.show();
    }

    /**
     * The value is optional; when empty, the picker opens at the current time. A non-empty value
     * must be two colon-separated parts, otherwise this method throws before any dialog is built.
     */
    public void showTimer(final TimeReq params, final OnShowTimerListener listener) throws Exception {
        OnTimeSelectChangeListener cLsn = new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        };

        OnTimeSelectListener lsn = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    // Same format-parse-clamp steps as showDate, on hours and minutes only. With
                    // start "08:00" and end "18:00", a pick of 19:30 is reported as "18:00" and a
                    // pick of 07:15 as "08:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date dt = sdf.parse(sdf.format(date));
                    Date dtStart = sdf.parse(params.getStart());
                    Date dtEnd = sdf.parse(params.getEnd());

                    if (dt.getTime() < dtStart.getTime()) {
                        dt = (Date) dtStart.clone();
                    }

                    if (dt.getTime() > dtEnd.getTime()) {
                        dt = (Date) dtEnd.clone();
                    }

                    String dtStr = sdf.format(dt);
                    listener.onBindChange(dtStr);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        };
        // Only the fourth and fifth flags are on, giving hour and minute columns; the six empty
        // labels leave the wheels without unit text, and isDialog makes the picker build the
        // dialog adjusted below.
        TimePickerBuilder bul = new TimePickerBuilder(context, lsn)
                .setTimeSelectChangeListener(cLsn)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isDialog(true);

        if (!Utils.isEmpty(params.getValue())) {
            String[] strArray = params.getValue().split(":");
            // Rejects values like "9" or "1:2:3"; a part that is not a number still fails
            // afterwards in Integer.valueOf with a NumberFormatException.
            if (strArray == null || strArray.length != 2 || strArray[0] == null || strArray[1] == null) {
                throw new Exception("时间格式不正确");
            }
            int hour = Integer.valueOf(strArray[0]);
            int minute = Integer.valueOf(strArray[1]);

            // Only HOUR_OF_DAY and MINUTE are replaced; the date and seconds keep the current
            // values, which the HH:mm round trip later discards.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            bul.setDate(calendar);
        }


        bul.setSubmitColor(Color.parseColor("#09BB07")).setCancelColor(Color.parseColor("#09BB07"));
        TimePickerView pvCustomTime = bul.build();


        // The dialog is only present when isDialog was set; the null checks keep the show step
        // working if either the dialog or its window is missing.
        Dialog mDialog = pvCustomTime.getDialog();
        if (mDialog != null) {

            // Full width with no side margins and anchored to the bottom, so the picker content
            // sits along the lower edge of the dialog.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            pvCustomTime.getDialogContainerLayout().setLayoutParams(layoutParams);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // The slide animation, bottom gravity and light 0.1 dim apply to the dialog window
                // itself, separate from the content layout set above.
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改底部进入\消失动画
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }


        pvCustomTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o, boolean success) {
                if (success) {
                    listener.onCancel();
                }
            }
        });

        pvCustomTime.show();
    }

    /**
     * Range is a JSON array of columns, each a JSON array of either strings or objects; value
     * holds one selected index per column. Range size is checked only after the picker is built,
     * so an invalid range throws before show and leaves the built picker unused.
     */
    public void showMultiSelector(final MultiSelectorReq params, final OnShowMultiSelectorListener listener) throws Exception {
        OnOptionsSelectListener lsn = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The switch uses params.getValue() as it is after the normalisation further down,
                // so it compares against the initial selection that was actually shown; a list of
                // any other length gives no callback.
                switch (params.getValue().size()) {
                    case SIZE_1:
                        // The Integer from the list unboxes, so == compares numbers. Confirming
                        // without moving any wheel sends onSuccess; with two columns starting at
                        // [0, 0], moving only the second wheel to its next entry sends
                        // onBindChange([0, 1]).
                        if (params.getValue().get(0) == options1) {
                            listener.onSuccess();
                        } else {
                            List<Integer> lst = new ArrayList<>();
                            lst.add(options1);
                            listener.onBindChange(lst);
                        }
                        break;
                    case SIZE_2:
                        if (params.getValue().get(0) == options1
                                && params.getValue().get(1) == options2) {
                            listener.onSuccess();
                        } else {
                            List<Integer> lst = new ArrayList<>();
                            lst.add(options1);
                            lst.add(options2);
                            listener.onBindChange(lst);
                        }
                        break;
                    case SIZE_3:
                        if (params.getValue().get(0) == options1
                                && params.getValue().get(1) == options2
                                && params.getValue().get(2) == options3) {
                            listener.onSuccess();
                        } else {
                            List<Integer> lst = new ArrayList<>();
                            lst.add(options1);
                            lst.add(options2);
                            lst.add(options3);
                            listener.onBindChange(lst);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        OnOptionsSelectChangeListener clsn = new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        };

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, lsn)
                .setOptionsSelectChangeListener(clsn)
                .setSubmitColor(Color.parseColor("#09BB07"))
                .setCancelColor(Color.parseColor("#09BB07"))
                .build();


        // Accepts one to three columns; zero columns or more than three throws here.
        if (params.getRange().size() <= 0 || params.getRange().size() > 3) {
            throw new Exception("range大小必须小于等于0大于3");
        }

        boolean isJson = false;
        // The type of the first entry of the first column decides the mode for every column;
        // object entries require a range key, whose value in each object becomes that entry's
        // label.
        if (params.getRange().getJSONArray(0).get(0) instanceof JSONObject) {
            if (Utils.isEmpty(params.getRangeKey())) {
                throw new Exception("range里面是对象，range-key必须不为空");
            }
            isJson = true;
        } else if (params.getRange().getJSONArray(0).get(0) instanceof String) {

        }
        List<String> a, b, c;
        // Columns are passed to setNPicker independently, so a choice in one column does not
        // change the entries of another, unlike the nested lists given to setPicker for regions.
        if (isJson) {
            switch (params.getRange().size()) {
                case SIZE_1:
                    a = jsonToLst(params, 0);
                    pvOptions.setNPicker(a, null, null);
                    break;
                case SIZE_2:
                    a = jsonToLst(params, 0);
                    b = jsonToLst(params, 1);
                    pvOptions.setNPicker(a, b, null);
                    break;
                case SIZE_3:
                    a = jsonToLst(params, 0);
                    b = jsonToLst(params, 1);
                    c = jsonToLst(params, 2);
                    pvOptions.setNPicker(a, b, c);
                    break;
                default:
                    break;
            }
        } else {
            switch (params.getRange().size()) {
                case SIZE_1:
                    a = jsonStringToLst(params, 0);
                    pvOptions.setNPicker(a, null, null);
                    break;
                case SIZE_2:
                    a = jsonStringToLst(params, 0);
                    b = jsonStringToLst(params, 1);
                    pvOptions.setNPicker(a, b, null);
                    break;
                case SIZE_3:
                    a = jsonStringToLst(params, 0);
                    b = jsonStringToLst(params, 1);
                    c = jsonStringToLst(params, 2);
                    pvOptions.setNPicker(a, b, c);
                    break;
                default:
                    break;
            }
        }

        // A missing value, or one whose length differs from the column count, becomes one zero
        // per column, so the switch below selects the first entry of each column.
        if (params.getValue() == null || params.getValue().size() != params.getRange().size()) {
            List<Integer> lst = new ArrayList<>();
            for (int i = 0; i < params.getRange().size(); i++) {
                lst.add(0);
            }
            params.setValue(lst);
        }
        // The value now has exactly one entry per column, so exactly one branch matches and sets
        // the starting wheel positions.
        switch (params.getValue().size()) {
            case SIZE_1:
                pvOptions.setSelectOptions(params.getValue().get(0));
                break;
            case SIZE_2:
                pvOptions.setSelectOptions(params.getValue().get(0), params.getValue().get(1));
                break;
            case SIZE_3:
                pvOptions.setSelectOptions(params.getValue().get(0), params.getValue().get(1), params.getValue().get(2));
                break;
            default:
                break;
        }
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o, boolean success) {
                if (success) {
                    listener.onCancel();
                }
            }
        });
        pvOptions.show();
    }

    /**
     * Labels for the single-column selector: reads the range-key field of each object in the flat
     * range, in order.
     */
    private List<String> jsonToLst1(SelectorReq params) {
        List<String> lst = new ArrayList<>();
        for (int i = 0; i < params.getRange().size(); i++) {
            lst.add(params.getRange().getJSONObject(i).getString(params.getRangeKey()));
        }

        return lst;
    }

    /**
     * Labels for one column of the multi-column selector: index picks the inner array, and each
     * object contributes its range-key field.
     */
    private List<String> jsonToLst(MultiSelectorReq params, int index) {
        JSONArray array = params.getRange().getJSONArray(index);
        List<String> lst = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            lst.add(array.getJSONObject(i).getString(params.getRangeKey()));
        }

        return lst;
    }

    /**
     * String form of jsonToLst1: each entry of the flat range is read as a string.
     */
    private List<String> jsonStringToLst1(SelectorReq params) {
        List<String> lst = new ArrayList<>();
        for (int i = 0; i < params.getRange().size(); i++) {
            lst.add(params.getRange().getString(i));
        }

        return lst;
    }

    /**
     * String form of jsonToLst for column index of the nested range.
     */
    private List<String> jsonStringToLst(MultiSelectorReq params, int index) {
        JSONArray array = params.getRange().getJSONArray(index);
        List<String> lst = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            lst.add(array.getString(i));
        }

        return lst;
    }

    /**
     * Range is a flat JSON array of strings or objects and value is the index selected at start.
     */
    public void showSelector(final SelectorReq params, final OnShowSelectorListener listener) throws Exception {
        OnOptionsSelectListener lsn = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Every confirm reports the first-column index, even when it equals the starting
                // value; this selector has no onSuccess path.
                listener.onBindChange(options1);
            }
        };
        OnOptionsSelectChangeListener clsn = new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        };

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, lsn)
                .setOptionsSelectChangeListener(clsn)
                .setSubmitColor(Color.parseColor("#09BB07"))
                .setCancelColor(Color.parseColor("#09BB07"))
                .build();
        boolean isJson = false;
        // As in the multi-column selector, the first entry's type decides how the whole range is
        // read, and object entries need a range key.
        if (params.getRange().get(0) instanceof JSONObject) {
            if (Utils.isEmpty(params.getRangeKey())) {
                throw new Exception("range里面是对象，range-key必须不为空");
            }
            isJson = true;
        } else if (params.getRange().get(0) instanceof String) {

        }
        if (isJson) {
            pvOptions.setNPicker(jsonToLst1(params), null, null);
        } else {
            pvOptions.setNPicker(jsonStringToLst1(params), null, null);
        }

        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o, boolean success) {
                if (success) {
                    listener.onCancel();
                }
            }
        });
        // The starting index is set after the data so the wheel can move to an existing entry.
        pvOptions.setSelectOptions(params.getValue());
        pvOptions.show();
    }

    /**
     * Synchronized and static so concurrent callers load the shared tree at most once at a time;
     * once head has any province, later calls return at once without reading the asset.
     */
    public static synchronized void initRegionData(Context context) throws Exception {
        if (head.keySet().size() != 0) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        // Each line is expected to hold at least two tab-separated fields; a line without a tab
        // makes arr[1] throw, and the exception goes to the caller.
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("address"), "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line;

        // Track the most recent province and city, so each line is attached under the last parent
        // read; a city line needs a province line before it, and a county line needs a city line
        // before it.
        Item city = null;
        Item province = null;
        while ((line = bf.readLine()) != null) {
            // The second field carries the name indented by full-width spaces; the text after the
            // last full-width space is split on ordinary spaces, and its first token is used as
            // the name.
            String[] arr = line.split("\t");

            String[] arr2 = arr[1].split("　");
            String shit = arr2[arr2.length - 1];
            String[] arr3 = shit.split(" ");
            String loveName = arr3[0];//取第一位
            // Lines whose name is exactly this fixed word are skipped and add no node at any
            // level.
            if (loveName.equals("县")) {
                continue;
            }
            // Depth is taken from the indentation: three full-width spaces mean county, two mean
            // city, fewer mean province. Three must be tested first, since a line with three also
            // contains two.
            if (arr[1].contains("　　　")) { //县级
                Item city2 = new Item();
                city2.key = loveName;
                city2.value = loveName;
                // A repeated name under the same parent replaces the earlier node in the map but
                // keeps its original position, because LinkedHashMap keeps insertion order on
                // overwrite.
                city.child.put(loveName, city2);
            } else if (arr[1].contains("　　")) { //市级
                city = new Item();
                city.key = loveName;
                city.value = loveName;
                province.child.put(loveName, city);
            } else { //省级
                province = new Item();
                province.key = loveName;
                province.value = loveName;
                head.put(loveName, province);
            }
        }

        bf.close();
    }

    /**
     * One node of the region tree. The loader sets key and value to the same name, and child keeps
     * children in file order.
     */
    public static class Item {
        public String key;
        public String value;
        public Map<String, Item> child;

        public Item() {
            child = new LinkedHashMap<>();
        }
    }

    /**
     * The load goes to MethodExecutor, and both the error and the picker are posted through
     * handler, so listener callbacks and showRegionInner run on the looper of the thread that
     * created this instance.
     */
    public void showRegion(IBoxCore core, final RegionReq params, final OnShowRegionListener listener) throws Exception {
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ShowPicker.initRegionData(context);
                } catch (final Exception e) {
                    e.printStackTrace();
                    // On a load failure the picker is not shown and only onError is sent.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRegionInner(params, listener);
                    }
                });
            }
        });
    }

    /**
     * Value must hold at least the province, city and county names, in that order. Any failure
     * while building, including a name not found, is caught and sent to onError rather than
     * thrown.
     */
    public void showRegionInner(final RegionReq params, final OnShowRegionListener listener) {
        try {
            final List<String> shit1 = new ArrayList<>();
            final List<List<String>> shit2 = new ArrayList<>();
            final List<List<List<String>>> shit3 = new ArrayList<>();

            // Fills the three lists in parallel, so index i of the first list, list i of the
            // second and list i of the third describe the same province.
            disposeRegion(shit1, shit2, shit3, params.getCustomItem());
            //选项选择器
            OnOptionsSelectListener lsn = new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The result holds the column labels, so long city and county names come back
                    // shortened to eight characters plus "...".
                    String shi1 = shit1.get(options1);
                    String shi2 = shit2.get(options1).get(options2);
                    String shi3 = shit3.get(options1).get(options2).get(options3);

                    List<String> re = new ArrayList<>();
                    re.add(shi1);
                    re.add(shi2);
                    re.add(shi3);
                    listener.onBindChange(re);
                }
            };

            OptionsPickerView pvOptions = new OptionsPickerBuilder(context, lsn)
                    .setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                    .setContentTextSize(16)
                    .setSubmitColor(Color.parseColor("#09BB07"))
                    .setCancelColor(Color.parseColor("#09BB07"))
                    .build();

            // setPicker links the columns: the second and third wheels show the lists under the
            // current first and second choices.
            pvOptions.setPicker(shit1, shit2, shit3);
            // Province labels are full names, so the first value is looked up unchanged, while
            // city and county values go through shortLabel to match the shortened labels. A name
            // not found gives -1, the next get throws, and the catch reports it through onError.
            int shit1Index = shit1.indexOf(params.getValue().get(0));
            int shit2Index = shit2.get(shit1Index).indexOf(shortLabel(params.getValue().get(1)));
            int shit3Index = shit3.get(shit1Index).get(shit2Index).indexOf(shortLabel(params.getValue().get(2)));
            pvOptions.setSelectOptions(shit1Index, shit2Index, shit3Index);

            pvOptions.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o, boolean success) {
                    if (success) {
                        listener.onCancel();
                    }
                }
            });
            pvOptions.show();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    /**
     * Returns the column label for a city or county name, shortened the same way as in
     * disposeRegion.
     */
    private static String shortLabel(String name) {
        // A 10-character name keeps its first 8 characters plus "...", 11 characters in all; null
        // and names of 8 characters or fewer are returned unchanged.
        if (name != null && name.length() > 8) {
            return name.substring(0, 8) + "...";
        }
        return name;
    }

    /**
     * Reads head in insertion order. When customItem is non-empty it becomes the first entry of
     * each non-empty list at every level, so the indexes of the real entries shift by one.
     */
    private static void disposeRegion(List<String> shi, List<List<String>> shi2, List<List<List<String>>> shi3, String customItem) {
        List<String> head_shi = new ArrayList<>(head.keySet());
        for (int i = 0; i < head_shi.size(); i++) {
            String shi_shit1 = head_shi.get(i);

            // Added only once, before the first province: a custom province whose only city is the
            // custom item, and that city's only county is the custom item as well.
            if (!Utils.isEmpty(customItem) && (i == 0)) {
                shi.add(customItem);
                List<String> area_shit = new ArrayList<>();
                area_shit.add(customItem);
                shi2.add(area_shit);
                List<String> arr1_shit = new ArrayList<>();
                arr1_shit.add(customItem);
                List<List<String>> arr2_shit = new ArrayList<>();
                arr2_shit.add(arr1_shit);
                shi3.add(arr2_shit);
            }

            String shis = head.get(shi_shit1).value;
            if (shis.length() > 8) {
                shis = shis.substring(0, 8) + "...";
            }

            // Provinces are added by their full name, not shortened, which is why showRegionInner
            // looks up the first value without shortLabel.
            shi.add(head.get(shi_shit1).value);
            List<String> area_shit = new ArrayList<>();
            List<List<String>> arr2_shit = new ArrayList<>();

            // Cities of this province in file order; area_shit collects their labels and arr2_shit
            // their county lists, one list per city.
            List<String> shi2_shit = new ArrayList<>(head.get(shi_shit1).child.keySet());
            for (int j = 0; j < shi2_shit.size(); j++) {
                String shi2_shit1 = shi2_shit.get(j);

                // The custom city is paired with a county list holding only the custom item, so
                // the second and third columns stay aligned.
                if (!Utils.isEmpty(customItem) && (j == 0)) {
                    area_shit.add(customItem);
                    List<String> arr1_shit = new ArrayList<>();
                    arr1_shit.add(customItem);
                    arr2_shit.add(arr1_shit);
                }

                String shi2s = head.get(shi_shit1).child.get(shi2_shit1).value;
                // A city name over 8 characters shows as its first 8 characters plus "..."; the
                // tree keeps the full name as the key.
                if (shi2s.length() > 8) {
                    shi2s = shi2s.substring(0, 8) + "...";
                }

                area_shit.add(shi2s);
                List<String> arr1_shit = new ArrayList<>();

                // Counties of this city; names longer than 8 characters are shortened the same way
                // as city names.
                List<String> shi3_shit = new ArrayList<>(head.get(shi_shit1).child.get(shi2_shit1).child.keySet());

                for (int k = 0; k < shi3_shit.size(); k++) {
                    String shi3_shit1 = shi3_shit.get(k);

                    if (!Utils.isEmpty(customItem) && (k == 0)) {
                        arr1_shit.add(customItem);
                    }

                    String shi3s = head.get(shi_shit1).child.get(shi2_shit1).child.get(shi3_shit1).value;
                    if (shi3s.length() > 8) {
                        shi3s = shi3s.substring(0, 8) + "...";
                    }

                    arr1_shit.add(shi3s);
                }
                // Added for every city, even one without counties, so the county lists stay
                // aligned with the city labels; such a city gets an empty list.
                arr2_shit.add(arr1_shit);
            }

            shi2.add(area_shit);
            shi3.add(arr2_shit);
        }
    }

    /**
     * showDate reports the clamped date string through onBindChange, parse failures through
     * onError, and a dismissal passed as true through onCancel.
     */
    public interface OnShowDateListener {
        public void onBindChange(String date);

        public void onError(Exception e);

        public void onCancel();

        public void onSuccess();
    }

    /**
     * showTimer reports the clamped "HH:mm" string through onBindChange, parse failures at confirm
     * time through onError, and a dismissal passed as true through onCancel.
     */
    public interface OnShowTimerListener {
        public void onBindChange(String time);

        public void onError(Exception e);

        public void onCancel();

        public void onSuccess();
    }

    /**
     * onSuccess means the confirmed indexes equal the starting ones; onBindChange receives one
     * index per column otherwise.
     */
    public interface OnShowMultiSelectorListener {
        /**
         * 变更选择
         *
         * @param values
         */
        public void onBindChange(List<Integer> values);

        public void onCancel();

        public void onSuccess();
    }

    /**
     * onBindChange receives the first-column index on every confirm.
     */
    public interface OnShowSelectorListener {
        /**
         * 变更选择
         *
         * @param index
         */
        public void onBindChange(int index);

        public void onCancel();

        public void onSuccess();
    }

    /**
     * onBindChange receives the province, city and county labels in that order; onError covers
     * both a failed load and a failed setup.
     */
    public interface OnShowRegionListener {
        public void onBindChange(List<String> strs);

        public void onCancel();

        public void onError(Exception e);
    }
}
