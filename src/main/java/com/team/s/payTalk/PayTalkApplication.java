/*
 * Concrete application class; all startup work is inherited from BaseApplication.
 */
package com.team.s.payTalk;

import com.team.s.sweettalk.BaseApplication;

public class PayTalkApplication extends BaseApplication{
}
