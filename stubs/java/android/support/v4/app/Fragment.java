// Stand-in for support-v4's Fragment: an empty type, only because Glide 3 names it.
package android.support.v4.app;

public class Fragment {
}
