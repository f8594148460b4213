/*
 * Binds a list of items to the rows of an AdapterView: the row count and the items come from
 * dataList, and each row's view is built by the subclass's convertView from the recycled view, the
 * parent and the item at that position.
 */
package com.ixlefen.commonsdk.ui.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class YWGameCommonAdapter<T> extends BaseAdapter {
	private static final String TAG = YWGameCommonAdapter.class.getSimpleName();
	protected Activity mActivity;
	protected List<T> dataList;
	protected int layoutResId;

	public YWGameCommonAdapter(Activity activity, List<T> list, int layoutResId) {
		this.mActivity = activity;
		this.dataList = list;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView(convertView, parent, getItem(position));
	}

	protected abstract View convertView(View convertView, ViewGroup parent, T item);
	
}
