/*
 * Holds one ad campaign as a plain value object with a numeric id, a creation time, a name and a
 * description. Each is read and written through its own getter and setter, with no checks.
 */
package com.talnotro.sugarcity.model.adsCampaign;

import com.talnotro.sugarcity.base.object.BaseObject;

public class AdsCampaign extends BaseObject {

    private long id;

    private String name;

    private long createTime;

    private String description;

    /**
     * Leaves id and createTime at 0 and both strings null until the setters run.
     */
    public AdsCampaign(){
        
    }

    /**
     * Parameters come in the order id, createTime, name, description, which is not the field
     * order; two long or two String arguments swapped by mistake still compile.
     */
    public AdsCampaign(long id, long createTime, String name, String description){

        this.id = id;
        this.createTime = createTime;
        this.name = name;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
