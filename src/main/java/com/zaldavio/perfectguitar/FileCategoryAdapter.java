/*
 * List adapter for the file manager's category page. Row count, items and row contents come from
 * FileManagerActivity's static titleIds and iconIds arrays, matched by position, and rows are
 * inflated with the activity's inflater.
 */
package com.zaldavio.perfectguitar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class FileCategoryAdapter extends BaseAdapter {
    final FileManagerActivity activity;
    
    FileCategoryAdapter(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The count comes from titleIds alone, so iconIds must be at least as long, because
        // getView indexes both arrays with the same position.
        return FileManagerActivity.titleIds.length;
    }

    @Override
    public final Object getItem(int position) {
        return FileManagerActivity.titleIds[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their CategoryViewHolder in the view tag, so the two findViewById
        // lookups run only when a row is first inflated.
        CategoryViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.filemanager_list_category_item, null);
            holder = new CategoryViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(FileManagerActivity.iconIds[position]);
        holder.name.setText(FileManagerActivity.titleIds[position]);
        return convertView;
    }
}
