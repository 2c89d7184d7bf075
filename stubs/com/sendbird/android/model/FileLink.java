/*
 * Stand-in for the SendBird SDK's model of a file sent in a channel (see com.sendbird.android.SendBird); the app only
 * passes it on.
 */
package com.sendbird.android.model;

public class FileLink {
}
