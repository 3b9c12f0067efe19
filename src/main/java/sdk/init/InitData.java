package sdk.init;

/**
 * 初始化返回的游戏信息；维护时为维护公告
 */
public class InitData {

    public String gameName;
    public String gameIcon;
    // 登录有效天数
    public int validity;
    public String maintenanceContent;
}
