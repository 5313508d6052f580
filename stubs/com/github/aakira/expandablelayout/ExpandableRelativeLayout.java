// Stand-in for ExpandableLayout's ExpandableRelativeLayout (not served by any reachable registry): it
// starts collapsed and shows or hides its children, without animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    private boolean expanded;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChildren(expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        showChildren(true);
    }

    public void collapse() {
        showChildren(false);
    }

    public void toggle() {
        showChildren(!expanded);
    }

    private void showChildren(boolean show) {
        expanded = show;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
