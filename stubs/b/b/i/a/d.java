// Shortened name of the support library's Fragment (android.support.v4.app.Fragment) with the members its
// subclasses write under short names: lifecycle callbacks (O, U, R, Y, r0, n0, j0, a0, Z, o0, P, X, l0, h0)
// and calls (o, r, B, E, I, E0, F0, M0, N0). H stands for mCalled (the subclass's "H = true" replaces the
// super call, which the published callback here makes) and h_3 for the arguments.
package b.b.i.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class d extends Fragment {
    /** mCalled */
    public boolean H;
    /** the arguments */
    public Bundle h_3;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        h_3 = args;
    }

    @Override
    public void onAttach(Context context) {
        R(context);
    }

    /** onAttach */
    public void R(Context context) {
        super.onAttach(context);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Y(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View Y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        r0(view, savedInstanceState);
    }

    /** onViewCreated */
    public void r0(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        O(savedInstanceState);
    }

    /** onActivityCreated */
    public void O(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        n0();
    }

    /** onResume */
    public void n0() {
    }

    @Override
    public void onPause() {
        super.onPause();
        j0();
    }

    /** onPause */
    public void j0() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        a0();
    }

    /** onDestroyView */
    public void a0() {
    }

    @Override
    public void onDestroy() {
        Z();
    }

    /** onDestroy */
    public void Z() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        o0(outState);
    }

    /** onSaveInstanceState */
    public void o0(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        P(requestCode, resultCode, data);
    }

    /** onActivityResult */
    public void P(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        X(menu, inflater);
    }

    /** onCreateOptionsMenu */
    public void X(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        l0(menu);
    }

    /** onPrepareOptionsMenu */
    public void l0(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return h0(item);
    }

    /** onOptionsItemSelected */
    public boolean h0(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** getActivity */
    public FragmentActivity o() {
        return getActivity();
    }

    /** getChildFragmentManager */
    public FragmentManager r() {
        return getChildFragmentManager();
    }

    /** getResources */
    public Resources B() {
        return getResources();
    }

    /** getString */
    public String E(int resId) {
        return getString(resId);
    }

    /** isAdded */
    public boolean I() {
        return isAdded();
    }

    /** setArguments */
    public void E0(Bundle args) {
        setArguments(args);
    }

    /** setHasOptionsMenu */
    public void F0(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** startActivity */
    public void M0(Intent intent) {
        startActivity(intent);
    }

    /** startActivityForResult */
    public void N0(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
