/*
 * Holds one logged-in user's identity and tokens, shared by reference across the grant tasks;
 * accessToken stays null until TokenCallback fills it on a code 100 reply.
 */
package gamesdk.core.platform.login.model;

/**
 * 用户信息实体
 */
public class UserInfo {

    public String userId;
    public String nick;
    public String loginType;
    public String token;
    public String accessToken;

    /**
     * Leaves accessToken unset; the token step fills it later.
     */
    public UserInfo(String userId, String nick, String type, String token) {
        this.userId = userId;
        this.nick = nick;
        this.loginType = type;
        this.token = token;
    }

    @Override
    public String toString() {
        return "HykbUser{" +
                "userId='" + userId + '\'' +
                ", nick='" + nick + '\'' +
                ", type='" + loginType + '\'' +
                ", token='" + token + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
