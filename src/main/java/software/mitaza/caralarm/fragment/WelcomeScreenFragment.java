/*
 * Page fragment that shows the one layout whose resource id is passed to newInstance.
 */
package software.mitaza.caralarm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WelcomeScreenFragment extends Fragment {

    static final String LAYOUT_ID = "layoutId";

    public static WelcomeScreenFragment newInstance(int layoutId) {
        WelcomeScreenFragment pane = new WelcomeScreenFragment();
        Bundle args = new Bundle();
        // The id is kept in the arguments bundle, so it is available again when the fragment is
        // recreated.
        args.putInt(LAYOUT_ID, layoutId);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to -1 when the argument is missing.
        return inflater.inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);
    }

}
