// Shortened name of the support library's multidex application (android.support.multidex.MultiDexApplication).
package b.b.g;

public class f_2 extends android.support.multidex.MultiDexApplication {
}
