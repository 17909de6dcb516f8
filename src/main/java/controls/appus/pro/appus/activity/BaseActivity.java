package controls.appus.pro.appus.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Runs attachActivityViews, then initActivityViews, once onCreate has set the content view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        attachActivityViews(savedInstanceState);
        initActivityViews(savedInstanceState);
    }

    protected void attachActivityViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initActivityViews(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Puts the fragment in the container in place of the one there; with addToBackStack, Back
     * brings the previous one again.
     */
    public void changeFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
