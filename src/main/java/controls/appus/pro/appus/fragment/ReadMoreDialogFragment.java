/*
 * Shows a full-screen dialog with an app's name, short description and full description, taken
 * from the AppModel passed to newInstance. The model is stored in the arguments Bundle and read
 * back in onCreate, so it survives fragment re-creation. onCreateDialog then builds the window
 * through initDialog and copies the three texts into the layout.
 */
package controls.appus.pro.appus.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.model.AppModel;

public class ReadMoreDialogFragment extends DialogFragment {

    private static final String BUNDLE_APP_MODEL = "app_model";
    AppModel appModel = new AppModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the model that newInstance stored under BUNDLE_APP_MODEL; this replaces the empty
        // AppModel the field starts with.
        appModel = getArguments().getParcelable(BUNDLE_APP_MODEL);
        if (appModel == null) {
            dismiss();
            return;
        }
    }

    public static ReadMoreDialogFragment newInstance(AppModel appModel) {
        ReadMoreDialogFragment fragment = new ReadMoreDialogFragment();
        Bundle args = new Bundle();
        // Putting the model in the arguments Bundle, rather than in a field, lets the framework
        // hand it back when it re-creates the fragment.
        args.putParcelable(BUNDLE_APP_MODEL, appModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initDialog has already set the content view, so the findViewById calls below can find
        // views in the inflated layout.
        final Dialog dialog = initDialog();
        String appName = appModel.getName();
        String shortDesc = appModel.getShortDescription();
        String desc = appModel.getDescription();

        //Listener
        ImageView ivExit = (ImageView) dialog.findViewById(R.id.iv_exit);
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView appTitle = (TextView) dialog.findViewById(R.id.tv_app_title);
        TextView shortDescription = (TextView) dialog.findViewById(R.id.tv_short_description);
        TextView description = (TextView) dialog.findViewById(R.id.tv_description);
        // Empty or null texts are skipped, so those views keep whatever text the layout gives
        // them.
        if (!TextUtils.isEmpty(appName)) {
            appTitle.setText(appName);
        }
        if (!TextUtils.isEmpty(shortDesc)) {
            // Trimming removes leading and trailing whitespace, so " Nice app \n" is shown as
            // "Nice app".
            shortDescription.setText(shortDesc.trim());
        }
        if (!TextUtils.isEmpty(desc)) {
            description.setText(desc.trim());
        }
        return dialog;
    }

    @NonNull
    private Dialog initDialog() {
        Dialog dialog = new Dialog(getActivity());
        // Back press and outside touches do not close the dialog, so the iv_exit button is the
        // only way to dismiss it. Set on the fragment, which hands it to the dialog it shows.
        setCancelable(false);
        // Android only accepts requestFeature before content is added, so this call must come
        // before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background and shape show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(),
                        android.R.color.transparent)));
        dialog.setContentView(R.layout.alert_dialog_controls_layout);
        // Called after setContentView so the window fills the screen in both directions;
        // ViewPager.LayoutParams.MATCH_PARENT is the inherited ViewGroup constant.
        dialog.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

}
