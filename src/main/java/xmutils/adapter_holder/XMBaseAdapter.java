package xmutils.adapter_holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that inflates one row layout and hands each row's holder to conVert.
 */
public abstract class XMBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    /** A width in pixels that a subclass may give its rows; -1 when not given. */
    protected int mWidth;

    public XMBaseAdapter(Context context, List<T> datas, int layoutId) {
        this(context, datas, layoutId, -1);
    }

    public XMBaseAdapter(Context context, List<T> datas, int layoutId, int width) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
        mWidth = width;
    }

    public abstract void conVert(XMBaseHolder holder, T item, int position);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Null for a position past the data, such as a subclass's extra row. */
    @Override
    public T getItem(int position) {
        return mDatas != null && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XMBaseHolder holder = convertView == null ? new XMBaseHolder(mContext, mLayoutId, parent)
                : (XMBaseHolder) convertView.getTag(mLayoutId);
        conVert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
