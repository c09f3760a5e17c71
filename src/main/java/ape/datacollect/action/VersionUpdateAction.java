/*
 * Version-update event record flagged "versionUpdate" with one boolean, newVersionFlag, which is
 * false until set.
 */
package ape.datacollect.action;

public class VersionUpdateAction extends BaseAction {
    private boolean newVersionFlag;

    public VersionUpdateAction() {
        super();
        setActionFlag(ActionFlag.VERSION_UPDATE);
    }

    public boolean isNewVersionFlag() {
        return newVersionFlag;
    }

    public void setNewVersionFlag(boolean newVersionFlag) {
        this.newVersionFlag = newVersionFlag;
    }

}
