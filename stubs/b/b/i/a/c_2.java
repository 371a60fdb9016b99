// Shortened name of the support library's DialogFragment (android.support.v4.app.DialogFragment) and the
// Fragment members its subclasses call under short names.
package b.b.i.a;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class c_2 extends DialogFragment {
    /** the arguments */
    public Bundle h_3;
    /** the dialog */
    public Dialog e0;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        h_3 = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        U(savedInstanceState);
    }

    /** onCreate */
    public void U(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        e0 = O0(savedInstanceState);
        return e0;
    }

    /** onCreateDialog */
    public Dialog O0(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** show */
    public void P0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** getActivity */
    public FragmentActivity o() {
        return getActivity();
    }

    /** getString */
    public String E(int resId) {
        return getString(resId);
    }
}
