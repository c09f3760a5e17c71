/*
 * Login event record flagged "login" that adds one boolean, newUserFlag, which is false until set.
 */
package ape.datacollect.action;

public class LoginAction extends BaseAction {

    private boolean newUserFlag;

    public LoginAction() {
        super();
        setActionFlag(ActionFlag.LOGIN);
    }

    public boolean isNewUserFlag() {
        return newUserFlag;
    }

    public void setNewUserFlag(boolean newUserFlag) {
        this.newUserFlag = newUserFlag;
    }

}
