/*
 * Lays out a frame that takes all spare height above a row of equal-width text tabs, one tab per
 * page. addTab must be called for every page before commit. commit adds all fragments to the frame
 * in one transaction and selects tab 0. setTab then shows one fragment, hides the others and marks
 * only the matching tab selected. Each tap goes through the optional listener, which can keep the
 * current tab by returning true. Tab positions in the bar and pages in mFragments stay aligned
 * because addTab grows both together.
 */
package com.telvito.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.telvito.qyyz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pages above a bar of tabs. A tap on a tab shows its page unless the click listener
 * returns true.
 */
public class TabHostLayout extends LinearLayout {
    /**
     * Lets the owner veto a tab switch, for example to send the user elsewhere instead.
     */
    public interface OnTabClickListener {
        /** @return true to keep the current tab */
        boolean click(int index);
    }

    private final FrameLayout mContent;
    private final LinearLayout mBar;
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Stays null until commit, so setTab called before commit has no manager to use.
     */
    private FragmentManager mManager;
    private OnTabClickListener mListener;

    public TabHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new FrameLayout(context);
        // Fragment transactions address their container by view id, so the frame needs an id
        // unique within the hierarchy.
        mContent.setId(View.generateViewId());
        // A height of 0 with weight 1 makes the frame fill whatever height the bar leaves.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mBar = new LinearLayout(context);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(int icon, String text, Fragment fragment) {
        // The index is read before the fragment is added, so the first tab gets 0 and the second
        // gets 1, matching each page's position in mFragments.
        int index = mFragments.size();
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 12, 0, 12);
        // The icon is drawn above the text.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
        tab.setOnClickListener(v -> {
            // With no listener every tap switches; with one, a true result leaves the current tab
            // in place.
            if (mListener == null || !mListener.click(index)) {
                setTab(index);
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the bar.
        mBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFragments.add(fragment);
    }

    /** Adds the pages to the activity and shows the first. */
    public void commit(FragmentActivity activity) {
        mManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = mManager.beginTransaction();
        for (Fragment fragment : mFragments) {
            transaction.add(mContent.getId(), fragment);
        }
        // commitNow attaches the fragments synchronously, so the show and hide calls in setTab(0)
        // act on added fragments.
        transaction.commitNow();
        setTab(0);
    }

    /**
     * An index outside 0 to size-1 hides every page and selects no tab.
     */
    public void setTab(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            // Selection of the bar child drives the tab_text color state list, so only the shown
            // page's tab gets the selected color.
            mBar.getChildAt(i).setSelected(i == index);
            if (i == index) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitNow();
    }

    /**
     * Returns the first page that is an instance of type, subclasses included, or null when none
     * matches.
     */
    public <T extends Fragment> T getFragment(Class<T> type) {
        for (Fragment fragment : mFragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }
}
