// Stand-in for the support library's fragment manager, under the shrunk name that IconLayout uses.
// No registry serves that class, and no member of it is called.
package android.support.v4.app;

public class e {
}
