/*
 * Stand-in for the SendBird SDK's model of a read receipt (see com.sendbird.android.SendBird); the app only
 * passes it on.
 */
package com.sendbird.android.model;

public class ReadStatus {
}
