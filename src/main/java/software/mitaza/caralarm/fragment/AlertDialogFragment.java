/*
 * Builds an AlertDialog from values the factory methods place in the fragment's arguments, then
 * shows it through a fragment transaction. The three public newInstance overloads all call the
 * private one, which stores title, message, button texts and the only-positive flag, keeps the
 * listener in a field and turns off cancelling. onCreateDialog reads the arguments back and falls
 * back to the ok and cancel string resources when a button text is null. When the listener is
 * null, a button tap just closes the dialog without a callback.
 */
package software.mitaza.caralarm.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import software.mitaza.caralarm.R;

/**
 * A question or a message with OK and, unless marked "flag_only_positive", Cancel. Only the
 * buttons close it; each reports to the OnDialogClick given.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Only this exact value drops Cancel; any other flag, null included, keeps both buttons.
     */
    public static final String FLAG_ONLY_POSITIVE = "flag_only_positive";

    /**
     * Keys into the arguments bundle, written by the private newInstance and read back in
     * onCreateDialog.
     */
    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_MESSAGE = "message";
    private static final String BUNDLE_CANCEL_TEXT = "cancel_text";
    private static final String BUNDLE_OK_TEXT = "ok_text";
    private static final String BUNDLE_ONLY_POSITIVE = "only_positive";

    private OnDialogClick onDialogClick;

    public interface OnDialogClick {
        void onOkClick(AlertDialogFragment dialog);

        void onCancelClick(AlertDialogFragment dialog);
    }

    /**
     * Both buttons, with the default texts.
     */
    public static AlertDialogFragment newInstance(String title, String message, OnDialogClick onDialogClick) {
        return newInstance(title, message, null, null, false, onDialogClick);
    }

    /**
     * equals is called on the constant, so a null flag gives false and no exception.
     */
    public static AlertDialogFragment newInstance(String title, String message, String flag, OnDialogClick onDialogClick) {
        return newInstance(title, message, null, null, FLAG_ONLY_POSITIVE.equals(flag), onDialogClick);
    }

    /**
     * Custom button texts with both buttons shown; a null text still falls back to the default.
     */
    public static AlertDialogFragment newInstance(String title, String message, String cancelText, String okText, OnDialogClick onDialogClick) {
        return newInstance(title, message, cancelText, okText, false, onDialogClick);
    }

    private static AlertDialogFragment newInstance(String title, String message, String cancelText, String okText,
                                                   boolean onlyPositive, OnDialogClick onDialogClick) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_MESSAGE, message);
        args.putString(BUNDLE_CANCEL_TEXT, cancelText);
        args.putString(BUNDLE_OK_TEXT, okText);
        args.putBoolean(BUNDLE_ONLY_POSITIVE, onlyPositive);
        fragment.setArguments(args);
        fragment.onDialogClick = onDialogClick;
        // Turns off cancelling by back press or by a touch outside the dialog.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(BUNDLE_MESSAGE));
        // A null or empty title leaves the dialog with no title, instead of a blank one.
        if (!TextUtils.isEmpty(args.getString(BUNDLE_TITLE))) {
            builder.setTitle(args.getString(BUNDLE_TITLE));
        }
        String okText = args.getString(BUNDLE_OK_TEXT);
        // Only null falls back to R.string.ok; an empty string is kept, which gives a button with
        // no label.
        builder.setPositiveButton(okText != null ? okText : getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDialogClick != null) {
                    onDialogClick.onOkClick(AlertDialogFragment.this);
                }
            }
        });
        // A missing flag reads as false, so Cancel is shown.
        if (!args.getBoolean(BUNDLE_ONLY_POSITIVE)) {
            String cancelText = args.getString(BUNDLE_CANCEL_TEXT);
            builder.setNegativeButton(cancelText != null ? cancelText : getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onDialogClick != null) {
                        onDialogClick.onCancelClick(AlertDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * The class name is the tag, so a dialog shown again replaces the one already there.
     */
    public void showDialogAllowingStateLoss(FragmentManager fragmentManager) {
        // The tag is the runtime class's simple name, so a subclass gets a tag of its own and
        // replaces only dialogs of its own class.
        final Fragment existing = fragmentManager.findFragmentByTag(getClass().getSimpleName());
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (existing != null) {
            transaction.remove(existing);
        }
        transaction.add(this, getClass().getSimpleName());
        // Lets the dialog be added even after the activity has saved its state; in that case the
        // transaction can be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
