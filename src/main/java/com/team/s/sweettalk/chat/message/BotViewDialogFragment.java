/*
 * Dialog showing a bot's profile. getInstance reduces a BotVo to its location description, the
 * content of each talk entry and the user's nickname, and stores these as plain strings in the
 * arguments bundle. onCreate reads them back into fields. onCreateDialog puts the nickname in the
 * title and lists the description followed by each talk on its own line, with only a cancel
 * button.
 */
package com.team.s.sweettalk.chat.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.model.BotVo;
import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.ArrayList;
import java.util.List;

public class BotViewDialogFragment extends BaseAlertDialogFragment {
    /**
     * Filled from the arguments in onCreate and left null when there are none.
     */
    private ArrayList<String> talks;
    private String description;
    private String nickName;

    /**
     * Only strings go into the arguments, so the dialog can be rebuilt after recreation without
     * the BotVo itself.
     */
    public static BotViewDialogFragment getInstance(BotVo botVo) {
        BotViewDialogFragment fragment = new BotViewDialogFragment();
        Bundle bundles = new Bundle();

        String description = botVo.getLocation().getDescription();
        List<FeedVo> talks = botVo.getTalk();
        String nickName = botVo.getUser().getNickName();
        ArrayList<String> talkScripts = new ArrayList<>();
        // Only each entry's content text is kept, in the original order.
        for(FeedVo talk : talks){
            talkScripts.add(talk.getContent());
        }
        bundles.putStringArrayList("talks", talkScripts);
        bundles.putString("description", description);
        bundles.putString("nickName", nickName);

        fragment.setArguments(bundles);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            talks = bundle.getStringArrayList("talks");
            description = bundle.getString("description");
            nickName = bundle.getString("nickName");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_block_user, null);
        ButterKnife.bind(this, root);
        // Relies on the fragment coming from getInstance, since talks is read from its arguments.
        // Example: description "Cafe" with talks "Hi" and "Bye" gives "Cafe\nHi\nBye\n".
        String message = description + "\n";
        for(String talk : talks){
            message += talk + "\n";
        }
        String title = nickName;
        builder
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

}
