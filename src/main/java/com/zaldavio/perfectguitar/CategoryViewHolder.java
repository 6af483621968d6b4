/*
 * Keeps the name and icon views of one file-manager category row, looked up once when the row is
 * inflated, so FileCategoryAdapter can reuse them through the row's view tag.
 */
package com.zaldavio.perfectguitar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {
    final FileManagerActivity activity;
    TextView name;
    ImageView icon;
    
    public CategoryViewHolder(FileManagerActivity activity, View view) {
        this.activity = activity;
        name = (TextView) view.findViewById(R.id.filemanager_category_name);
        icon = (ImageView) view.findViewById(R.id.filemanager_category_icon);
    }
}
