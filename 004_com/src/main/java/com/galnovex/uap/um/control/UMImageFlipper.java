/*
 * Shows a horizontally paged carousel of images, with a footer pinned over the bottom that holds
 * the current item's title, an optional description and a row of dot indicators. Items arrive
 * either as a JSON datasource through setData or as UMImageFlipperItem children through addView,
 * which rebuilds the JSON and calls setData again. setData fills the parallel url, title and
 * description lists and the page views that MyAdapter hands to the AutoScrollViewPager. MyListener
 * keeps the dots, title and description in step with the selected page and raises next or previous
 * events. Properties this class does not handle, and all events, go through the shared
 * ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMImageFlipperBinder;
import com.galnovex.uap.um.control.imageflipper.AutoScrollViewPager;
import com.galnovex.uap.um.control.imageflipper.anim.ZoomOutPageTransformer;
import com.galnovex.uap.um.control.imageview.PhotoView;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.XDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the UMControl contract: properties are strings keyed by case-insensitive names, and
 * names this class does not recognise are passed on to mControl.
 */
public class UMImageFlipper extends FrameLayout implements UMControl, IBindingAble {
    private Context mContext = null;
    /**
     * Delegate for generic properties, registered events and the binder, created with this view as
     * its owner.
     */
    private ThirdControl mControl = new ThirdControl(this);
    private AutoScrollViewPager view_pager;
    private LinearLayout bottomLayout = null;
    private LinearLayout textLayout = null;
    private LinearLayout footLayout = null;
    public TextView description = null;
    private LinearLayout ll = null;
    private TextView title = null;
    /**
     * These fields are static, so every flipper in the process shares the same dot drawables,
     * which are loaded once when the class is initialised.
     */
    public static boolean hasDot = false;
    public static Drawable dotcurrent = BitmapUtil.getDrawableFromSrc("", "dotcurrent.png");
    public static Drawable dotothers = BitmapUtil.getDrawableFromSrc("", "dotothers.png");
    private MyAdapter adapter;
    /**
     * Parallel lists indexed by item: setData appends one entry to each list per JSON element, so
     * index i in indicator_imgs, urls, titles and descriptions all describe the same item.
     */
    private ArrayList<PhotoView> indicator_imgs = new ArrayList<PhotoView>();
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<String> descriptions = new ArrayList<String>();
    private ArrayList<JSONObject> listitems = new ArrayList<JSONObject>();
    List<View> list = null;
    /**
     * Index of the selected item within the data, not the raw pager position; click, long-click
     * and page-change logic all read it.
     */
    private int currentNum = 0;
    /**
     * Set by autoflip; decides whether each setData call starts or stops auto scrolling.
     */
    private boolean isCicle = true;
    /**
     * Footer bar height in pixels, set by titleheight and compared against the font size in
     * titlelabelfontsize.
     */
    private int mFootLayout;
    private boolean flipperbtnvisible = true;
    /**
     * When true, the adapter reports Integer.MAX_VALUE pages, and positions wrap onto items by
     * modulo.
     */
    private boolean isloop = false;
    /**
     * Applied only to page views created by later setData calls.
     */
    private String scaletype = "fitxy";

    public UMImageFlipper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public UMImageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Only this constructor creates the pager and builds the child views; initView dereferences
     * view_pager, so the pager must be assigned before it runs.
     */
    public UMImageFlipper(Context context) {
        super(context);
        mContext = context;
        view_pager = new AutoScrollViewPager(mContext, this);
        mFootLayout = UMAttributeHelper.getSize("25");
        initView();
    }

    private int descheight = 0;

