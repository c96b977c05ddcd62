/*
 * A custom drawer row that reads a title, icon, background and divider position from XML
 * attributes and inflates one of two layouts, with or without an image, into itself. Every
 * constructor reads the attributes before init, because init uses them to pick the layout and fill
 * the child views.
 */
package com.rt.mobile.english.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.mobile.english.R;

/*
 *    Layout for drawer item with or without icon
 */
public class DrawerItemView extends LinearLayout {

    /**
     * @attr R.styleable#DrawerItemView_title
     */
    private String titleString;


    /**
     * @attr R.styleable#DrawerItemView_icon
     */
    private Drawable iconDrawable;


    /**
     * @attr R.styleable#DrawerItemView_background
     */
    private Drawable backgroundDrawable;

    /*
     * @attr R.styleable#DrawerItemView_dividerPosition
     * */
    private int dividerPosition;

    TextView title;
    ImageView icon;
    View dividerTop;
    View dividerBottom;


    public DrawerItemView(Context context) {
        super(context);
        // Without attributes all fields keep their defaults: no icon selects the no-image layout,
        // there is no title or background, and divider position 0 hides both dividers.
        init();
    }

    public DrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DrawerItemView, 0, 0);
        try {
            // Styleable indices: 0 background, 1 title, 2 icon, 3 divider position
            titleString = a.getString(1);
            iconDrawable = a.getDrawable(2);
            backgroundDrawable = a.getDrawable(0);
            // Defaults to 0, meaning no dividers, when the attribute is absent.
            dividerPosition = a.getInteger(3, 0);
        } finally {
            // recycle in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
        init();
    }

    public DrawerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DrawerItemView, 0, 0);
        try {
            titleString = a.getString(1);
            iconDrawable = a.getDrawable(2);
            backgroundDrawable = a.getDrawable(0);
            dividerPosition = a.getInteger(3, 0);
        } finally {
            a.recycle();
        }
        init();
    }

    private void init() {
        // The icon decides the layout, so the drawable must be known before inflating. The rest of
        // init expects either layout to contain row_title, root and both dividers.
        inflate(getContext(), iconDrawable == null ?
                R.layout.view_drawer_item_no_image :
                R.layout.view_drawer_item, this);
        title = (TextView) this.findViewById(R.id.row_title);
        dividerTop = this.findViewById(R.id.divider_top);
        dividerBottom = this.findViewById(R.id.divider_bottom);
        // icon is set only when the inflated layout contains row_icon; otherwise it stays null and
        // no drawable is applied.
        if (this.findViewById(R.id.row_icon) != null)
            icon = (ImageView) this.findViewById(R.id.row_icon);
        title.setText(titleString);
        if (icon != null)
            icon.setImageDrawable(iconDrawable);
        if (backgroundDrawable != null)
            this.findViewById(R.id.root).setBackgroundDrawable(backgroundDrawable);

        // 0 hides both dividers, 1 shows only the top, 2 only the bottom and 3 both; any other
        // value leaves the visibility the layout was inflated with.
        switch ( dividerPosition ){
            case 0 :
                dividerTop.setVisibility(GONE);
                dividerBottom.setVisibility(GONE);
                break;
            case 1 :
                dividerTop.setVisibility(VISIBLE);
                dividerBottom.setVisibility(GONE);
                break;
            case 2 :
                dividerTop.setVisibility(GONE);
                dividerBottom.setVisibility(VISIBLE);
                break;
            case 3 :
                dividerTop.setVisibility(VISIBLE);
                dividerBottom.setVisibility(VISIBLE);
                break;
            default :
                break;
        }
    }
}
