/*
 * Shows a confirm dialog that deletes the assigned feed on the server and tells a listener on
 * success. The caller sets the feed and listener before showing it. onStart overrides the positive
 * button so a click sends a feed/deleteFeed request keyed by talkSn. The dialog closes only after
 * success; a failure shows a toast and leaves it open for another try. Cancel simply closes it.
 */
package com.team.s.sweettalk.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.HashMap;
import java.util.Map;

public class DeleteFeedDialogFragment extends BaseAlertDialogFragment {

    private FeedVo feed;

    private OnDeleteSuccessListener onDeleteSuccessListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The positive button's listener is attached in onStart so the dialog stays open until the delete succeeds.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("정말로 삭제 하시겠습니까?")
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog d = (AlertDialog)getDialog();
        if(d != null) {
            // super.onStart shows the dialog, and the buttons only become available after that, so
            // this lookup must follow it.
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feed != null) {
                        deleteFeed(feed);
                    } else {
                        // With no feed set there is nothing to delete, so the dialog closes
                        // without sending any request.
                        dismiss();
                    }
                }
            });
        }
    }

    private void deleteFeed(FeedVo feed) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("talkSn", feed.getTalkSn());
        // The TypeToken makes the response parse as HttpResultVo<Boolean>. The success handler
        // ignores the boolean and treats reaching it as a completed delete.
        GsonRequester<Boolean> req = new GsonRequester<Boolean>(
                "feed/deleteFeed",
                param,
                res -> {
                    // The listener is optional and runs before dismiss, while the fragment is
                    // still attached.
                    if (onDeleteSuccessListener != null) {
                        onDeleteSuccessListener.onDeleteSuccess();
                    }

                    dismiss();
                },
                (status, errorData, error) -> {
                    // Skips the toast if the fragment was detached while the request ran, because
                    // getActivity would then return null.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                },
                new TypeToken<HttpResultVo<Boolean>>() {
                }.getType());

        // The request runs asynchronously on the shared Volley queue, and the handlers above run
        // later when it finishes.
        MyVolley.getInstance(getActivity()).addToRequestQueue(req);

    }

    public FeedVo getFeed() {
        return feed;
    }

    public void setFeed(FeedVo feed) {
        this.feed = feed;
    }

    public OnDeleteSuccessListener getOnDeleteSuccessListener() {
        return onDeleteSuccessListener;
    }

    public void setOnDeleteSuccessListener(OnDeleteSuccessListener onDeleteSuccessListener) {
        this.onDeleteSuccessListener = onDeleteSuccessListener;
    }

    public interface OnDeleteSuccessListener {
        void onDeleteSuccess();
    }
}
