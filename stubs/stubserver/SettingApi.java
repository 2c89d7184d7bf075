/*
 * Part of the stand-in server (see ApiServer): account, password, logout, attendance, notices and point purchases (issue 5).
 */
package stubserver;

public class SettingApi {

    SettingApi(ApiServer server) {
    }
}
