/*
 * A collapsible grouped list control that links a pull-to-refresh, load-more expandable list to
 * the page's control framework. Property strings from markup or script go through setProperty.
 * Names it does not handle, and most lifecycle, binder and event calls, are forwarded to the
 * ThirdControl passed to the two-argument constructor. Each row view is built by calling a named
 * builder on the activity, either through reflection or through a "dynamic:" script function, and
 * is then wrapped in a layout with a delete button and a hidden overlay. Clicks, refreshes and
 * deletes are raised as named events, and the selected group and child indices are kept so that
 * later getProperty calls can read the current row.
 */
package com.galnovex.uap.um.control.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.IUMListItemViewBinder;
import com.galnovex.uap.um.base.IUMListView;
import com.galnovex.uap.um.base.OnCursorClickListener;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.GroupListBinder;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.SimpleBinderGroup;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.control.list.XListItemView;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UMFloatingExpandListViewBase extends XExpListView implements
        UMControl, IUMListView, AbsListView.OnScrollListener, XExpListView.IXListViewListener,
        IBindingAble {

    private static final String TAG = "UMFloatingExpandListView";

    public static final int GROUPLAYOUT = 101;
    public static final int CHILDLAYOUT = 102;

    public static final String ON_ITEMCLICK = "onitemclick";
    public static final String JSMETHOD = "onitemcreat";

    public static final String ITEMSOURCE = "itemsource";
    public final static int ROOTVIEW = 17002;

    protected ThirdControl mControl;

    public String mJsMethod = ""; // ListItem 建立的JS 方法

    protected ArrayList<String> mItemViewMethods = new ArrayList<String>();// 定义的JS

    /**
     * Row-view extensions are keyed by the same index as mItemViewMethods, and buildListItemView
     * consults them after the base row view is built.
     */
    protected SparseArray<UMListViewBase.ListItemView> mItemViewExtend = new SparseArray<UMListViewBase.ListItemView>(); // 用于扩展的ListItemView
    protected ArrayList<UMListViewBase.ListItemView> mItemView = new ArrayList<UMListViewBase.ListItemView>();

    private Context context;


    private String syncContext;
    private String row;// 当前的单条数据
    private String source;// 列表的数据源
    private int currentRow = 0;
    private boolean isshrinklist; // 是否收缩列表
    private int currentRowGroup;
    private int currentRowChild;

    private boolean isShowBar;

    public void setShowBar(boolean isShowBar) {
        this.isShowBar = isShowBar;
    }

    public boolean isShowBar() {
        return isShowBar;
    }

    /**
     * Tracks the expanded state of each group by group position. A missing entry counts as
     * collapsed, and the group click listener flips it on every click.
     */
    protected SparseArray<Boolean> expandGroup = new SparseArray<Boolean>(); // 分组是否展开

    GroupListBinder adapter;

    private boolean linedelshow;

    private String customViewsData; //自定义侧滑菜单的数据

    public boolean isIsshrinklist() {
        return isshrinklist;
    }

    public SparseArray<Boolean> getExpandGroup() {
        return expandGroup;
    }

    public void setIsshrinklist(boolean isshrinklist) {
        this.isshrinklist = isshrinklist;
    }

    public GroupListBinder getmBinder() {
        return (GroupListBinder) this.getBinder();
    }

    public String getSyncContext() {
        return syncContext;
    }

    public void setSyncContext(String syncContext) {
        this.syncContext = syncContext;
    }

    /**
     * The indices are stored before "onselectitem" fires, so a handler that reads
     * getProperty("row"), "groupindex" or "childindex" sees the new selection. A child index of -1
     * marks a group row.
     */
    public void setCurrentRow(int currentRowGroup, int currentRowChild) {
        this.currentRowGroup = currentRowGroup;
        this.currentRowChild = currentRowChild;
        mControl.onEvent("onselectitem", this, null);
    }

    /**
     * Most methods forward to mControl, so this is the constructor that yields a working control.
     * The one-argument constructor leaves mControl unset.
     */
    public UMFloatingExpandListViewBase(Context context, ThirdControl mControl) {
        this(context);
        this.mControl = mControl;
    }

    public UMFloatingExpandListViewBase(Context context) {
        super(context);
        this.context = context;
        // Passing null removes the default expand and collapse arrows. Pull-to-refresh and
        // load-more both start enabled and can later be turned off through properties or setEvent.
        this.setGroupIndicator(null);
        initViews(context);
        this.openRefresh();
        this.openLoadMore();
        this.setOnScrollFloatingGroupListener(new FloatingExpandableBaseListView.OnScrollFloatingGroupListener() {

            @Override
            public void onScrollFloatingGroupListener(View floatingGroupView,
                                                      int scrollY, int position) {
            }
        });

        this.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Raises "onitemclick" with childindex -1 to mark a group row. Returning true consumes
            // the click, so the list expands or collapses the group itself only when isshrinklist
            // is true. With isshrinklist false, for example, a click fires the event and flips
            // expandGroup, but the group stays as it is.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                XListItemView item = (XListItemView) v;
                UMEventArgs args = UMEventArgs.obtain((UMActivity) getContext());
                args.put("groupindex", item.getmGroupIndex());
                args.put("childindex", -1);
                mControl.onEvent("onitemclick", UMFloatingExpandListViewBase.this, args);
                expandGroup.put(groupPosition,
                        !expandGroup.get(groupPosition, false));
                return !UMFloatingExpandListViewBase.this.isshrinklist;

            }
        });
    }

    private void initViews(Context context) {
        // Registers this view as its own refresh listener, so pull gestures reach onRefresh and
        // onLoadMore below.
        super.setXListViewListener(this);
    }

    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }

    /**
     * The cast holds because getBinder always asks mControl for a GroupListBinder.
     */
    protected GroupListBinder getGroupListBinder() {
        return (GroupListBinder) getBinder();
    }

    @Override
    public void setProperty(String name, String value) {
        if (name.equalsIgnoreCase(JSMETHOD)) {
            mJsMethod = value;
            return;
        } else if (name.equalsIgnoreCase("datasource")) {
            // 生成集合数据
            if (getGroupListBinder() != null) {
                try {
                    String[] bindrs = getBinder().getBindInfo().getBindField().split(",");
                    if (bindrs.length > 1) {
                        ((UMActivity) getContext()).setValue(bindrs[0], value);
                    }
                    getGroupListBinder().dataAll(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        } else if (name.equalsIgnoreCase("itemsource")) {
            JSONObject src = null;
            try {
                src = new JSONObject(value);
                setItemSource(src);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (name.equalsIgnoreCase("readonly")) {
            // "true" (case-insensitive) gives false for both flags; any other value gives true.
            setEnabled(!Boolean.valueOf(value));
            setClickable(!Boolean.valueOf(value));
            return;
        } else if (name.equalsIgnoreCase("scrollto")
                || name.equalsIgnoreCase("rowno")) {
            // 解析value
            if (getGroupListBinder() != null
                    && getGroupListBinder().getCount() != 0) {
                // The scroll is applied now only when the binder already has rows. The value is
                // kept in the scrollTo field either way.
                scrollTo(value);
            }
            scrollTo = value;
            return;
        } else if (name.equalsIgnoreCase("oddnumber-background-color")) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            oddNumberColor = Color.parseColor(value);
            return;
        } else if (name.equalsIgnoreCase("even-background-color")) {
            evenNumberColor = Color.parseColor(value);
            return;
        } else if (name.equalsIgnoreCase("oddnumber-background-img")) {
            oddNumberImg = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), value);
            return;
        } else if (name.equalsIgnoreCase("even-background-img")) {
            evenNumberImg = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), value);
            return;
        } else if (name.equalsIgnoreCase("linedelshow")) {
            setLinedelshow(Boolean.parseBoolean(value));
            return;
        } else if (name.equalsIgnoreCase("visibleLoadMore")) {
            // "auto" only records the mode and leaves the footer in its current state. An explicit
            // true or false toggles load-more and clears the mode.
            if ("auto".equalsIgnoreCase(value)) {
                loadMoreVisible = "auto";
                return;
            }
            if (Boolean.valueOf(value)) {
                openLoadMore();
            } else {
                closeLoadMore();
            }
            loadMoreVisible = "";
            return;
        } else if (name.equalsIgnoreCase("visibleRefresh")) {
            // Mirrors visibleLoadMore for the pull-to-refresh header: "auto" records the mode, and
            // true or false opens or closes the header.
            if ("auto".equalsIgnoreCase(value)) {
                openRefreshVisible = "auto";
                return;
            }
            if (Boolean.valueOf(value)) {
                openRefresh();
            } else {
                closeRefresh();
            }
            openRefreshVisible = "";
            return;
        } else if (name.equalsIgnoreCase("slidingItems")) {
            customViewsData = value;
            return;
        } else if (name.equalsIgnoreCase("adaptiveHeight")) {// 自适应高度属性
            setAdaptiveHeight("true".equalsIgnoreCase(value));
            return;
        } else if (name.equalsIgnoreCase("adapterAddition")) {
            adapterAddition = value
                    .equalsIgnoreCase("true");
            return;
        } else {
            mControl.setProperty(name, value);
        }
    }

    private String mDeleteImage = null;
    private String mDeletePressedImage = null;
    private boolean isdel = false;
    private boolean isPre = false;

    protected int imgNormal = -1;
    protected int imgSelected = -1;

    protected int oddNumberColor = 0;
    protected int evenNumberColor = 0; // 单双行的颜色
    protected int oddNumberImg = 0;
    protected int evenNumberImg = 0; // 单双行的背景图
    private String loadMoreVisible = "";
    private String openRefreshVisible = ""; // 支持动态配置是否可刷新
    protected String scrollTo = "";
    private String delBtnColor = "";
    private String delImgNormal = "";

    /**
     * The SDK level is read once per instance. buildListItemView uses it to decide whether to copy
     * the row's background.
     */
    private int sdk = Build.VERSION.SDK_INT;

    private boolean collapsed;
    private boolean adaptiveHeight;

    private boolean adapterAddition;

    public boolean getAdaptiveHeight() {
        return adaptiveHeight;
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // Each key handled here is popped, so the set passed to mControl at the end no longer
        // contains it.
        if (params.containsKey(JSMETHOD)) {
            setProperty(JSMETHOD, params.pop(JSMETHOD));
        }
        if (params.containsKey("adaptiveheight")) {
            // The name matches "adaptiveHeight" in the string overload case-insensitively, so this
            // sets the adaptive-height flag.
            setProperty("adaptiveheight", params.pop("adaptiveheight"));
        }
        if (params.containsKey("background-line-image")) {
            String tmp = new String(params.pop("background-line-image"));
            imgNormal = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), tmp);
        }
        if (params.containsKey("pressed-line-image")) {
            String tmp = new String(params.pop("pressed-line-image"));
            imgSelected = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), tmp);
        }

        // A pressed-state selector is installed only when both line images resolved to positive
        // resource IDs. Otherwise the list keeps its current selector.
        if (imgNormal > 0 && imgSelected > 0) {
            setSelector(BitmapUtil.createSelector(context, imgNormal,
                    imgSelected, -1));
        }
        if (params.containsKey("adaptiveheight")) {
            setProperty("adaptiveheight", params.pop("adaptiveheight"));
        }
        if (params.containsKey("listview-divider-color")) {
            String tmp = new String(params.pop("listview-divider-color"));

            Drawable drawable = new ColorDrawable(Color.parseColor(tmp));
            setDivider(drawable);
        }

        if (params.containsKey("listview-divider-image")) {
            String tmp = new String(params.pop("listview-divider-image"));
            Drawable drawable = getContext()
                    .getResources()
                    .getDrawable(
                            BitmapUtil.getImageResourceIDByImageFileName(
                                    getContext(), tmp));
            setDivider(drawable);
        }

        if (params.containsKey("listview-divider-height")) {
            String tmp = new String(params.pop("listview-divider-height"));
            // Integer.parseInt throws NumberFormatException on a non-numeric value such as "1dp".
            setDividerHeight(Integer.parseInt(tmp));
        }

        if (params.containsKey("listview-delbtn-image")) {
            setDelImgNormal((new String(params.pop("listview-delbtn-image"))));
        }

        if (params.containsKey("listview-delbtn-pressedimage")) {
        }

        if (params.containsKey("listview-delbtn-color")) {
            setDelBtnColor((new String(params.pop("listview-delbtn-color"))));
        }

        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {
        // Builds a binding path from the first two bind fields and resolves it on the activity.
        // With bind field "groups,items", group 2 and child 0, the path is "groups[2].items[0]",
        // while child -1 gives "groups[2]". Any exception, including a bind field with a single
        // entry when a child is selected, is printed and gives "".
        if (name.equalsIgnoreCase("row")) {// 获取当前的行 用binder.[]获取
            GroupListBinder listbinder = getGroupListBinder();
            String bindInfo = listbinder.getBindInfo().getBindField();
            String bindfields[] = bindInfo.split(",");
            try {
                //判断childindex是否取到值，决定当前行是父行还是子行，-1表示父行
                String bindfield = "";
                if (this.currentRowChild != -1) {
                    bindfield = bindfields[0] + "[" + this.currentRowGroup + "]." + bindfields[1] + "[" + this.currentRowChild + "]";
                } else {
                    bindfield = bindfields[0] + "[" + this.currentRowGroup + "]";
                }
                return ((UMActivity) getContext()).getValue(bindfield)
                        .toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else if (name.equalsIgnoreCase("rowindex")) {
            // The binder turns the group and child pair into a flat row index.
            return "" + getGroupListBinder().getRowIndex(currentRowGroup, currentRowChild);
        } else if (name.equalsIgnoreCase("childindex")) {
            return "" + currentRowChild;
        } else if (name.equalsIgnoreCase("groupindex")) {
            return "" + currentRowGroup;
        }
        return mControl.getProperty(name);
    }

    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);

        // Both spellings are accepted. Registering a down-refresh handler shows the load-more
        // footer, and clearing it with null hides the footer.
        if (eventName.equalsIgnoreCase("ondownrefersh")
                || eventName.equalsIgnoreCase("ondownrefresh")) {
            if (l == null) {
                this.closeLoadMore();
            } else {
                this.openLoadMore();
            }
        }

        // An up-refresh handler controls the pull-to-refresh header in the same way.
        if (eventName.equalsIgnoreCase("onuprefersh")
                || eventName.equalsIgnoreCase("onuprefresh")) {
            if (l == null) {
                this.closeRefresh();
            } else {
                this.openRefresh();
            }
        }
    }

    /**
     * Expects an object shaped like
     * {"groupindex":g,"childindex":c,"row":[{"controlid":id,prop:value}]}. A missing groupindex,
     * or a row that is not currently laid out, makes the call do nothing.
     */
    private void setItemSource(JSONObject jsonObject) throws JSONException {
        int groupIndex = jsonObject.optInt("groupindex", -1);
        int childIndex = jsonObject.optInt("childindex", -1);
        if (groupIndex == -1) {
            return;
        }
        XListItemView item = getItemView(groupIndex, childIndex);
        if (item == null) {
            return;
        }
        // getJSONArray throws JSONException when "row" is absent, and setProperty catches and
        // prints it.
        JSONArray jsonArray = jsonObject.getJSONArray("row");
        if (jsonArray == null) {
            return;
        }
        UMActivity ctx = (UMActivity) getContext();
        setDataJson(ctx, jsonArray, item);

    }

    private void setDataJson(UMActivity ctx, JSONArray jsonArray, View item)
            throws JSONException {
        String controlid = null;
        // Every key of each entry, including "controlid" itself, is passed to the matched control
        // as a property. The first entry whose control is missing or is not a UMThirdControl stops
        // the whole loop, so later entries are skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.getJSONObject(i);
            controlid = itemJson.optString("controlid", "");
            int nid = ctx.getControlId(controlid);
            Object ctl = item.findViewById(nid);
            final Iterator<String> iterator = itemJson.keys();
            if (iterator == null || !(ctl instanceof UMThirdControl)) {
                return;
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                ((UMThirdControl) ctl).setProperty(key,
                        itemJson.optString(key, ""));
            }
        }

    }

    private String getCurrentDate() {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
    }

    /**
     * Called right after the refresh events are dispatched, so the header and footer indicators
     * stop as soon as the handlers return. The refresh time is then stamped.
     */
    private void stopLoad() {
        stopRefresh();
        stopLoadMore();
        setRefreshTime(getCurrentDate());
    }

    // 上拉触发
    @Override
    public void onRefresh() {
        // Each gesture fires both the misspelled and the correct event name, so handlers
        // registered under either name run.
        mControl.onEvent("onuprefersh", this, new UMEventArgs(
                (UMActivity) getContext()));
        mControl.onEvent("onuprefresh", this, new UMEventArgs(
                (UMActivity) getContext()));
        stopLoad();
    }

    // 下拉触发
    @Override
    public void onLoadMore() {
        UMEventArgs args = new UMEventArgs((UMActivity) getContext());
        // Load-more handlers get the group binder in their arguments so they can append data to
        // it.
        args.put("listbinder", getGroupListBinder());
        mControl.onEvent("ondownrefersh", this, args);
        mControl.onEvent("ondownrefresh", this, args);
        stopLoad();
    }

    private void openRefresh() {
        this.setPullRefreshEnable(true);
        mHeaderView.setVisibility(View.VISIBLE);
    }

    private void closeRefresh() {
        this.setPullRefreshEnable(false);
        mHeaderView.setVisibility(View.GONE);
    }

    public void openLoadMore() {
        this.setPullLoadEnable(true);
        mFooterView.setVisibility(View.VISIBLE);
    }

    public void closeLoadMore() {
        this.setPullLoadEnable(false);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public View getItemView(int index, IBinderGroup group, int position) {
        // An index with no builder method gives a placeholder text view instead of failing.
        if (index >= mItemViewMethods.size()) {
            TextView rs = new TextView(getContext());
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rs.setLayoutParams(lp);
            rs.setText("ListView controls did not contain any DIV, please check your DSL design.");
            return rs;

        }
        String methodName = mItemViewMethods.get(index);
        UMActivity ctx = (UMActivity) getContext();
        if (methodName.startsWith("dynamic:")) { // 动态布局
            // The prefix "dynamic" plus its colon is 8 characters, so "dynamic:buildRow" calls the
            // script function "buildRow".
            String functionName = methodName.substring("dynamic".length() + 1,
                    methodName.length());
            try {
                View view = ctx.runFunction(functionName);
                // A null result from the script function is returned unchanged, with no wrapper.
                if (view == null) {
                    return view;
                }
                RelativeLayout ll = new RelativeLayout(getContext());
                // The wrapper takes the full list width and the height from the built view's
                // layout params.
                ll.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, view
                        .getLayoutParams().height));
                ll.addView(
                        view,
                        UMAttributeHelper.convertToRelativeLayoutParamsAndSetToFill(view
                                .getLayoutParams()));

                return ll;
            } catch (RoyalBlueException e) {
                return createDefaultView(e.getMessage());
            }
        }
        return createViewByMethod(index, group, position, methodName, ctx);
    }

    private View createViewByMethod(int index, IBinderGroup group, int position,
                                    String methodName, UMActivity ctx) {
        // The builder runs against a fresh SimpleBinderGroup, so bindings it creates do not
        // enter the page's group. The previous group is put back after the row is built, or after
        // building fails.
        IBinderGroup previousGroup = ctx.getBinderGroup();
        try {
            ctx.setBinderGroup(new SimpleBinderGroup());
            // getMethod finds only public methods, including inherited ones, with the exact
            // signature (UMActivity, IBinderGroup). Any failure, from lookup, invocation or
            // wrapping, ends in the "undefined" text view.
            Method m = ctx.getClass().getMethod(methodName, UMActivity.class,
                    IBinderGroup.class);

            View v = (View) m.invoke(ctx, ctx, group);
            v = buildListItemView(index, group, position, v);
            ctx.setBinderGroup(previousGroup);
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            ctx.setBinderGroup(previousGroup);
            TextView rs = new TextView(getContext());
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rs.setLayoutParams(lp);
            String errmsg = StringFormat.format(
                    "The method {0}({1}) is undefined", new Object[]{methodName, ctx.getClass()
                            .getName()});
            rs.setText(errmsg);
            return rs;

        }
    }

    private TextView createDefaultView(String msg) {
        TextView rs = new TextView(getContext());
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rs.setLayoutParams(lp);
        rs.setText(msg);
        return rs;
    }

    private View buildListItemView(int index, IBinderGroup group,
                                   int position, View v) {
        // A registered extension for this index may replace the built view entirely before it is
        // wrapped.
        UMListViewBase.ListItemView itemV = getListItemViewExtend(index);
        if (itemV != null) {
            v = itemV.getItemView(getContext(), v, group, position);
        }
        v.setSaveEnabled(true);
        RelativeLayout ll = new RelativeLayout(getContext());
        ll.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, v
                .getLayoutParams().height));
        if (sdk > Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackgroundDrawable(v.getBackground());
        }
        // Delete button

        ImageView button = new ImageView(getContext());
        button.setId(87123);
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        // Measures the wrapper with unspecified specs before the delete button is sized.
        ll.measure(w, h);

        int height = ll.getLayoutParams().height;
        // The button is a square 60% of the row height. A 100 px row gives 100 - 40 = 60. For a
        // WRAP_CONTENT height of -2, the same formula gives (int) -1.2 = -1, which is
        // MATCH_PARENT.
        int imageHeight = (int) (height - height * 0.4f);
        RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(
                imageHeight, imageHeight);
        lllp.topMargin = UMAttributeHelper.getSize("10");
        lllp.bottomMargin = UMAttributeHelper.getSize("10");
        lllp.leftMargin = UMAttributeHelper.getSize("10");
        button.setLayoutParams(lllp);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ll.setGravity(Gravity.CENTER_VERTICAL);

        // Pressing the delete button raises "onitemdelete" with no arguments. The row position
        // passed to the listener is not sent with the event.
        button.setOnClickListener(new OnCursorClickListener(position) {
            @Override
            public void onClick(View v) {
                mControl.onEvent("onitemdelete", UMFloatingExpandListViewBase.this, null);
            }
        });
        ll.addView(button);

        // The row view is added after the button, so in the RelativeLayout it is drawn above the
        // button and fills the wrapper.
        ll.addView(v,
                UMAttributeHelper.convertToRelativeLayoutParamsAndSetToFill(v
                        .getLayoutParams()));
        // The fixed ROOTVIEW id is set only when the list has a single row layout.
        if (getItemViewCount() == 1) {
            ll.setId(ROOTVIEW);
        }
        // A full-size tinted layer with id 20002 is added last, so it sits above the row when made
        // visible. It starts hidden.
        LinearLayout top = new LinearLayout(context);
        top.setId(20002);
        top.setBackgroundColor(Color.parseColor("#334f4f4f"));
        top.setVisibility(View.GONE);
        ll.addView(top, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ll.setBackgroundColor(Color.TRANSPARENT);
        return ll;
    }

    private int getItemViewCount() {
        return mItemViewMethods.size();
    }

    /**
     * 添加 ListItem 扩展类
     */
    public void addListItemViewExtend(int index, UMListViewBase.ListItemView value) {
        // Extensions are looked up by the same index used for mItemViewMethods, and putting the
        // same index again replaces the earlier extension.
        this.mItemViewExtend.put(index, value);
    }

    private UMListViewBase.ListItemView getListItemViewExtend(int index) {
        return mItemViewExtend.get(index);
    }

    @Override
    public int getLevel(int position) {
        return 0;
    }

    @Override
    public IUMListItemViewBinder getItemViewBinder(int index) {
        return null;
    }

    @Override
    public IUMListItemViewBinder getItemViewBinder() {
        return null;
    }

    @Override
    public void addItemViewBinder(IUMListItemViewBinder value) {

    }

    /**
     * "start" selects position 0 and "end" selects the binder's row count. Any other value is
     * parsed as a position, and non-numeric input is ignored.
     */
    public void scrollTo(String value) {

        if (value.equalsIgnoreCase("start")) {
            setSelection(0);
        } else if (value.equalsIgnoreCase("end")) {
            if (getGroupListBinder() != null) {
                this.setSelection(this.getGroupListBinder().getCount());
            }
        } else {
            try {
                int position = Integer.parseInt(value);
                setSelection(position);

            } catch (Exception e) {
            }

        }
    }

    /**
     * Only views currently attached as children are searched, so a row scrolled off screen gives
     * null. Both the group index and the child index must match.
     */
    public XListItemView getItemView(int group, int child) {
        int count = getChildCount();
        XListItemView xlist = null;
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof XListItemView) {
                xlist = (XListItemView) getChildAt(i);
                if (group == xlist.getmGroupIndex()
                        && child == xlist.getmChildPositin()) {
                    return xlist;
                }
            }
        }
        return null;
    }

    public String getLoadMoreVisible() {
        return this.loadMoreVisible;
    }

    public String getOpenRefreshVisible() {
        return openRefreshVisible;
    }

    public int getEvenNumberColor() {
        return evenNumberColor;
    }

    public int getEvenNumberImg() {
        return evenNumberImg;
    }

    public int getOddNumberColor() {
        return oddNumberColor;
    }

    public int getOddNumberImg() {
        return oddNumberImg;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Fires "onitemclick" with both indices. The parameter order is child first, then group.
     */
    public void doItemClick(int child, int group) {
        UMEventArgs args = UMEventArgs.obtain((UMActivity) getContext());
        args.put("childindex", child);
        args.put("groupindex", group);
        mControl.onEvent("onitemclick", this, args);
    }

    public String getDelImgNormal() {
        return delImgNormal;
    }

    public void setDelImgNormal(String delImgNormal) {
        this.delImgNormal = delImgNormal;
    }

    public String getDelBtnColor() {
        return delBtnColor;
    }

    public String getCustomViewsData() {
        return customViewsData;
    }

    public void setDelBtnColor(String delBtnColor) {
        this.delBtnColor = delBtnColor;
    }

    public boolean isLinedelshow() {
        return linedelshow;
    }

    public void setLinedelshow(boolean linedelshow) {
        this.linedelshow = linedelshow;
    }

    /**
     * （仅供索引条使用）
     * <P>
     * 根据分类列表的首字母查询对应的行，并返回列序
     */
    public int getPositionForSection(String section) {
        if (getGroupListBinder() == null) {
            return -1;
        }
        return getGroupListBinder().getPositionForSection(section);
    }

    public String getAllProperty() {
        return mControl.toString();
    }

    /**
     * This override adds only UMControl children whose "list-type" is "header" or "footer". Any
     * other child is dropped and never reaches the list's view hierarchy.
     */
    public void addView(View child) {
        if (child == null) {
            return;
        }

        if (child instanceof UMControl) {
            String type = ((UMControl) child).getProperty("list-type");
            if (type.equals("header")) {
                // The header view is remembered so that getmHeader can return it. It is added
                // inside a LinearLayout wrapper, not directly.
                mHeader = child;
                addHeadView(child);
            } else if (type.equals("footer")) {
                addFootView(child);
            }
        }
    }

    private void addHeadView(View view) {
        LinearLayout ll = new LinearLayout(context);
        ll.addView(view);
        addHeaderView(ll);
    }

    private void addFootView(View view) {
        addFooterView(view);
    }

    public String getListProperty(UMEventArgs args) {
        // Reads one property, named by "propertyname", from a control inside a laid-out row. The
        // result is "" when the control cannot be found or is not a UMControl.
        Object ctl = this.getControlView(args);
        if (ctl instanceof UMControl) {
            return ((UMControl) ctl).getProperty(args.getString("propertyname"));
        }
        return "";
    }

    public Object getControlView(UMEventArgs args) {
        // The row comes from "groupindex" and "childindex", both defaulting to -1, and the control
        // inside it from "childcontrolId" resolved through the activity.
        int groupIndex = args.getInt("groupindex", -1);
        int childIndex = args.getInt("childindex", -1);
        XListItemView item = this.getItemView(groupIndex, childIndex);
        UMActivity ac = args.getUMActivity();
        String controlId = args.getString("childcontrolId", "");
        int nid = ac.getControlId(controlId);
        if (item == null) {
            return null;
        }
        return item.findViewById(nid);
    }

    public void setListProperty(UMEventArgs args) {
        Object ctl = this.getControlView(args);
        // Every key in the arguments, including the index and control-id keys, is passed to the
        // target control as a property.
        Iterator<String> iterator = args.toJSONObject().keys();
        if (iterator == null || !(ctl instanceof UMThirdControl)) {
            return;
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            ((UMThirdControl) ctl).setProperty(key,
                    args.getString(key, ""));
        }
    }

    @Override
    public IBinder getBinder() {
        // The binder is always requested as a GroupListBinder, which is what the casts in
        // getmBinder and getGroupListBinder depend on.
        return mControl.getBinder(this, GroupListBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }

    /**
     * Same arguments as doItemClick, but raises "onlongclick".
     */
    public void doItemLongClick(int child, int group) {
        UMEventArgs args = UMEventArgs.obtain((UMActivity) getContext());
        args.put("childindex", child);
        args.put("groupindex", group);
        mControl.onEvent("onlongclick", this, args);
    }

    public ThirdControl getmControl() {
        return mControl;
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, GroupListBinder.class, isCreate);
    }

    public void setCollapsed(boolean b) {
        this.collapsed = b;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setAdaptiveHeight(boolean value) {
        this.adaptiveHeight = value;
    }

    public boolean getAdapterAddition() {
        return false;
    }

    private View mHeader;

    public View getmHeader() {
        return mHeader;
    }

    /**
     * Starts at -1. This class only stores and returns the value, through setRealHeight and
     * getRealHeight.
     */
    int mRealHeight = -1;

    public int getRealHeight() {
        return mRealHeight;
    }

    public void setRealHeight(int height) {
        mRealHeight = height;
    }
}
