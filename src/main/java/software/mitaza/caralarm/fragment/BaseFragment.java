/*
 * Gives each fragment a fixed setup order and routes the waiting dialog to the host activity. The
 * layout is inflated in onCreateView, and the two hooks run in onViewCreated once the view exists.
 */
package software.mitaza.caralarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import software.mitaza.caralarm.activity.BaseActivity;

/**
 * Inflates contentViewId, then runs attachFragmentViews and initFragmentViews on the new view.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int contentViewId();

    protected abstract void attachFragmentViews(View view, Bundle savedInstanceState);

    protected abstract void initFragmentViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(contentViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching runs first, so initFragmentViews can use the views it found.
        attachFragmentViews(view, savedInstanceState);
        initFragmentViews();
    }

    /**
     * The cast throws ClassCastException when the host is not a BaseActivity; both waiting-dialog
     * helpers depend on it.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void showWaitingDialog() {
        getBaseActivity().showWaitingDialog();
    }

    protected void dismissWaitingDialog() {
        getBaseActivity().dismissWaitingDialog();
    }
}
