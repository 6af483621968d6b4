/*
 * Fallback delegate: creation returns null and every setter ignores its arguments, so wrappers
 * built on it carry no data.
 */
package android.support.v4.view.a;

import android.view.View;

class t implements r {
    t() {
    }

    @Override
    public Object a() {
        return null;
    }

    @Override
    public void a(Object obj, int i) {
    }

    @Override
    public void a(Object obj) {
    }

    @Override
    public void a(Object obj, boolean z) {
    }

    @Override
    public void a(Object obj, View view) {
    }

    @Override
    public void b(Object obj, int i) {
    }
}
