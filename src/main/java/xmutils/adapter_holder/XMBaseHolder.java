/*
 * Wraps one inflated row view and caches its child views by id in a sparse array. Each setter
 * finds the view through getView, changes it and returns this, so calls can chain on one line.
 */
package xmutils.adapter_holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one inflated row and the views found in it; the setters chain.
 */
public class XMBaseHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<View>();

    public XMBaseHolder(Context context, int layoutId, ViewGroup parent) {
        // Inflated with the parent for its layout parameters but not attached, because the adapter
        // returns the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Kept under the layout id, so the row's own tag stays free for the adapter.
        mConvertView.setTag(layoutId, this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The first lookup of an id runs findViewById and caches the result; later calls read the
     * cache.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A null result is cached too, but get then returns null again, so an id missing from the
        // row is searched on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The cast throws if the id names a view that is not a TextView, and a missing id fails on the
     * null view.
     */
    public XMBaseHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public XMBaseHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public XMBaseHolder setViewVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public XMBaseHolder setViewInVisible(int viewId) {
        getView(viewId).setVisibility(View.INVISIBLE);
        return this;
    }

    public XMBaseHolder setViewGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }
}