    /**
     * Builds the view tree: the pager fills the frame, and a vertical footer is pinned to the
     * bottom over it, holding a horizontal bar (title on the left, dot row ll on the right) above
     * the description.
     */
    private void initView() {

        ll = new LinearLayout(this.mContext);
        this.bottomLayout = new LinearLayout(this.mContext);
        this.textLayout = new LinearLayout(this.mContext);
        this.title = new TextView(this.mContext);
        this.title.setTextSize(UMAttributeHelper.getSize("14sp"));
        this.title.setPadding(15, 0, 0, 0);
        this.title.setSingleLine(true);
        this.title.setTextColor(Color.WHITE);
        this.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.description = new TextView(this.mContext);
        // Stays hidden until descheight is set or setData finds an item with a non-empty
        // description.
        this.description.setVisibility(GONE);
        this.description.setTextSize(UMAttributeHelper.getSize("13sp"));
        this.description.setPadding(15, 5, 5, 10);
        this.description.setTextColor(Color.WHITE);
        this.description.setTextColor(Color.parseColor("#808080"));
        this.description.setSingleLine(true);
        this.description.setHeight(UMAttributeHelper.getSize("40"));
        this.description.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        list = new ArrayList<>();
        adapter = new MyAdapter();
        // The page-change listener drives the title, description and dot updates in MyListener.
        view_pager.setOnPageChangeListener(new MyListener());

        view_pager.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only logs; returning false leaves the long press unconsumed.
                Log.v("onlong", currentNum + "");
                return false;
            }
        });

        FrameLayout.LayoutParams vffp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams footfp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams bottomfp = new LayoutParams(LayoutParams.MATCH_PARENT, UMAttributeHelper.getSize("40"));
        FrameLayout.LayoutParams textfp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1);
        FrameLayout.LayoutParams llfp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        footfp.gravity = Gravity.BOTTOM;
        bottomfp.gravity = Gravity.BOTTOM;
        this.bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.textLayout.setGravity(19);
        this.textLayout.addView(this.title);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(0, 0, 10, 0);
        ll.setGravity(21);
        this.bottomLayout.addView(this.textLayout, textfp);
        // flipperbtnvisible still holds its default of true here, so ll is always added; the
        // flipperbtnvisible property later toggles its visibility instead.
        if (flipperbtnvisible) {
            this.bottomLayout.addView(ll, llfp);
        }
        this.footLayout = new LinearLayout(this.mContext);
        this.footLayout.setOrientation(LinearLayout.VERTICAL);
        this.footLayout.setBackgroundColor(-1440144348);
        this.footLayout.addView(this.bottomLayout, bottomfp);
        this.footLayout.addView(this.description);
        // The pager is added first, so the footer is drawn on top of the pages.
        addView(view_pager, vffp);
        addView(this.footLayout, footfp);

    }

    @Override
    public void init() {

    }

    @Override
    public void setup() {

    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMImageFlipperBinder.class, isCreate);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMImageFlipperBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);

    }

    float titleAlpha;

    private boolean alpha = false;

    /**
     * Flipper-specific names are handled first and most branches return. Anything that falls
     * through goes to mControl.setProperty, including the title styling and description names,
     * which do not return.
     */
    @Override
    public void setProperty(String name, String value) {

        if (name.equalsIgnoreCase("zoom")) {
            // iszoom is static, so this setting applies to every flipper instance.
            iszoom = Boolean.parseBoolean(value);
            return;
        }
        if (name.equalsIgnoreCase("onclick")) {
            // The action string is stored in a field, and the listener reads it at click time, so
            // a later onclick value replaces it.
            actionClick = value;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMEventArgs args = new UMEventArgs((UMActivity) UMImageFlipper.this.mContext);
                    // The event carries the data index, not the raw pager position.
                    args.put("viewindex", UMImageFlipper.this.currentNum);
                    ActionProcessor.execView(v, actionClick, args);
                }
            });
            return;
        } else if (name.equalsIgnoreCase("titleheight")) {
            // Layout params are created if missing so the height can be set; normally the bar
            // already has params from initView.
            if (this.bottomLayout.getLayoutParams() == null) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.bottomLayout.setLayoutParams(params);
            }

            this.mFootLayout = UMAttributeHelper.getSize(value);


            this.bottomLayout.getLayoutParams().height = this.mFootLayout;

            // A zero height still leaves a 20 pixel bar and makes the footer background
            // transparent.
            if (this.mFootLayout == 0) {
                this.bottomLayout.getLayoutParams().height = 20;
                this.footLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }

            return;
        } else if (name.equalsIgnoreCase("titlelabelfontsize")) {
            // When the font size converted to pixels equals the footer height, the title is
            // shifted up by a negative top padding.
            if (this.mFootLayout == UMAttributeHelper.getSize(value)) {
                this.title.setPadding(15, -6, 0, 0);
            }

            // Integer.valueOf needs a plain integer such as 16; a value with a unit suffix throws
            // NumberFormatException.
            this.title.setTextSize(Integer.valueOf(value).intValue());
        }

        if (name.equalsIgnoreCase("titlelabelfontcolor")) {
            this.title.setTextColor(Color.parseColor(value));
        }

        if (name.equalsIgnoreCase("titlebackgroundalpha")) {
            // The fraction is scaled to 0-255, so 0.5 gives (int) 127.5 = 127. It is remembered so
            // that a titlebackground set later gets the same alpha, whatever order the two
            // properties arrive in.
            this.titleAlpha = Float.valueOf(value).floatValue();
            alpha = true;

            if (null != this.bottomLayout.getBackground()) {

                this.bottomLayout.getBackground().setAlpha((int) (titleAlpha * 255));
            }

        }

        if (name.equalsIgnoreCase("titlebackground")) {
            this.bottomLayout.setBackgroundColor(Color.parseColor(value));
            // Reapplied because setBackgroundColor installs a new background drawable, which
            // starts fully opaque.
            if (alpha == true) {

                this.bottomLayout.getBackground().setAlpha((int) (titleAlpha * 255));

            }

        }

        if (name.equalsIgnoreCase("titlebackground-image")) {

            Bitmap titleBackground = BitmapUtil.getBitmap(value, getContext());

            this.bottomLayout.setBackgroundDrawable(new BitmapDrawable(titleBackground));
        }

        if (name.equalsIgnoreCase("descheight")) {
            // Setting descheight switches the description to multi-line at the given height and
            // shows it.
            descheight = UMAttributeHelper.getSize(value);
            this.description.setSingleLine(false);

            this.description.setHeight(descheight);
            this.description.setVisibility(VISIBLE);
        }
        if (name.equalsIgnoreCase("autoflip")) {
            // Boolean.valueOf is true only for "true" in any case; every other value stops auto
            // scrolling.
            if (Boolean.valueOf(value)) {
                view_pager.startAutoScroll();
            } else {
                view_pager.stopAutoScroll();
            }
            // Kept so later setData calls restart or stop scrolling in the same way.
            this.isCicle = Boolean.valueOf(value).booleanValue();
            return;
        }
        if (name.equalsIgnoreCase("viewindex")) {
            // Wraps into the data range: a value of 7 with 3 items selects item 1. With no items
            // loaded yet, the raw number is kept.
            this.currentNum = this.adapter.getmList().size() == 0
                    ? Integer.parseInt(value)
                    : Integer.parseInt(value) % this.adapter.getmList().size();
            this.view_pager.setCurrentItem(this.currentNum);
            return;
        }
        if (name.equalsIgnoreCase("interval")) {

            view_pager.setInterval(Long.parseLong(value));
            return;
        }
        if (name.equalsIgnoreCase("isloop")) {

            // The pager's cycle flag and isloop are set together; isloop also changes the
            // adapter's page count.
            view_pager.setCycle(Boolean.valueOf(value));
            isloop = Boolean.valueOf(value);
            return;
        }
        if (name.equalsIgnoreCase("flipperbtnvisible")) {
            flipperbtnvisible = Boolean.valueOf(value);

            // ll is always part of the bar, so this only shows or hides the dots.
            if (flipperbtnvisible) {
                ll.setVisibility(VISIBLE);
            } else {
                ll.setVisibility(GONE);
            }

            return;
        }
        if (name.equalsIgnoreCase("anim")) {
            // Any value installs the zoom-out transformer; the value itself is ignored.
            view_pager.setPageTransformer(true, new ZoomOutPageTransformer());
            return;
        }
        if (name.equalsIgnoreCase("datasource")) {
            setData(value);
            return;
        }
        if (name.equalsIgnoreCase("scaletype")) {
            // Views already built keep their scale type until the next setData.
            scaletype = value;
            return;
        }
        mControl.setProperty(name, value);
    }

    private XDrawable getXdDrawable(LinearLayout layout) {
        return null;
    }

    /**
     * Maps a case-insensitive name to an ImageView.ScaleType. An unrecognised name leaves the
     * view's current type, which setData sets to FIT_XY first.
     */
    private void makeScaleType(PhotoView imgView, String value) {
        if (value.equalsIgnoreCase("fitxy")) {
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (value.equalsIgnoreCase("fitcenter")) {
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (value.equalsIgnoreCase("center")) {
            imgView.setScaleType(ImageView.ScaleType.CENTER);
        } else if (value.equalsIgnoreCase("centercrop")) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (value.equalsIgnoreCase("centerinside")) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (value.equalsIgnoreCase("fitstart")) {
            imgView.setScaleType(ImageView.ScaleType.FIT_START);
        } else if (value.equalsIgnoreCase("fitend")) {
            imgView.setScaleType(ImageView.ScaleType.FIT_END);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // pop removes each key it reads, so disabled and onclick are handled here and not passed
        // on to mControl; only the exact value "disabled" disables paging.
        if ((params.containsKey("disabled")) && (params.pop("disabled").equalsIgnoreCase("disabled"))) {
            view_pager.setEnabled(false);
        }
        if ((params.containsKey("onclick"))) {
            setProperty("onclick", params.pop("onclick"));
        }
        mControl.setProperty(params);

    }

    @Override
    public String getProperty(String name) {

        // Derived from the pager position by modulo: pager item 10 with 3 items reports 1. With no
        // items, the raw position is returned.
        if (name.equalsIgnoreCase("viewindex")) {
            if (this.adapter.getmList().size() == 0) {
                return String.valueOf(view_pager.getCurrentItem());
            }
            return String.valueOf(view_pager.getCurrentItem() % this.adapter.getmList().size());
        }
        if (name.equalsIgnoreCase("datasource")) {
            // Returns the array text stored by the last successful setData, or an empty string
            // before any data.
            return datasource;
        }
        return mControl.getProperty(name);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    private List<UMImageFlipperItem> mItems = new ArrayList<UMImageFlipperItem>();

    JSONObject root = null;
    JSONArray array = null;

    /**
     * Overrides only the single-argument overload, which initView does not use. A
     * UMImageFlipperItem with a non-empty src, image or title becomes a data entry; any other view
     * is not added to the frame.
     */
    public void addView(View child) {
        if (child instanceof UMImageFlipperItem) {
            JSONObject itemJson = new JSONObject();
            if (!TextUtils.isEmpty(((UMImageFlipperItem) child).getProperty("src")) || !TextUtils.isEmpty(((UMImageFlipperItem) child).getProperty("image")) || !TextUtils.isEmpty(((UMImageFlipperItem) child).getProperty("title"))) {

                mItems.add(((UMImageFlipperItem) child));
                // The pager's pages and the dots are cleared so that setData can rebuild them from
                // the full list.
                view_pager.removeAllViews();
                ll.removeAllViews();

                if (child instanceof UMImageFlipperItem) {
                    // root and array persist across calls, so each accepted child appends to the
                    // same list, and setData reparses the whole list each time.
                    if (root == null) {
                        root = new JSONObject();
                    }
                    if (this.array == null) {
                        array = new JSONArray();
                    }
                    try {
                        // A non-empty image takes precedence over src.
                        if (TextUtils.isEmpty((((UMImageFlipperItem) child).getProperty("image")))) {
                            itemJson.put("image", (((UMImageFlipperItem) child).getProperty("src")));
                        } else {
                            itemJson.put("image", (((UMImageFlipperItem) child).getProperty("image")));
                        }
                        itemJson.put("title", (((UMImageFlipperItem) child).getProperty("title")));
                        // A non-empty action is stored in the description slot in place of the
                        // item's description.
                        if (TextUtils.isEmpty((((UMImageFlipperItem) child).getProperty("action")))) {
                            itemJson.put("description", (((UMImageFlipperItem) child).getProperty("description")));
                        } else {
                            itemJson.put("description", (((UMImageFlipperItem) child).getProperty("action")));
                        }
                        array.put(itemJson);
                        root.put("array", array);
                        // After two children, root.toString() looks like {"array":[{...},{...}]},
                        // which setData unwraps through its fallback branch.
                        setData(root.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private String datasource = "";

    /**
     * Page views are created once per item in setData and reused for every adapter position that
     * maps to them. With two items, looping puts the same item on both sides of the current page,
     * so mCopies holds a second view of each for every other round of positions.
     */
    private class MyAdapter extends PagerAdapter {
        /**
         * One PhotoView per item, filled by setData; its size is the item count that every modulo
         * mapping uses.
         */
        private List<View> mList = new ArrayList<View>();
        /**
         * Cleared and refilled by setData, and filled only when exactly two items are loaded.
         */
        private List<View> mCopies = new ArrayList<View>();

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // A single item gives one page, even when isloop is set.
            if (mList.size() == 1) {
                return 1;
            }
            if (isloop) {
                return Integer.MAX_VALUE;
            }
            return mList.size();
        }

        public int getPosition(int position) {
            // Maps a pager position to an item index: position 5 with 2 items gives 1. An empty
            // list returns the position unchanged, which avoids a division by zero.
            return mList.size() == 0 ? position : position % mList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not removed here; instantiateItem detaches and re-attaches the same reused
            // view instead.
            if (position == 0) {
                return;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no data, no page is built.
            if (mList.isEmpty()) {
                return null;
            }
            // With two items, positions 0 and 1 use mList, 2 and 3 use mCopies, 4 and 5 use mList
            // again, and so on. Position 2 therefore gets mCopies[0], and its neighbours 1 and 3
            // get mList[1] and mCopies[1], which are different views.
            List<View> views = mCopies.size() == 2 && position % 4 >= 2 ? mCopies : mList;
            position = getPosition(position);
            PhotoView item = (PhotoView) views.get(position);
            // The image is requested again each time the page is instantiated, using the item's
            // url.
            BitmapUtil.displayImage(item, urls.get(position), mContext);
            // A reused view may still have a parent, and ViewGroup.addView throws
            // IllegalStateException for a view that already has one, so it is removed first.
            container.removeView(item);
            container.addView(item);
            return item;
        }

        public List<View> getmList() {
            return mList;
        }
    }

    public static boolean iszoom = false;

    private class MyListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Reduces the pager position to an item index by modulo: pager position 7 with 3 items
         * selects item 1.
         */
        @Override
        public void onPageSelected(int position) {
            if (indicator_imgs.size() == 0) return;
            position = position % indicator_imgs.size();
            for (int i = 0; i < indicator_imgs.size(); i++) {
                indicator_imgs.get(i).setImageDrawable(dotothers);
            }
            indicator_imgs.get(position).setImageDrawable(dotcurrent);
            title.setText(titles.get(position));
            description.setText(descriptions.get(position));
            // Events fire only when the item index changes.
            if (currentNum == position) return;
            // Indexes are compared after wrapping, so when looping moves from the last item (2) to
            // the first (0), onpreviousflipper fires.
            if (currentNum < position) {
                mControl.onEvent("onnextflipper", UMImageFlipper.this, null);
            } else {
                mControl.onEvent("onpreviousflipper", UMImageFlipper.this, null);
            }
            currentNum = position;
        }

    }

    private String actionClick;

    /**
     * Accepts a JSON array or an object with an "array" key. It rebuilds all per-item lists, views
     * and dots, then reattaches the adapter and restores the auto-scroll state.
     */
    public void setData(String value) {
        try {
            JSONArray array = null;
            // If neither parse succeeds, the JSONException skips all clearing and rebuilding, but
            // the adapter is still reattached and the selection restored below.
            try {
                array = new JSONArray(value);
            } catch (Exception E) {
                JSONObject wrapper = new JSONObject(value);
                array = new JSONArray(wrapper.get("array").toString());
            }

            // Stored in normalised array form, which getProperty("datasource") returns.
            datasource = array.toString();
            // 清空原有的列表
            this.indicator_imgs.clear();
            this.urls.clear();
            this.descriptions.clear();
            this.adapter.getmList().clear();
            this.adapter.mCopies.clear();
            this.ll.removeAllViews();
            this.listitems.clear();
            this.titles.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = (JSONObject) array.get(i);
                this.listitems.add(child);
                // src takes precedence over image; an item with neither gets an empty url.
                if (!TextUtils.isEmpty(child.optString("src"))) {
                    this.urls.add(child.getString("src"));
                } else {
                    this.urls.add(child.optString("image"));
                }
                this.titles.add(child.optString("title"));
                this.descriptions.add(child.optString("description"));
                PhotoView item = new PhotoView(this.mContext);
                // FIT_XY is the default, and makeScaleType then replaces it when scaletype names a
                // known type.
                item.setScaleType(ImageView.ScaleType.FIT_XY);
                makeScaleType(item, this.scaletype);
                // The handler reads currentNum when pressed, not this item's own index, and looks
                // up onitemlongclick on mControl on each press.
                item.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        UMEventArgs args = new UMEventArgs((UMActivity) UMImageFlipper.this.mContext);
                        args.put("viewindex", UMImageFlipper.this.currentNum + "");
                        args.put("itemImage", urls.get(currentNum));
                        OnEventListener el = mControl.getEvent("onitemlongclick");
                        if (el != null) {
                            el.onEvent(item, args);
                        }
                        return false;
                    }

                });

                this.adapter.getmList().add(item);
                // Copies exist only for exactly two items. Each copy takes the original's scale
                // type and forwards long clicks to it.
                if (array.length() == 2) {
                    PhotoView copy = new PhotoView(this.mContext);
                    copy.setScaleType(item.getScaleType());
                    copy.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return item.performLongClick();
                        }
                    });
                    this.adapter.mCopies.add(copy);
                }

                // Each item gets a 10 by 10 dot with a margin of 5 on every side in the indicator
                // row.
                PhotoView imgView = new PhotoView(this.mContext);
                android.widget.LinearLayout.LayoutParams params_linear = new android.widget.LinearLayout.LayoutParams(
                        UMAttributeHelper.getSize("10"), UMAttributeHelper.getSize("10"));
                // 设置ImageView横向间隔
                params_linear
                        .setMargins(UMAttributeHelper.getSize("5"), UMAttributeHelper.getSize("5"),
                                UMAttributeHelper.getSize("5"), UMAttributeHelper.getSize("5"));
                imgView.setLayoutParams(params_linear);

                this.indicator_imgs.add(imgView);

                // The footer starts out showing the first item; onPageSelected overwrites it when
                // the pager selects a different page.
                if (i == 0) {
                    indicator_imgs.get(i).setImageDrawable(dotcurrent);
                    this.title.setText(child.optString("title"));
                    if (!TextUtils.isEmpty(child.optString("description"))) {
                        this.description.setText(child.optString("description"));
                    }
                } else {
                    this.indicator_imgs.get(i).setImageDrawable(dotothers);
                }
                // The description becomes visible if any item has one, and nothing here hides it
                // again.
                if (!TextUtils.isEmpty(child.optString("description"))) {
                    description.setVisibility(VISIBLE);
                }
                ll.addView(this.indicator_imgs.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setting the adapter again makes the pager query the new page count after the lists
        // change.
        this.view_pager.setAdapter(this.adapter);// 设置适配器
        // currentNum is a data index, so the selection is restored onto the same item in the new
        // data.
        this.view_pager.setCurrentItem(this.currentNum);
        if (isCicle) {
            view_pager.startAutoScroll();
        } else {
            view_pager.stopAutoScroll();
        }
    }




}
