/*
 * Stand-in for the SendBird SDK's model of a mention of the user (see com.sendbird.android.SendBird); the app only
 * passes it on.
 */
package com.sendbird.android.model;

public class Mention {
}
