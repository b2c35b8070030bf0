package com.mimetix.noteasklite;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionContent;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

/**
 * The label list of the floating menu, inside a ScrollView so that a long list of groups scrolls.
 */
public class MyRapidFloatingActionContentLabelList extends RapidFloatingActionContentLabelList {
    public ScrollView scrollView;

    public MyRapidFloatingActionContentLabelList(Context context) {
        super(context);
    }

    @Override
    public RapidFloatingActionContent setRootView(View rootView) {
        scrollView = new ScrollView(getContext());
        scrollView.addView(rootView);
        return super.setRootView(scrollView);
    }
}
