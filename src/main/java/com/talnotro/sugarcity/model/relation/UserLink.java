/*
 * Directed link from one user id to another, with an integer level. The constructor takes fromId,
 * toId, level in that order, which differs from the order the fields are declared in.
 */
package com.talnotro.sugarcity.model.relation;

public class UserLink {
    private Long fromId;
    /**
     * Defaults to 0 when the object is built without arguments.
     */
    private int level;
    private Long toId;

    public UserLink() {

    }

    public UserLink(Long fromId, Long toId, int level) {
        this.fromId = fromId;
        this.toId = toId;
        this.level = level;
    }

    public Long getFromId() {
        return this.fromId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Long getToId() {
        return this.toId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public int getLevel() {
        return this.level;
    }
}
