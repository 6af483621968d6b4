/*
 * Sidebar callback that looks up the selected position in the activity's menuIds and passes that
 * id to onMenuAction, so pos must be a valid index into menuIds.
 */
package com.zaldavio.perfectguitar;

final class NavigationItemListener implements SidebarCallback {
    final NavigationMenuActivity activity;
    
    NavigationItemListener(NavigationMenuActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSelected(int pos) {
        int resId = activity.menuIds[pos];
        activity.onMenuAction(resId);
    }
}
