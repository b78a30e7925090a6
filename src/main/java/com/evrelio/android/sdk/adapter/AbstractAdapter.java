/*
 * Keeps a list adapter's items in a LinkedList and supplies count, item and id lookups, leaving
 * getView to subclasses. Most mutators change the list and then call notifyDataSetChanged so the
 * attached view redraws; the two clear methods and direct edits through getItemList do not notify,
 * so callers must redraw themselves.
 */
package com.evrelio.android.sdk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.renrelix.android.fw2.utils.Helper;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: com.evrelio.android.sdk.adapter
 * @Description: Adapter基础
 */
public abstract class AbstractAdapter<E> extends BaseAdapter {
    //ListData
    private LinkedList<E> mListData = new LinkedList<E>();
    //Context
    private Context mContext;

    public AbstractAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return this.mContext;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public E getItem(int position) {
        // Returns null only when the list is empty; otherwise position must lie between 0 and size
        // minus 1.
        return Helper.isNotEmpty(mListData) ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when rows are inserted above.
        return position;
    }

    /**
     * Replaces all items; a null or empty list leaves the adapter empty but still notifies.
     */
    public void refresh(List<E> msgList) {
        mListData.clear();
        if (Helper.isNotEmpty(msgList)) {
            mListData.addAll(msgList);
        }
        this.notifyDataSetChanged();
    }

    public void refresh(E object, int index) {
        // The index must already exist, because set replaces and never appends.
        mListData.set(index, object);
        this.notifyDataSetChanged();
    }

    public void addHead(List<E> msgList) {
        if (Helper.isNotEmpty(msgList)) {
            mListData.addAll(0, msgList);
        }
        this.notifyDataSetChanged();
    }

    public void add(List<E> msgList) {
        if (Helper.isNotEmpty(msgList)) {
            mListData.addAll(msgList);
        }
        this.notifyDataSetChanged();
    }

    public void add(E object) {
        // A single item goes to the head at index 0, not the end; a null item is skipped but the
        // view is still notified.
        this.add(object, 0);
    }

    public void add(E object, int index) {
        if (Helper.isNotNull(object)) {
            mListData.add(index, object);
        }
        this.notifyDataSetChanged();
    }

    public void remove(E object) {
        // Notifies only when the item was present, and only the first equal element is removed.
        if (mListData.contains(object)) {
            mListData.remove(object);
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        if (!Helper.isNull(mListData)) {
            mListData.clear();
        }
    }

    public void clear(List<E> object) {
        if (!Helper.isEmpty(object) && !Helper.isNull(mListData)) {
            this.mListData.removeAll(object);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it skip the notify step.
     */
    public LinkedList<E> getItemList() {
        return mListData;
    }

}
