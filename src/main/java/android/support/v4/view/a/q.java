/*
 * Empty subclass of p that adds no members beyond a package-private no-argument constructor.
 */
package android.support.v4.view.a;

class q extends p {
    q() {
    }
}
