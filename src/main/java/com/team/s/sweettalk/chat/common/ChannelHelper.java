/*
 * Static helpers for chat channels. One helper deletes a channel by queuing an HTTP request on the
 * app's Volley queue. The others read the channel name as JSON holding a from id and a to id, and
 * match those ids against the channel's members to find the other participant. getFromMember and
 * getToMember each parse the name on their own and scan the member list. getTargetMember combines
 * them: it returns the from member if there is one, otherwise the to member, and throws if neither
 * exists.
 */
package com.team.s.sweettalk.chat.common;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sendbird.android.model.MessagingChannel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.team.s.sweettalk.chat.model.JsonChannel;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class ChannelHelper {
    /**
     * Sends the delete request to the "chat/deleteMessage" endpoint; the listener runs once the
     * server answers that the channel is deleted, and may be null.
     */
    public static void deleteChannel(Context context, String channelUrl ,final OnDeleteChannelListener onDeleteChannel) {
        Map<String , Object> param = new HashMap<>();
        param.put("channelUrl" , channelUrl);
        // The request is only built here; nothing is sent until it is added to the queue at the
        // end of the method.
        GsonRequester<Boolean> channelQueryRequest = new GsonRequester<Boolean>("chat/deleteMessage", param, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                // Only a true result counts as deleted.
                if(onDeleteChannel!=null && Boolean.TRUE.equals(result)) {
                    onDeleteChannel.onDelete();
                }
            }
        }, new GsonRequester.ErrorHandler() {
            // The error handler is empty, so on a network or server error the listener is simply
            // never called.
            @Override
            public void handler(String errorMessage, Map params, VolleyError error) {
            }
        }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
        // Queuing sends the request asynchronously, so deleteChannel returns before any answer
        // arrives.
        MyVolley.getInstance(context).addToRequestQueue(channelQueryRequest);
    }

    public interface OnDeleteChannelListener {
        void onDelete();
    }

    /**
     * Returns null when the name is not valid JSON, when either id is missing, or when no member
     * other than myId has the from id. Example: from 12, to 34 and myId "34" returns member "12";
     * myId "12" returns null, because the from side is the current user. If several members
     * matched, the loop would keep the last one.
     */
    @Nullable
    public static MessagingChannel.Member getFromMember(String myId, MessagingChannel item) {
        Gson gson = new Gson();
        JsonChannel jsonChannel = null;
        try {
            jsonChannel = gson.fromJson(item.getName(), JsonChannel.class);
        } catch (JsonSyntaxException e) {
        }
        Integer from = null;
        Integer to = null;
        if(jsonChannel!=null){
            from = jsonChannel.getFrom();
            to = jsonChannel.getTo();
        }

        MessagingChannel.Member fromMember = null;
        // Both ids must be present even though only the from id is compared.
        if(from != null && to != null){
            for(MessagingChannel.Member member : item.getMembers()){
                if(!member.getId().equals(myId) && member.getId().equals(String.valueOf(from))){
                    fromMember = member;
                }
            }
        }

        return fromMember;
    }

    /**
     * Mirrors getFromMember but matches the to id. Example: from 12, to 34 and myId "12" returns
     * member "34"; myId "34" returns null.
     */
    @Nullable
    public static MessagingChannel.Member getToMember(String myId, MessagingChannel item) {
        Gson gson = new Gson();
        JsonChannel jsonChannel = null;
        try {
            jsonChannel = gson.fromJson(item.getName(), JsonChannel.class);
        } catch (JsonSyntaxException e) {
        }
        Integer from = null;
        Integer to = null;
        if(jsonChannel!=null){
            from = jsonChannel.getFrom();
            to = jsonChannel.getTo();
        }

        MessagingChannel.Member toMember = null;
        if(from != null && to != null){
            for(MessagingChannel.Member member : item.getMembers()){
                if(!member.getId().equals(myId) && member.getId().equals(String.valueOf(to))){
                    toMember = member;
                }
            }
        }

        return toMember;
    }

    /**
     * Picks the participant who is not myId. If the from lookup finds nothing, the to member is
     * used, and if that is missing too NoTargetFoundException is thrown. As a result every path
     * either returns a member or throws. Example: from 12, to 34 and myId "12" leads to
     * getFromMember returning null, so member "34" is returned.
     */
    @Nullable
    public static MessagingChannel.Member getTargetMember(String myId, MessagingChannel item) throws NoTargetFoundException {
        MessagingChannel.Member target = null;
        target = getFromMember(myId, item);

        MessagingChannel.Member from = null;
        MessagingChannel.Member to = null;

        if(target == null){
            from = getFromMember(myId, item);
            to = getToMember(myId, item);

            if(from == null){
                if(to != null){
                    target = to;
                }else{
                    throw new NoTargetFoundException();
                }
            }
        }

        return target;
    }
}
