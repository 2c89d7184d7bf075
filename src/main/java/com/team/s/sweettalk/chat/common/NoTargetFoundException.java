/*
 * Checked exception that getTargetMember throws when neither the from member nor the to member is
 * found.
 */
package com.team.s.sweettalk.chat.common;

public class NoTargetFoundException extends Exception {
}
