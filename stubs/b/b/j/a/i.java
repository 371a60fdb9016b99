// Shortened name of the support library's AlertDialog; i.a is AlertDialog.Builder, and its field a stands for
// the builder's parameters (title f, message h, neutral button m/n, view w/v/x), applied when the dialog is made.
package b.b.j.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class i {

    public static class a extends AlertDialog.Builder {
        public final Params a;

        public a(Context context) {
            super(context);
            a = new Params(context);
        }

        /** create */
        public AlertDialog a() {
            if (a.f != null) {
                setTitle(a.f);
            }
            if (a.h != null) {
                setMessage(a.h);
            }
            if (a.m != null) {
                setNeutralButton(a.m, a.n);
            }
            if (a.w != null) {
                setView(a.w);
            } else if (a.v != 0) {
                setView(a.v);
            }
            return create();
        }

        /** setNegativeButton */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        /** setPositiveButton */
        public a d(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        /** setSingleChoiceItems */
        public a e(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /** setTitle */
        public a f(int titleId) {
            a.f = a.a.getText(titleId);
            return this;
        }

        /** show */
        public AlertDialog h() {
            AlertDialog dialog = a();
            dialog.show();
            return dialog;
        }
    }

    public static class Params {
        public final Context a;
        public CharSequence f;
        public CharSequence h;
        public CharSequence m;
        public DialogInterface.OnClickListener n;
        public int v;
        public View w;
        public boolean x;

        Params(Context context) {
            a = context;
        }
    }
}
