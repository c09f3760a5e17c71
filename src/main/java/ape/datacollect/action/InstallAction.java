/*
 * Install event record flagged "install". It carries the game id, game channel, install result and
 * failure reason, all as text that starts empty.
 */
package ape.datacollect.action;

public class InstallAction extends BaseAction {

    private String gameId = "";
    private String gameChannel = "";
    private String installResult = "";
    private String failureReason = "";

    /**
     * 用途：点击安装类型
     */
    public InstallAction() {
        super();
        setActionFlag(ActionFlag.INSTALL);
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getGameChannel() {
        return gameChannel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getInstallResult() {
        return installResult;
    }

    /**
     * Null becomes an empty string here, as in every setter, so the serialized record keeps the
     * key with "" rather than leaving it out.
     */
    public void setFailureReason(String failureReason) {
        this.failureReason = parserValue(failureReason);
    }

    public void setGameChannel(String gameChannel) {
        this.gameChannel = parserValue(gameChannel);
    }

    public void setGameId(String gameId) {
        this.gameId = parserValue(gameId);
    }

    public void setInstallResult(String installResult) {
        this.installResult = parserValue(installResult);
    }
}
