/*
 * Shows a dialog that lists the activities able to handle a stored intent and launches the one the
 * user taps. Construction packs a title, the intent, a "type" string and an item id into the
 * fragment arguments. onSaveInstanceState copies these into the saved state, and restoreArguments,
 * called first in onCreateView, rebuilds the arguments from it when they are missing.
 * onActivityCreated resolves the intent through the PackageManager and wraps each result in a
 * ResolveInfoShareTarget for ShareToAppAdapter. onItemClick then gives the chosen target the
 * intent and the "type" value before dismissing the dialog.
 */
package com.tencent.weiyungallery.modules.openin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.dialog.BaseDialogFragment;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择打开文件的app
 */
public class OpenWithFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * The intent is stored under "pedding_intent" and singleImageUrl under "type". Every method
     * here reads the same keys, so any rename must be made in all of them.
     */
    public static OpenWithFragment newInstance(String title, Intent intent, String singleImageUrl,
                                               long itemId) {
        // Arguments are attached before the fragment is returned, so they exist by the time
        // onCreateView runs.
        Bundle bundle = buildArguments(title, intent, singleImageUrl, itemId);
        OpenWithFragment fragment = new OpenWithFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static Bundle buildArguments(String title, Intent intent, String singleImageUrl,
                                         long itemId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("pedding_intent", intent);
        args.putString("type", singleImageUrl);
        // openFileWithSystemApp passes -1 here when it has no item id.
        args.putLong("item_id", itemId);
        return args;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //把启动本fragment所需参数保存到Bundle中，以备恢复之用。
        Bundle arguments = getArguments();
        // Without arguments nothing is written here, so restoreArguments will later find no saved
        // values to rebuild from.
        if (null != arguments) {
            String title = arguments.getString("title");
            String singleImageUrl = arguments.getString("type");
            Intent intent = arguments.getParcelable("pedding_intent");
            long itemId = arguments.getLong("item_id");

            outState.putString("title", title);
            outState.putParcelable("pedding_intent", intent);
            outState.putString("type", singleImageUrl);
            outState.putLong("item_id", itemId);
            Logger.logInfo("OpenWithFragment", "save args.");
        }
        super.onSaveInstanceState(outState);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // Acts only when the fragment has no arguments, and needs both a title and an intent from
        // savedInstanceState. Later methods call getArguments() without a null check, so this must
        // run before them.
        Bundle arguments = getArguments();
        if (null != arguments) {
            Logger.logDebug("OpenWithFragment", "arg not null.");
        } else {
            if (null == savedInstanceState) {
                Logger.logDebug("OpenWithFragment", "savedInstanceState  null.");
            } else {
                String title = savedInstanceState.getString("title");
                String singleImageUrl = savedInstanceState.getString("type");
                Intent intent = savedInstanceState.getParcelable("pedding_intent");
                long itemId = savedInstanceState.getLong("item_id");

                if (null != title && null != intent) {
                    setArguments(buildArguments(title, intent, singleImageUrl, itemId));
                    Logger.logInfo("OpenWithFragment", "restore args.");
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before anything that reads getArguments, since arguments are restored only
        // here.
        restoreArguments(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_dialog_share_app_list, container, false);
        setupDialogWindow();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView title = (TextView) getView().findViewById(R.id.dlg_title);
        ListView listView = (ListView) getView().findViewById(R.id.list_view);
        title.setText(getArguments().getString("title"));
        Intent intent = (Intent) getArguments().getParcelable("pedding_intent");
        intent.getType();

        getArguments().getLong("item_id", -1);

        List<ShareTarget<?>> targetList = new ArrayList<ShareTarget<?>>();
        PackageManager packageManager = getActivity().getPackageManager();
        // With flags 0, every matching activity is returned, not only those in the DEFAULT
        // category.
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infoList) {
            targetList.add(new ResolveInfoShareTarget(info));
        }
        // With no handlers, the dialog shows a tip and closes itself instead of showing an empty
        // list.
        if (targetList.isEmpty()) {
            showTipRes(R.string.open_file_activity_not_found);
            // dismissAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            dismissAllowingStateLoss();
        } else {
            ShareToAppAdapter adapter = new ShareToAppAdapter(getContext(), targetList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    private void setupDialogWindow() {
        // Gives the window a transparent background, lets touches outside cancel it, sizes it
        // wrap-content wide by full height, and removes the title bar.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at this position is the ShareTarget built for that row's resolved
        // activity.
        ShareTarget target = (ShareTarget) parent.getItemAtPosition(position);
        String singleImageUrl = getArguments().getString("type");
        Intent intent = (Intent) getArguments().getParcelable("pedding_intent");
        // The intent and "type" value are read from the arguments at click time, so the launch
        // uses the same data the list was built from.
        target.launch(getActivity(), intent, singleImageUrl);

        dismissAllowingStateLoss();
    }
}
