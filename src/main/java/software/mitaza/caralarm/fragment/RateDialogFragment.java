/*
 * Dialog that asks the user to rate the app in the store and records the choice through PrefUtil.
 * onCreateDialog builds a full-screen, untitled dialog with a transparent background from
 * rate_dialog_layout, then binds its views and wires all three buttons to onClick. Cancel and OK
 * stop the prompt for good and Later resets the stored launch count; each of them then dismisses
 * the dialog.
 */
package software.mitaza.caralarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.util.PrefUtil;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button btnCancel, btnLater, btnOk;
    private TextView tvMessage, tvTitle;
    private String okText, cancelText, mTitle, mMessage;


    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public static RateDialogFragment newInstance() {
        return new RateDialogFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initDialog must set the layout before attachViews can find the views, and
     * initViews needs those views bound.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initDialog();
        attachViews(dialog);
        initViews();
        return dialog;
    }

    @NonNull
    private Dialog initDialog() {
        Dialog dialog = new Dialog(getActivity());
        // Set on the fragment, which hands it to the dialog it shows.
        setCancelable(false);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show, and the MATCH_PARENT
        // size below makes the window fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        dialog.setContentView(R.layout.rate_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    private void attachViews(Dialog dialog) {
        tvMessage = (TextView) dialog.findViewById(R.id.tv_message_rate);
        tvTitle = (TextView) dialog.findViewById(R.id.tv_title_rate);
        btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_rate);
        btnOk = (Button) dialog.findViewById(R.id.btn_ok_rate);
        btnLater = (Button) dialog.findViewById(R.id.btn_later_rate);
    }

    private void initViews() {
        btnCancel.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Built from two string resources: the rate text, a space, then the app name.
        tvTitle.setText(getString(R.string.rate) + " " + getString(R.string.app_name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_rate:
                PrefUtil.setRateDialogDontShowAgain(true);
                dismiss();

                break;

            case R.id.btn_later_rate:
                // Unlike Cancel, this leaves the don't-show flag alone and only zeroes the launch
                // count.
                dismiss();
                PrefUtil.setRaterLaunchCount(0);
                break;

            case R.id.btn_ok_rate:
                // Opens the store listing for this package and, like Cancel, suppresses the prompt
                // permanently.
                // Without a store app the listing opens in the browser.
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CarAlarmApplication.PACKAGE_NAME)));
                } catch (ActivityNotFoundException e) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + CarAlarmApplication.PACKAGE_NAME)));
                }
                PrefUtil.setRateDialogDontShowAgain(true);
                dismiss();
                break;
        }

    }

    /**
     * Replaces any fragment already tagged with this class's simple name, so only one such dialog
     * sits in the manager under that tag. commitAllowingStateLoss lets the dialog be shown even
     * after the host has saved its state, though the add can then be lost when that state is
     * restored.
     */
    public void showDialogAllowingStateLoss(FragmentManager fragmentManager) {
        final Fragment existing = fragmentManager.findFragmentByTag(getClass().getSimpleName());
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (existing != null) {
            transaction.remove(existing);
        }
        transaction.add(this, getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }
}
