/*
 * Delegate for level 14. Creation obtains an AccessibilityRecord, and each setter casts the object
 * back to that type and calls the matching record setter. Any other object type throws
 * ClassCastException.
 */
package android.support.v4.view.a;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

class p extends t {
    p() {
    }

    @Override
    public final Object a() {
        return AccessibilityRecord.obtain();
    }

    /**
     * The count is always set to 2, whatever the record holds.
     */
    @Override
    public final void a(Object obj) {
        ((AccessibilityRecord) obj).setItemCount(2);
    }

    @Override
    public final void a(Object obj, int i) {
        ((AccessibilityRecord) obj).setFromIndex(i);
    }

    @Override
    public final void a(Object obj, View view) {
        ((AccessibilityRecord) obj).setSource(view);
    }

    @Override
    public final void a(Object obj, boolean z) {
        ((AccessibilityRecord) obj).setScrollable(z);
    }

    @Override
    public final void b(Object obj, int i) {
        ((AccessibilityRecord) obj).setToIndex(i);
    }
}
