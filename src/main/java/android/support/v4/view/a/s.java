/*
 * Empty subclass of q that adds nothing beyond a package-private no-argument constructor.
 */
package android.support.v4.view.a;

class s extends q {
    s() {
    }
}
