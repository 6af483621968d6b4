package android.support.v4.view.a;

import android.view.View;

interface r {
    Object a();

    void a(Object obj, int i);

    void a(Object obj);

    void a(Object obj, boolean z);

    void a(Object obj, View view);

    void b(Object obj, int i);
}
