// Shortened name of the support library's back stack record: the transaction that FragmentManager.beginTransaction() opens.
package b.b.i.a;

public class b_2 extends p {
    public b_2(j fragmentManager) {
        super(fragmentManager.manager.beginTransaction());
    }
}
