/*
 * Counts how often one action type occurred: ActId names the type and ActOfNum holds the count.
 * toString renders both as a small JSON object, so id 3 with count 7 prints
 * {"ActId":3,"ActOfNum":7}.
 */
package com.lanvolia.heart.model.entry;


/**
 * How often one kind of user action happened (kept per type in the preferences).
 */
public class ActEntity {
    private int ActId;
    private int ActOfNum;

    public ActEntity() {

    }

    public ActEntity(int ActId, int ActOfNum) {
        this.ActId = ActId;
        this.ActOfNum = ActOfNum;
    }

    public int getActOfNum() {
        return ActOfNum;
    }

    /**
     * ActId has a setter but no getter, so outside this class it can only be seen through
     * toString.
     */
    public void setActId(int ActId) {
        this.ActId = ActId;
    }

    public void setActOfNum(int ActOfNum) {
        this.ActOfNum = ActOfNum;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"ActId\":").append(ActId).append(",");
        sb.append("\"ActOfNum\":").append(ActOfNum);
        sb.append('}');
        return sb.toString();
    }

}
