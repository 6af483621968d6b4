/*
 * Wraps an opaque record object made by a version-specific delegate, and forwards each setter to
 * that delegate together with the wrapped object. The delegate is chosen once, in the static
 * initializer, from the running SDK level, and every instance shares it. New instances come only
 * from a(), which asks the delegate for a fresh object.
 */
package android.support.v4.view.a;

import android.os.Build;
import android.view.View;

public final class o {
    private static r a;
    private final Object b;

    static {
        // Levels are checked from newest down. Below 14 the no-op t is used, whose a() returns
        // null, so a() then yields wrappers around null.
        if (Build.VERSION.SDK_INT >= 16) {
            a = new s();
        } else if (Build.VERSION.SDK_INT >= 15) {
            a = new q();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a = new p();
        } else {
            a = new t();
        }
    }

    private o(Object obj) {
        this.b = obj;
    }

    public static o a() {
        return new o(a.a());
    }

    public final void a(int i) {
        a.a(this.b, i);
    }

    public final void a(boolean z) {
        a.a(this.b, z);
    }

    public final void b() {
        a.a(this.b);
    }

    public final void b(int i) {
        a.b(this.b, i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        o other = (o) obj;
        // Below level 14 every wrapper holds null, so any two compare equal and all hash to 0.
        if (this.b == null) {
            if (other.b != null) {
                return false;
            }
            return true;
        } else if (this.b.equals(other.b)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.b == null ? 0 : this.b.hashCode();
    }

    public final void setSource(View view) {
        a.a(this.b, view);
    }
}
